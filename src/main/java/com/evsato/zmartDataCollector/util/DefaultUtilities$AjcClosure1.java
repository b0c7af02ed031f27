/*
 * Holds the receiver, path and join point captured by readFile and, when run by the advice,
 * returns the file text its body reads.
 */
package com.evsato.zmartDataCollector.util;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DefaultUtilities$AjcClosure1 extends AroundClosure {
public DefaultUtilities$AjcClosure1(Object[] args) {
		super(args);
	}

public Object run(Object[] args) {
		Object[] state = this.state;
		return DefaultUtilities.readFile_aroundBody0((DefaultUtilities) state[0], (String) state[1], (JoinPoint) state[2]);
	}
}
