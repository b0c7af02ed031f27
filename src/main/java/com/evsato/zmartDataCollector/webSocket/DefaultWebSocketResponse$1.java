package com.evsato.zmartDataCollector.webSocket;

import com.evsato.zmartDataCollector.aspects.ExceptionLoggable;

class DefaultWebSocketResponse$1 implements Runnable {
   final DefaultWebSocketResponse this$0;

   DefaultWebSocketResponse$1(DefaultWebSocketResponse outer) {
      this.this$0 = outer;
   }

   @ExceptionLoggable
   public void run() {
      try {
         this.this$0.processManager.stop();
         this.this$0.processManager.start();
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }
}
