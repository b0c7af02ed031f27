/*
 * Captures a DefaultImport, an organization id, a process name and a JoinPoint; run hands them to
 * syncStartNotPage_aroundBody24 and returns null.
 */
package com.evsato.zmartDataCollector.service;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DefaultImport$AjcClosure25 extends AroundClosure { 
  public DefaultImport$AjcClosure25(Object[] args) { 
    super(args); 
  } 
  
  @Override
  public Object run(Object[] args) { 
    // The four slots come in fixed order: instance, organization id, process, join point.
    Object[] state = this.state;
    DefaultImport instance = (DefaultImport) state[0];
    String organizationId = (String) state[1];
    String process = (String) state[2];
    JoinPoint joinPoint = (JoinPoint) state[3];
    DefaultImport.syncStartNotPage_aroundBody24(instance, organizationId, process, joinPoint);
    return null;
  }
}
