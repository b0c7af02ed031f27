/*
 * Holds a DefaultWebSocketResponse, close code, reason and join point so MethodLogger's around
 * advice can run the onClose body.
 */
package com.evsato.zmartDataCollector.webSocket;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class DefaultWebSocketResponse$AjcClosure3 extends AroundClosure {
   public DefaultWebSocketResponse$AjcClosure3(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // The state array holds only objects, so the boxed close code is unboxed back to int before
      // the body is called.
      DefaultWebSocketResponse.onClose_aroundBody2((DefaultWebSocketResponse)state[0], Conversions.intValue(state[1]), (String)state[2], (JoinPoint)state[3]);
      return null;
   }
}
