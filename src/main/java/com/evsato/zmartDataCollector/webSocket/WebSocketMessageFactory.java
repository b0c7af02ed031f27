/*
 * Creates WebSocketMessage envelopes; each overload adds one more of namespace, room, event and
 * payload, always in that argument order.
 */
package com.evsato.zmartDataCollector.webSocket;

public interface WebSocketMessageFactory {
   WebSocketMessage factory();

   WebSocketMessage factory(String namespace);

   WebSocketMessage factory(String namespace, String room);

   WebSocketMessage factory(String namespace, String room, String event);

   WebSocketMessage factory(String namespace, String room, String event, WebSocketMessageData data);
}
