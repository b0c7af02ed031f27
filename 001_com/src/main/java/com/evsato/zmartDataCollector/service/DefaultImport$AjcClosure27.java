package com.evsato.zmartDataCollector.service;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class DefaultImport$AjcClosure27 extends AroundClosure { 
  public DefaultImport$AjcClosure27(Object[] args) { 
    super(args); 
  } 
  
  @Override
  public Object run(Object[] args) { 
    Object[] state = this.state;
    DefaultImport instance = (DefaultImport) state[0];
    String fileCSV = (String) state[1];
    String processId = (String) state[2];
    int lineSize = Conversions.intValue(state[3]);
    ArrayList line = (ArrayList) state[4];
    JoinPoint joinPoint = (JoinPoint) state[5];
    Object result = DefaultImport.sendToSyncNotPage_aroundBody26(instance, fileCSV, processId, lineSize, line, joinPoint);
    return result;
  }
}
