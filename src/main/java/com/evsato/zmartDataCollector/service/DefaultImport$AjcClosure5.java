/*
 * Captures a DefaultImport, a process name and a JoinPoint; run calls
 * deleteProcessFile_aroundBody4 with them and returns null, since that body returns nothing.
 */
package com.evsato.zmartDataCollector.service;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DefaultImport$AjcClosure5 extends AroundClosure { 
  public DefaultImport$AjcClosure5(Object[] args) { 
    super(args); 
  } 
  
  @Override
  public Object run(Object[] args) { 
    // The args parameter is ignored in favour of the captured state.
    Object[] state = this.state;
    DefaultImport instance = (DefaultImport) state[0];
    String process = (String) state[1];
    JoinPoint joinPoint = (JoinPoint) state[2];
    DefaultImport.deleteProcessFile_aroundBody4(instance, process, joinPoint);
    return null;
  }
}
