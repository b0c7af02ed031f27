/*
 * Receives Jetty WebSocket text events and sends each incoming JSON message to a WebSocketProxy
 * method chosen by name. onOpen, onClose, onMessage and restartWebSocket each build a join point
 * and pack this object and their arguments into a closure, then pass it to MethodLogger's around
 * advice; the closure calls the matching static _aroundBody method, which holds the logic.
 * onMessage parses the text into a WebSocketMessage, looks up the proxy method named by the
 * payload's event and invokes it through CompletableFuture.runAsync. onClose always leads to
 * restartWebSocket, which starts a RestartProcessManager asynchronously.
 */
package com.evsato.zmartDataCollector.webSocket;

import com.google.inject.Inject;
import com.evsato.zmartDataCollector.aspects.ExceptionLoggable;
import com.evsato.zmartDataCollector.aspects.Loggable;
import com.evsato.zmartDataCollector.aspects.MethodLogger;
import com.evsato.zmartDataCollector.service.ProcessManager;
import com.evsato.zmartDataCollector.util.JsonParser;

import java.lang.reflect.Method;
import java.util.concurrent.CompletableFuture;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.eclipse.jetty.websocket.WebSocket;

public class DefaultWebSocketResponse implements WebSocket.OnTextMessage {
   /**
    * Target of the reflective dispatch; its runtime class, not the WebSocketProxy interface, is
    * searched for the event's method.
    */
   protected WebSocketProxy zmartProxy;
   protected JsonParser jsonParser;
   protected ProcessManager processManager;
   /**
    * Static join point descriptors for onOpen, onClose, restartWebSocket and onMessage;
    * ajc$preClinit sets them in the static initializer before any advised method can use them.
    */
   private static JoinPoint.StaticPart ajc$tjp_0;
   private static JoinPoint.StaticPart ajc$tjp_1;
   private static JoinPoint.StaticPart ajc$tjp_2;
   private static JoinPoint.StaticPart ajc$tjp_3;

   @Inject
   public DefaultWebSocketResponse(WebSocketProxy zmartProxy, JsonParser jsonParser, ProcessManager processManager) {
      this.zmartProxy = zmartProxy;
      this.jsonParser = jsonParser;
      this.processManager = processManager;
   }

   @Loggable
   public void onOpen(WebSocket.Connection connection) {
      try {
         // The join point records this as both executing object and target, plus the arguments, so
         // the advice can see the call.
         JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, connection);
         MethodLogger logger = MethodLogger.aspectOf();
         Object[] args = new Object[]{this, connection, point};
         // The join point is linked to the closure; the body runs only if the advice runs the
         // closure.
         logger.around((new DefaultWebSocketResponse$AjcClosure1(args)).linkClosureAndJoinPoint(69648));
      } catch (Throwable thrown) {
         // sneakyThrow never returns normally; the throw keyword only marks this path as ending,
         // and any throwable from the advice propagates unwrapped.
         throw sneakyThrow(thrown);
      }
   }

   @Loggable
   public void onClose(int closeCode, String message) {
      try {
         // closeCode is boxed because the join point and the closure state both hold Object
         // arrays; AjcClosure3 unboxes it again.
         JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this, Conversions.intObject(closeCode), message);
         MethodLogger logger = MethodLogger.aspectOf();
         Object[] args = new Object[]{this, Conversions.intObject(closeCode), message, point};
         logger.around((new DefaultWebSocketResponse$AjcClosure3(args)).linkClosureAndJoinPoint(69648));
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   @Loggable
   protected void restartWebSocket() {
      try {
         JoinPoint point = Factory.makeJP(ajc$tjp_2, this, this);
         MethodLogger logger = MethodLogger.aspectOf();
         Object[] args = new Object[]{this, point};
         logger.around((new DefaultWebSocketResponse$AjcClosure5(args)).linkClosureAndJoinPoint(69648));
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   @Loggable
   public void onMessage(String message) {
      try {
         JoinPoint point = Factory.makeJP(ajc$tjp_3, this, this, message);
         MethodLogger logger = MethodLogger.aspectOf();
         Object[] args = new Object[]{this, message, point};
         logger.around((new DefaultWebSocketResponse$AjcClosure7(args)).linkClosureAndJoinPoint(69648));
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // The event name in the message data selects the proxy method to call.
   @ExceptionLoggable
   protected void redirectToProxyClass(WebSocketMessage socketMessage) {
      try {
         // getMethod finds only public methods named exactly as the event with one
         // WebSocketMessageData parameter, e.g. event "execQuery" resolves to execQuery(data); an
         // unknown or null event, or null data, fails here and is rethrown wrapped in
         // RuntimeException.
         Method method = this.zmartProxy.getClass().getMethod(socketMessage.getData().getEvent(), WebSocketMessageData.class);
         // This returns at once; the proxy method runs on another thread, so its failures never
         // reach onMessage.
         this.invokeAsync(method, socketMessage);
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }

   protected void invokeAsync(Method method, WebSocketMessage socketMessage) {
      // The returned future is not kept; a RuntimeException from run completes that future
      // exceptionally instead of reaching the caller.
      CompletableFuture.runAsync(new Runnable() {
         @ExceptionLoggable
         public void run() {
            try {
               // The proxy gets only the payload; the envelope's namespace, room and event are not
               // passed on.
               method.invoke(DefaultWebSocketResponse.this.zmartProxy, socketMessage.getData());
            } catch (Exception e) {
               throw new RuntimeException(e);
            }
         }
      });
   }

   /**
    * Does nothing; any effect of opening a connection comes from the around advice alone.
    */
   static final void onOpen_aroundBody0(DefaultWebSocketResponse self, WebSocket.Connection connection, JoinPoint point) {
   }

   static final void onClose_aroundBody2(DefaultWebSocketResponse self, int closeCode, String message, JoinPoint point) {
      // Every close, whatever its code or reason, leads to a restart; neither value is used here.
      self.restartWebSocket();
   }

   static final void restartWebSocket_aroundBody4(DefaultWebSocketResponse self, JoinPoint point) {
      // RestartProcessManager receives this response object and runs asynchronously, so onClose
      // returns without waiting for the restart.
      CompletableFuture.runAsync(new RestartProcessManager(self));
   }

   static final void onMessage_aroundBody6(DefaultWebSocketResponse self, String message, JoinPoint point) {
      // Any parse or lookup exception is swallowed, so a malformed message or an unknown event is
      // dropped and onMessage returns normally.
      try {
         WebSocketMessage socketMessage = self.jsonParser.fromJson(message, WebSocketMessage.class);
         self.redirectToProxyClass(socketMessage);
      } catch (Exception e) {
      }
   }

   private static void ajc$preClinit() {
      Factory factory = new Factory("DefaultWebSocketResponse.java", DefaultWebSocketResponse.class);
      ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onOpen", "com.evsato.zmartDataCollector.webSocket.DefaultWebSocketResponse", "org.eclipse.jetty.websocket.WebSocket$Connection", "connection", "", "void"), 30);
      ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClose", "com.evsato.zmartDataCollector.webSocket.DefaultWebSocketResponse", "int:java.lang.String", "closeCode:message", "", "void"), 34);
      ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "restartWebSocket", "com.evsato.zmartDataCollector.webSocket.DefaultWebSocketResponse", "", "", "", "void"), 39);
      ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onMessage", "com.evsato.zmartDataCollector.webSocket.DefaultWebSocketResponse", "java.lang.String", "message", "", "void"), 56);
   }

   // Rethrows any throwable from the aspect unchanged, without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // T is inferred as RuntimeException at the call sites and the cast is erased, so even
      // checked throwables pass through with no ClassCastException.
      throw (T) thrown;
   }

   static {
      // Runs once when the class loads, so the four static join point parts are set before any
      // instance can call an advised method.
      ajc$preClinit();
   }
}
