/*
 * Lists the handlers an incoming message can reach: DefaultWebSocketResponse calls the public
 * method named by the payload's event, so each handler must keep its single WebSocketMessageData
 * parameter to stay reachable.
 */
package com.evsato.zmartDataCollector.webSocket;

public interface WebSocketProxy {
   String PRODUCT_INFO_FILE = "productInfo.json";

   void startImportation(WebSocketMessageData data);

   void execQuery(WebSocketMessageData data);

   void getColumnsMetaData(WebSocketMessageData data);

   void onError(WebSocketMessageData data);

   void pingConnection(WebSocketMessageData data);

   void joinNewRoom(WebSocketMessageData data);

   void getLogList(WebSocketMessageData data);

   void getLogContent(WebSocketMessageData data);

   void testConnection(WebSocketMessageData data);
}
