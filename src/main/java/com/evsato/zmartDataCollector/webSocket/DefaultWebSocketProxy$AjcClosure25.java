/*
 * Holds a DefaultWebSocketProxy, reply arguments and a join point so AspectJ around advice can run
 * one reply overload later.
 */
package com.evsato.zmartDataCollector.webSocket;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DefaultWebSocketProxy$AjcClosure25 extends AroundClosure {
   public DefaultWebSocketProxy$AjcClosure25(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // The slots are proxy, three Strings, untyped object and join point; six slots in all, with
      // the join point last.
      DefaultWebSocketProxy.reply_aroundBody24((DefaultWebSocketProxy)state[0], (String)state[1], (String)state[2], (String)state[3], state[4], (JoinPoint)state[5]);
      return null;
   }
}
