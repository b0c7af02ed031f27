/*
 * Holds a DefaultWebSocketProxy, reply arguments and a join point so AspectJ around advice can run
 * one reply overload later.
 */
package com.evsato.zmartDataCollector.webSocket;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DefaultWebSocketProxy$AjcClosure19 extends AroundClosure {
   public DefaultWebSocketProxy$AjcClosure19(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // The slots are proxy, String, untyped object and join point; the third slot goes to the
      // body without a cast.
      DefaultWebSocketProxy.reply_aroundBody18((DefaultWebSocketProxy)state[0], (String)state[1], state[2], (JoinPoint)state[3]);
      return null;
   }
}
