/*
 * Closure that runs the persistRow body for the around advice.
 */
package com.evsato.zmartDataCollector.model;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DefaultZmartEntityManager$AjcClosure9 extends AroundClosure {

    public DefaultZmartEntityManager$AjcClosure9(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] _state) {
        // Slot 1 is passed without a cast because persistRow accepts any Object.
        DefaultZmartEntityManager.persistRow_aroundBody8(
            (DefaultZmartEntityManager) this.state[0],
            this.state[1], (JoinPoint) this.state[2]
        );
        return null;
    }
}
