/*
 * Captures a DefaultImport, a WebSocketMessageData and a JoinPoint; run calls
 * startSync_aroundBody30 with them and returns null because that body yields nothing.
 */
package com.evsato.zmartDataCollector.service;

import com.evsato.zmartDataCollector.webSocket.WebSocketMessageData;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DefaultImport$AjcClosure31 extends AroundClosure { 
  public DefaultImport$AjcClosure31(Object[] args) { 
    super(args); 
  } 
  
  @Override
  public Object run(Object[] args) { 
    // The slot order is instance, message, join point; a wrong type in any slot throws
    // ClassCastException.
    Object[] state = this.state;
    DefaultImport instance = (DefaultImport) state[0];
    WebSocketMessageData message = (WebSocketMessageData) state[1];
    JoinPoint joinPoint = (JoinPoint) state[2];
    DefaultImport.startSync_aroundBody30(instance, message, joinPoint);
    return null;
  }
}
