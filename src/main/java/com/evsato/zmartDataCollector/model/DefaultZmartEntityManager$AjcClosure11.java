/*
 * Closure that runs the entity manager's removeRow body for the around advice, using the array
 * removeRow builds.
 */
package com.evsato.zmartDataCollector.model;

import com.evsato.zmartDataCollector.entity.Subprocess;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DefaultZmartEntityManager$AjcClosure11 extends AroundClosure {

    public DefaultZmartEntityManager$AjcClosure11(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] _state) {
        DefaultZmartEntityManager.removeRow_aroundBody10(
            (DefaultZmartEntityManager) this.state[0],
            (Subprocess) this.state[1], (JoinPoint) this.state[2]
        );
        // The delete returns nothing, so the advice always receives null here.
        return null;
    }
}
