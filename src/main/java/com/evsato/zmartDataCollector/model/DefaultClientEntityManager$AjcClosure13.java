/*
 * Closure that lets the logging aspect's around advice run the client manager's column metadata
 * body; run ignores its parameter and reads the stored state array instead.
 */
package com.evsato.zmartDataCollector.model;

import com.evsato.zmartDataCollector.webSocket.WebSocketMessageData;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DefaultClientEntityManager$AjcClosure13 extends AroundClosure {

    public DefaultClientEntityManager$AjcClosure13(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] _state) {
        // Slots 0, 1 and 2 must hold the manager, the message data and the join point; any other
        // order fails with a ClassCastException.
        return DefaultClientEntityManager.getColumnsMetaData_aroundBody12(
            (DefaultClientEntityManager) this.state[0],
            (WebSocketMessageData) this.state[1], (JoinPoint) this.state[2]
        );
    }
}
