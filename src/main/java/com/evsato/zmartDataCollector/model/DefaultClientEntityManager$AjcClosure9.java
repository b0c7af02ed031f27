/*
 * Closure that lets the logging aspect's around advice run the client manager's unpaged query
 * body, which also takes an import object.
 */
package com.evsato.zmartDataCollector.model;

import com.evsato.zmartDataCollector.service.DefaultImport;
import com.evsato.zmartDataCollector.webSocket.WebSocketMessageData;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DefaultClientEntityManager$AjcClosure9 extends AroundClosure {

    public DefaultClientEntityManager$AjcClosure9(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] _state) {
        // The import object sits in slot 2, between the message data and the join point, so the
        // state array needs four entries.
        return DefaultClientEntityManager.execQueryNotPage_aroundBody8(
            (DefaultClientEntityManager) this.state[0],
            (WebSocketMessageData) this.state[1], (DefaultImport) this.state[2], (JoinPoint) this.state[3]
        );
    }
}
