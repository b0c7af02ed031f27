/*
 * Holds a DefaultWebSocketResponse, the Jetty connection and a join point so MethodLogger's around
 * advice can run the onOpen body, which is empty.
 */
package com.evsato.zmartDataCollector.webSocket;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.eclipse.jetty.websocket.WebSocket;

public class DefaultWebSocketResponse$AjcClosure1 extends AroundClosure {
   public DefaultWebSocketResponse$AjcClosure1(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // The slots are response, connection and join point, matching the order onOpen packs them
      // in.
      DefaultWebSocketResponse.onOpen_aroundBody0((DefaultWebSocketResponse)state[0], (WebSocket.Connection)state[1], (JoinPoint)state[2]);
      return null;
   }
}
