/*
 * Lets MethodLogger's around advice run the column metadata work by unpacking proxy, message and
 * join point from its state array and calling getColumnsMetaDataImpl.
 */
package com.evsato.zmartDataCollector.webSocket;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GetColumnsMetaDataClosure extends AroundClosure {
    public GetColumnsMetaDataClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        DefaultWebSocketProxy.getColumnsMetaDataImpl((DefaultWebSocketProxy) state[0], (WebSocketMessageData) state[1], (JoinPoint) state[2]);
        return null;
    }
}
