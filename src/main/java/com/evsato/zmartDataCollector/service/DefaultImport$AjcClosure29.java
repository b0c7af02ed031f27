/*
 * Captures a DefaultImport, a raw ArrayList of subprocesses, a process name, a retry count and a
 * JoinPoint; run passes them to scheduleSubprocesses_aroundBody28 and returns null.
 */
package com.evsato.zmartDataCollector.service;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class DefaultImport$AjcClosure29 extends AroundClosure { 
  public DefaultImport$AjcClosure29(Object[] args) { 
    super(args); 
  } 
  
  @Override
  public Object run(Object[] args) { 
    Object[] state = this.state;
    DefaultImport instance = (DefaultImport) state[0];
    ArrayList subprocesses = (ArrayList) state[1];
    String process = (String) state[2];
    // The retry count is stored boxed in the state array, so intValue converts it back to an int
    // before the call.
    int retries = Conversions.intValue(state[3]);
    JoinPoint joinPoint = (JoinPoint) state[4];
    DefaultImport.scheduleSubprocesses_aroundBody28(instance, subprocesses, process, retries, joinPoint);
    return null;
  }
}
