package com.evsato.zmartDataCollector.util;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DefaultUtilities$AjcClosure1 extends AroundClosure {
public DefaultUtilities$AjcClosure1(Object[] args) {
		super(args);
	}

public java.lang.Object run(java.lang.Object[] args) {
		Object[] state = (Object[]) this.state;
		java.lang.String ret = DefaultUtilities.readFile_aroundBody0((DefaultUtilities) state[0], (java.lang.String) state[1], (JoinPoint) state[2]);
		return ret;
	}
}
