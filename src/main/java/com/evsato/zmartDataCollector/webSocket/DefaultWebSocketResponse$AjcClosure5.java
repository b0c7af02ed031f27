/*
 * Holds a DefaultWebSocketResponse and join point so MethodLogger's around advice can run the
 * restartWebSocket body.
 */
package com.evsato.zmartDataCollector.webSocket;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DefaultWebSocketResponse$AjcClosure5 extends AroundClosure {
   public DefaultWebSocketResponse$AjcClosure5(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // There are only two slots because restartWebSocket takes no arguments.
      DefaultWebSocketResponse.restartWebSocket_aroundBody4((DefaultWebSocketResponse)state[0], (JoinPoint)state[1]);
      return null;
   }
}
