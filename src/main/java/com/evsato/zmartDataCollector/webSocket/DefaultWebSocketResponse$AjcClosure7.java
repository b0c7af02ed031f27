/*
 * Holds a DefaultWebSocketResponse, the raw text message and a join point so MethodLogger's around
 * advice can run the onMessage body.
 */
package com.evsato.zmartDataCollector.webSocket;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DefaultWebSocketResponse$AjcClosure7 extends AroundClosure {
   public DefaultWebSocketResponse$AjcClosure7(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // The slots are response, message string and join point, matching the order onMessage packs
      // them in.
      DefaultWebSocketResponse.onMessage_aroundBody6((DefaultWebSocketResponse)state[0], (String)state[1], (JoinPoint)state[2]);
      return null;
   }
}
