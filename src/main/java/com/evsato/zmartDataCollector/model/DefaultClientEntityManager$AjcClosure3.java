/*
 * Closure that lets the logging aspect's around advice run the client manager's driver class
 * lookup body, using the stored state array rather than run's own parameter.
 */
package com.evsato.zmartDataCollector.model;

import com.evsato.zmartDataCollector.entity.Subprocess;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DefaultClientEntityManager$AjcClosure3 extends AroundClosure {

    public DefaultClientEntityManager$AjcClosure3(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] _state) {
        // Four slots are read here: manager, string, subprocess and join point, in that order; a
        // shorter array throws ArrayIndexOutOfBoundsException.
        return DefaultClientEntityManager.getConnectionDriverClass_aroundBody2(
            (DefaultClientEntityManager) this.state[0],
            (String) this.state[1], (Subprocess) this.state[2], (JoinPoint) this.state[3]
        );
    }
}
