package com.evsato.zmartDataCollector.webSocket;

public interface WebSocketMessageFactory {
   WebSocketMessage factory();

   WebSocketMessage factory(String event);

   WebSocketMessage factory(String event, String namespace);

   WebSocketMessage factory(String event, String namespace, String room);

   WebSocketMessage factory(String event, String namespace, String room, WebSocketMessageData data);
}
