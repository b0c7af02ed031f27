/*
 * Holds the receiver, process and join point captured by removeAllSubprocessFromAImportation and,
 * when run, performs its deletion body, returning null as it is void.
 */
package com.evsato.zmartDataCollector.util;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DefaultUtilities$AjcClosure5 extends AroundClosure {
public DefaultUtilities$AjcClosure5(Object[] args) {
		super(args);
	}

public Object run(Object[] args) {
		Object[] state = this.state;
		DefaultUtilities.removeAllSubprocessFromAImportation_aroundBody4((DefaultUtilities) state[0], (String) state[1], (JoinPoint) state[2]);
		return null;
	}
}
