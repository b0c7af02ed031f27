/*
 * Captures a DefaultImport, a WebSocketMessageData and a JoinPoint; run asks
 * shouldExecuteAfterScript_aroundBody16 for a boolean and returns it boxed, since run must return
 * an Object.
 */
package com.evsato.zmartDataCollector.service;

import com.evsato.zmartDataCollector.webSocket.WebSocketMessageData;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class DefaultImport$AjcClosure17 extends AroundClosure { 
  public DefaultImport$AjcClosure17(Object[] args) { 
    super(args); 
  } 
  
  @Override
  public Object run(Object[] args) { 
    // Slots are read by position: 0 the instance, 1 the message, 2 the join point.
    Object[] state = this.state;
    DefaultImport instance = (DefaultImport) state[0];
    WebSocketMessageData message = (WebSocketMessageData) state[1];
    JoinPoint joinPoint = (JoinPoint) state[2];
    boolean result = DefaultImport.shouldExecuteAfterScript_aroundBody16(instance, message, joinPoint);
    return Conversions.booleanObject(result);
  }
}
