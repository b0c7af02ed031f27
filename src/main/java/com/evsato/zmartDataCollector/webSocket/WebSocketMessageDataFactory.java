/*
 * Supplies WebSocketMessageData instances through a single no-argument method.
 */
package com.evsato.zmartDataCollector.webSocket;

public interface WebSocketMessageDataFactory {
   WebSocketMessageData factory();
}
