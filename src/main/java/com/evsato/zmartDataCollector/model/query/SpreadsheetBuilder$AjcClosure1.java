/*
 * Holds a SpreadsheetBuilder and its JoinPoint as closure state and, when run, passes both to
 * build_aroundBody0, returning its result unchanged.
 */
package com.evsato.zmartDataCollector.model.query;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SpreadsheetBuilder$AjcClosure1 extends AroundClosure { 
  public SpreadsheetBuilder$AjcClosure1(Object[] args) { 
    super(args); 
  } 
  
  @Override
  public Object run(Object[] args) { 
    // The args parameter is not read; only the state captured at construction is used.
    Object[] state = this.state;
    SpreadsheetBuilder instance = (SpreadsheetBuilder) state[0];
    JoinPoint joinPoint = (JoinPoint) state[1];
    return SpreadsheetBuilder.build_aroundBody0(instance, joinPoint);
  }
}
