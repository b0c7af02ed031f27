/*
 * Closure that runs the entity manager's find body for the around advice and returns its result
 * list to it.
 */
package com.evsato.zmartDataCollector.model;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DefaultZmartEntityManager$AjcClosure1 extends AroundClosure {

    public DefaultZmartEntityManager$AjcClosure1(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] _state) {
        // Slots match the array find builds: the manager, the query string and the join point.
        return DefaultZmartEntityManager.find_aroundBody0(
            (DefaultZmartEntityManager) this.state[0],
            (String) this.state[1], (JoinPoint) this.state[2]
        );
    }
}
