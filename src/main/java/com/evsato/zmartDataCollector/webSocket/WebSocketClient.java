/*
 * Declares a WebSocket client's lifecycle (start, stop) and its asynchronous room and event
 * operations, each returning a CompletableFuture, plus shared event-name constants.
 */
package com.evsato.zmartDataCollector.webSocket;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

public interface WebSocketClient {
   int CONNECTION_TIMEOUT = 1;
   String CREATE_NAMESPACE = "createNamespace";
   String CREATE_ROOM = "createRoom";
   String JOIN_ROOM = "joinRoom";
   String SUBSCRIBE = "on";
   String EMIT = "emit";
   String RESPONSE_SUFFIX = "Response";
   String ERROR_SUFFIX = "Error";
   /**
    * These event values match WebSocketProxy method names, which DefaultWebSocketResponse resolves
    * by reflection from a message's event.
    */
   String START_IMPORTATION = "startImportation";
   String ON_ERROR = "onError";
   String ON_GET_COLUMNS_META_DATA = "getColumnsMetaData";
   String ON_EXEC_QUERY = "execQuery";
   String ON_JOIN_NEW_ROOM = "joinNewRoom";
   String ON_TEST_CONNECTION = "testConnection";
   String GET_LOG_LIST = "getLogList";
   String GET_LOG_CONTENT = "getLogContent";

   /**
    * start declares Exception among its checked exceptions, so callers must handle Exception in
    * general.
    */
   CompletableFuture<Void> start() throws InterruptedException, ExecutionException, TimeoutException, IOException, URISyntaxException, Exception;

   void stop() throws Exception;

   CompletableFuture<Void> emit(WebSocketMessageData data, String room);

   CompletableFuture<Void> joinRoom(String room);

   /**
    * The two overloads differ only in whether a room is named for the subscription.
    */
   CompletableFuture<Void> subscribeToEvent(String room, String event);

   CompletableFuture<Void> subscribeToEvent(String event);
}
