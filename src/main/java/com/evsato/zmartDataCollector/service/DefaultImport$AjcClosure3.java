/*
 * Captures a DefaultImport, a process name and a JoinPoint; run calls
 * createProcessFile_aroundBody2 with them and returns null, as that body has no result.
 */
package com.evsato.zmartDataCollector.service;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DefaultImport$AjcClosure3 extends AroundClosure { 
  public DefaultImport$AjcClosure3(Object[] args) { 
    super(args); 
  } 
  
  @Override
  public Object run(Object[] args) { 
    // Only this.state supplies the inputs; args is ignored.
    Object[] state = this.state;
    DefaultImport instance = (DefaultImport) state[0];
    String process = (String) state[1];
    JoinPoint joinPoint = (JoinPoint) state[2];
    DefaultImport.createProcessFile_aroundBody2(instance, process, joinPoint);
    return null;
  }
}
