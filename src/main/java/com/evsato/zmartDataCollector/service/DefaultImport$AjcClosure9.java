/*
 * Captures a DefaultImport, a WebSocketMessageData and a JoinPoint; run returns whatever
 * prepareEnvironment_aroundBody8 gives back for them.
 */
package com.evsato.zmartDataCollector.service;

import com.evsato.zmartDataCollector.webSocket.WebSocketMessageData;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DefaultImport$AjcClosure9 extends AroundClosure { 
  public DefaultImport$AjcClosure9(Object[] args) { 
    super(args); 
  } 
  
  @Override
  public Object run(Object[] args) { 
    // Only the captured state feeds the call; args is ignored, and each slot's type must match its
    // cast.
    Object[] state = this.state;
    DefaultImport instance = (DefaultImport) state[0];
    WebSocketMessageData message = (WebSocketMessageData) state[1];
    JoinPoint joinPoint = (JoinPoint) state[2];
    return DefaultImport.prepareEnvironment_aroundBody8(instance, message, joinPoint);
  }
}
