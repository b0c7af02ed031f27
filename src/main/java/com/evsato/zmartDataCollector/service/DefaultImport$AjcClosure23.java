/*
 * Captures a DefaultImport, an organization id, a process name, a subprocess count and a
 * JoinPoint; run passes them to syncProcessLengthNotPage_aroundBody22 and returns null because
 * that body returns nothing.
 */
package com.evsato.zmartDataCollector.service;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class DefaultImport$AjcClosure23 extends AroundClosure { 
  public DefaultImport$AjcClosure23(Object[] args) { 
    super(args); 
  } 
  
  @Override
  public Object run(Object[] args) { 
    Object[] state = this.state;
    DefaultImport instance = (DefaultImport) state[0];
    String organizationId = (String) state[1];
    String process = (String) state[2];
    // state[3] holds the count in boxed form, and intValue turns it back into a primitive int for
    // the call.
    int subprocesses = Conversions.intValue(state[3]);
    JoinPoint joinPoint = (JoinPoint) state[4];
    DefaultImport.syncProcessLengthNotPage_aroundBody22(instance, organizationId, process, subprocesses, joinPoint);
    return null;
  }
}
