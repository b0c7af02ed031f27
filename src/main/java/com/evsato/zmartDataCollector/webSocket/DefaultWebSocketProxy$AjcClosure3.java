/*
 * Holds a DefaultWebSocketProxy, its message data and a join point so AspectJ around advice can
 * run the pingConnection body later.
 */
package com.evsato.zmartDataCollector.webSocket;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DefaultWebSocketProxy$AjcClosure3 extends AroundClosure {
   public DefaultWebSocketProxy$AjcClosure3(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // State is read by position (proxy, data, join point); the body returns nothing, so run
      // returns null.
      DefaultWebSocketProxy.pingConnection_aroundBody2((DefaultWebSocketProxy)state[0], (WebSocketMessageData)state[1], (JoinPoint)state[2]);
      return null;
   }
}
