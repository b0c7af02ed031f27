/*
 * Holds the argument array passed to its constructor. When `run` is invoked, it calls the static
 * `sendToSyncNotPage_aroundBody26` with those arguments cast back to their types.
 */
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
        // The fourth slot holds a boxed number, so `Conversions.intValue` unboxes it to the int
        // parameter.
        DefaultImport.sendToSyncNotPage_aroundBody26((DefaultImport)state[0], (String)state[1], (String)state[2], Conversions.intValue(state[3]), (ArrayList)state[4], (JoinPoint)state[5]);
        return null;
    }
}
