/*
 * Mutable holder for one WebSocket envelope (event, namespace, room and a WebSocketMessageData
 * payload), filled by setters or by JSON parsing in DefaultWebSocketResponse.
 */
package com.evsato.zmartDataCollector.webSocket;

public class WebSocketMessage {
   protected String event;
   protected String namespace;
   protected String room;
   /**
    * DefaultWebSocketResponse uses the event inside this payload, not the envelope's event field,
    * to choose the proxy method.
    */
   protected WebSocketMessageData data;

   public String getEvent() {
      return this.event;
   }

   public void setEvent(String event) {
      this.event = event;
   }

   public String getNamespace() {
      return this.namespace;
   }

   public void setNamespace(String namespace) {
      this.namespace = namespace;
   }

   public String getRoom() {
      return this.room;
   }

   public void setRoom(String room) {
      this.room = room;
   }

   public WebSocketMessageData getData() {
      return this.data;
   }

   public void setData(WebSocketMessageData data) {
      this.data = data;
   }
}
