/*
 * Closure that runs the entity manager's execQuery body for the around advice.
 */
package com.evsato.zmartDataCollector.model;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DefaultZmartEntityManager$AjcClosure3 extends AroundClosure {

    public DefaultZmartEntityManager$AjcClosure3(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] _state) {
        DefaultZmartEntityManager.execQuery_aroundBody2(
            (DefaultZmartEntityManager) this.state[0],
            (String) this.state[1], (JoinPoint) this.state[2]
        );
        // The update count is not passed on; the advice always receives null.
        return null;
    }
}
