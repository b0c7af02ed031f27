/*
 * Closure that runs the one-argument persistRows body for the around advice.
 */
package com.evsato.zmartDataCollector.model;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DefaultZmartEntityManager$AjcClosure7 extends AroundClosure {

    public DefaultZmartEntityManager$AjcClosure7(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] _state) {
        // Slot 1 holds the items array, stored as one entry rather than spread across slots.
        DefaultZmartEntityManager.persistRows_aroundBody6(
            (DefaultZmartEntityManager) this.state[0],
            (Object[]) this.state[1], (JoinPoint) this.state[2]
        );
        return null;
    }
}
