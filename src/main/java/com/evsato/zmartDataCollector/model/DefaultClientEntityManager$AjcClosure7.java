/*
 * Closure that lets the logging aspect's around advice run the client manager's query body and
 * hand its result back to the advice.
 */
package com.evsato.zmartDataCollector.model;

import com.evsato.zmartDataCollector.webSocket.WebSocketMessageData;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DefaultClientEntityManager$AjcClosure7 extends AroundClosure {

    public DefaultClientEntityManager$AjcClosure7(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] _state) {
        // The body's return value is passed through unchanged as run's result; slots 0 to 2 are
        // cast to manager, message data and join point.
        return DefaultClientEntityManager.execQuery_aroundBody6(
            (DefaultClientEntityManager) this.state[0],
            (WebSocketMessageData) this.state[1], (JoinPoint) this.state[2]
        );
    }
}
