/*
 * Holds a DefaultWebSocketProxy, reply arguments and a join point so AspectJ around advice can run
 * one reply overload later.
 */
package com.evsato.zmartDataCollector.webSocket;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DefaultWebSocketProxy$AjcClosure23 extends AroundClosure {
   public DefaultWebSocketProxy$AjcClosure23(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // The slots are proxy, String, untyped object, String and join point; the object sits
      // between the two Strings here.
      DefaultWebSocketProxy.reply_aroundBody22((DefaultWebSocketProxy)state[0], (String)state[1], state[2], (String)state[3], (JoinPoint)state[4]);
      return null;
   }
}
