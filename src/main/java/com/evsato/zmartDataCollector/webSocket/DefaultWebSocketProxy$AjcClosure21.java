/*
 * Holds a DefaultWebSocketProxy, reply arguments and a join point so AspectJ around advice can run
 * one reply overload later.
 */
package com.evsato.zmartDataCollector.webSocket;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DefaultWebSocketProxy$AjcClosure21 extends AroundClosure {
   public DefaultWebSocketProxy$AjcClosure21(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // The slots are proxy, two Strings, untyped object and join point; the order must match the
      // reply_aroundBody20 parameters.
      DefaultWebSocketProxy.reply_aroundBody20((DefaultWebSocketProxy)state[0], (String)state[1], (String)state[2], state[3], (JoinPoint)state[4]);
      return null;
   }
}
