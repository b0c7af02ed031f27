/*
 * Captures a DefaultImport, an organization id, a process name, message text, a Throwable and a
 * JoinPoint, and run returns what notifyError_aroundBody32 produces from them.
 */
package com.evsato.zmartDataCollector.service;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DefaultImport$AjcClosure33 extends AroundClosure { 
  public DefaultImport$AjcClosure33(Object[] args) { 
    super(args); 
  } 
  
  @Override
  public Object run(Object[] args) { 
    Object[] state = this.state;
    DefaultImport instance = (DefaultImport) state[0];
    String organizationId = (String) state[1];
    String process = (String) state[2];
    String message = (String) state[3];
    // The Throwable is passed through as stored; a null slot casts to null without error.
    Throwable e = (Throwable) state[4];
    JoinPoint joinPoint = (JoinPoint) state[5];
    return DefaultImport.notifyError_aroundBody32(instance, organizationId, process, message, e, joinPoint);
  }
}
