/*
 * Lets MethodLogger's around advice run the import by unpacking proxy, message and join point from
 * its state array and calling startImportationImpl.
 */
package com.evsato.zmartDataCollector.webSocket;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class StartImportationClosure extends AroundClosure {
    public StartImportationClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        DefaultWebSocketProxy.startImportationImpl((DefaultWebSocketProxy) state[0], (WebSocketMessageData) state[1], (JoinPoint) state[2]);
        return null;
    }
}
