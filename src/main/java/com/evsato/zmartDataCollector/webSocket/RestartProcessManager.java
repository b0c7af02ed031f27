/*
 * Restarts the process manager held by a DefaultWebSocketResponse, stopping it before starting it
 * again on whatever thread runs this; an exception from either call is wrapped in a
 * RuntimeException.
 */
package com.evsato.zmartDataCollector.webSocket;

import com.evsato.zmartDataCollector.aspects.ExceptionLoggable;

class RestartProcessManager implements Runnable {
   final DefaultWebSocketResponse response;

   RestartProcessManager(DefaultWebSocketResponse response) {
      this.response = response;
   }

   @ExceptionLoggable
   public void run() {
      try {
         this.response.processManager.stop();
         this.response.processManager.start();
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }
}
