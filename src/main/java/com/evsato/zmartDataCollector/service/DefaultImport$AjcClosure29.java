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
    ArrayList subprocessList = (ArrayList) state[1];
    String processId = (String) state[2];
    int sync = Conversions.intValue(state[3]);
    JoinPoint joinPoint = (JoinPoint) state[4];
    DefaultImport.scheduleSubprocesses_aroundBody28(instance, subprocessList, processId, sync, joinPoint);
    return null;
  }
}
