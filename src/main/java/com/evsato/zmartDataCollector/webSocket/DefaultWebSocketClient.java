/*
 * Connects to a socket server through the Jetty WebSocket client and talks to it in a room-based
 * protocol by sending JSON messages. start builds a client, starts the factory and opens a
 * connection, then chains the handshake. The handshake registers a namespace with the server key,
 * creates and joins the client room, subscribes to five events there, and finally joins the ping
 * room. Every outgoing message passes through buildMessage, which adds the configured namespace,
 * and through sendMessage, which sends it on a background task. stop closes the connection and
 * stops the factory.
 */
package com.evsato.zmartDataCollector.webSocket;

import com.google.inject.Inject;
import com.evsato.zmartDataCollector.aspects.ExceptionLoggable;
import com.evsato.zmartDataCollector.aspects.Loggable;
import com.evsato.zmartDataCollector.config.Environment;
import com.evsato.zmartDataCollector.config.EnvironmentProvider;
import com.evsato.zmartDataCollector.util.JsonParser;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.eclipse.jetty.websocket.WebSocket;
import org.eclipse.jetty.websocket.WebSocketClientFactory;

public class DefaultWebSocketClient implements WebSocketClient {

    final static String PING_ROOM = "PING_ROOM";

    final static String PING_EVENT = "pingConnection";

    final static String PONG_EVENT = "pongConnection";

    protected Environment environment;

    protected JsonParser jsonParser;

    /**
     * Handler given to the connection when it opens; incoming text frames go to it, while this
     * class only sends.
     */
    protected WebSocket.OnTextMessage socketResponse;

    protected WebSocketClientFactory clientFactory;

    protected WebSocketMessageFactory webSocketMessageFactory;

    protected WebSocketMessageDataFactory webSocketMessageDataFactory;

    /**
     * Set by createClient and cleared by stopClient, so it is null before start and after stop.
     */
    protected org.eclipse.jetty.websocket.WebSocketClient client;

    /**
     * Set by connect once the open completes; sendMessage reads it when each task runs, not when
     * the task is created.
     */
    protected WebSocket.Connection clientConnection;

    @Inject
    public DefaultWebSocketClient(
        EnvironmentProvider environmentProvider,
        JsonParser jsonParser,
        WebSocket.OnTextMessage socketResponse,
        WebSocketClientFactory webSocketClientFactory,
        WebSocketMessageFactory webSocketMessageFactory,
        WebSocketMessageDataFactory webSocketMessageDataFactory
    ){
        this.environment = environmentProvider.get();
        this.jsonParser = jsonParser;
        this.socketResponse = socketResponse;
        this.clientFactory = webSocketClientFactory;
        this.webSocketMessageFactory = webSocketMessageFactory;
        this.webSocketMessageDataFactory = webSocketMessageDataFactory;
    }

    @Override
    @Loggable
    @ExceptionLoggable
    public void stop() throws Exception {
        // The connection is closed before the factory that produced its client is stopped.
        stopClient();
        stopClientFactory();
    }

    protected void stopClient() {
        // Closes only an open connection, but both fields are cleared either way so a later start
        // builds a fresh client.
        if(clientConnection != null){
            if(clientConnection.isOpen()){
                clientConnection.close();
            }
        }
        clientConnection = null;
        client = null;
    }

    protected void stopClientFactory() throws Exception {
        // Skipping a factory that is not running lets stop be called twice, or before start,
        // without stopping it again.
        if (clientFactory.isRunning()) {
            clientFactory.stop();
        }
    }

    @Override
    @Loggable
    @ExceptionLoggable
    public CompletableFuture<Void> start() throws InterruptedException, ExecutionException, TimeoutException, IOException, URISyntaxException, Exception {
        // The client is created and the factory started before connect, since connect opens the
        // connection through this client.
        createClient();
        clientFactory.start();
        return connect();
    }

    protected void createClient() {
        this.client = clientFactory.newWebSocketClient();
        this.client.setOrigin(environment.getSocketServerOrigin());
    }

    protected CompletableFuture<Void> connect() throws InterruptedException, ExecutionException, TimeoutException, IOException, URISyntaxException {
        // Blocks the caller until the open completes, or throws TimeoutException after
        // CONNECTION_TIMEOUT seconds; only the handshake messages that follow are asynchronous.
        this.clientConnection = this.client.open(
            new URI(environment.getSocketServerHost()),
            this.socketResponse
        )
        .get(CONNECTION_TIMEOUT, TimeUnit.SECONDS);

        // Per-message limits become 1024*1024*100 = 104,857,600 bytes for text frames and
        // 209,715,200 bytes for binary frames.
        this.clientConnection.setMaxTextMessageSize(1024 * 1024 * 100);
        this.clientConnection.setMaxBinaryMessageSize(1024 * 1024 * 200);

        // Registers the namespace, then joins the client room and subscribes to its events, then the ping room
        return createNamespace()
            .thenCompose(sent -> joinRoom())
            .thenCompose(sent -> subscribeToEvent("startImportation"))
            .thenCompose(sent -> subscribeToEvent("onError"))
            .thenCompose(sent -> subscribeToEvent("getColumnsMetaData"))
            .thenCompose(sent -> subscribeToEvent("joinNewRoom"))
            .thenCompose(sent -> subscribeToEvent("testConnection"))
            .thenCompose(sent -> joinRoom(PING_ROOM))
            .thenCompose(sent -> subscribeToEvent(PING_ROOM, PING_EVENT))
        ;
    }

    protected CompletableFuture<Void> createNamespace(){
        WebSocketMessageData data = this.webSocketMessageDataFactory.factory();
        // The namespace message carries the server key in its data and has no room.
        data.setKey(environment.getSocketServerKey());

        WebSocketMessage message = this.buildMessage(
            "createNamespace",
            null,
            data
        );

        return sendMessage(message);
    }

    protected CompletableFuture<Void> joinRoom(){
        String room = environment.getClientRoom();
        return joinRoom(room);
    }

    @Override
    @Loggable
    @ExceptionLoggable
    public CompletableFuture<Void> joinRoom(String room){
        // The create message must complete before the join is sent; if the create fails, the
        // returned future fails and the join is never sent.
        return this.createRoom(room)
            .thenCompose(sent -> sendMessage(this.buildMessage("joinRoom", room, null)));
    }

    protected CompletableFuture<Void> createRoom(String room){
        return sendMessage(this.buildMessage("createRoom", room, null));
    }

    @Override
    @Loggable
    @ExceptionLoggable
    public CompletableFuture<Void> subscribeToEvent(String room, String event){
        WebSocketMessageData data = this.webSocketMessageDataFactory.factory();
        data.setEvent(event);

        return sendMessage(this.buildMessage("on", room, data));
    }

    @Override
    @Loggable
    @ExceptionLoggable
    public CompletableFuture<Void> subscribeToEvent(String event){
        return this.subscribeToEvent(environment.getClientRoom(), event);
    }

    @Override
    @Loggable
    @ExceptionLoggable
    public CompletableFuture<Void> emit(WebSocketMessageData data, String room){
        // A null room falls back to the configured client room, so emit(data, null) sends to
        // getClientRoom().
        String finalRoom = room != null ? room : environment.getClientRoom();
        return sendMessage(this.buildMessage("emit", finalRoom, data));
    }

    /**
     * Parameters here run event, room, data, while the factory takes namespace, room, event, data,
     * with the configured namespace always first.
     */
    protected WebSocketMessage buildMessage(String event, String room, WebSocketMessageData data){
        return webSocketMessageFactory.factory(
            this.environment.getSocketNamespace(),
            room,
            event,
            data
        );
    }

    @Loggable
    protected CompletableFuture<Void> sendMessage(WebSocketMessage message){
        // With no executor given, this runs on the common ForkJoinPool and the caller is not
        // blocked.
        return CompletableFuture.runAsync(new Runnable() {
            @Override
            @ExceptionLoggable
            public void run() {
                try {
                    clientConnection.sendMessage(jsonParser.toJson(message));
                } catch (IOException e) {
                    // Wrapping the checked IOException completes the returned future
                    // exceptionally, which also halts any thenCompose chain waiting on it.
                    throw new RuntimeException(e);
                }
            }
        });
    }

}
