/*
 * Closure that runs the two-argument persistRows body for the around advice, using the manager,
 * items, process id and join point.
 */
package com.evsato.zmartDataCollector.model;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DefaultZmartEntityManager$AjcClosure5 extends AroundClosure {

    public DefaultZmartEntityManager$AjcClosure5(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] _state) {
        DefaultZmartEntityManager.persistRows_aroundBody4(
            (DefaultZmartEntityManager) this.state[0],
            (Object[]) this.state[1], (String) this.state[2], (JoinPoint) this.state[3]
        );
        // The advice always receives null because the body has no result.
        return null;
    }
}
