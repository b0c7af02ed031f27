/*
 * Builds WebSocketMessage objects from a namespace, room, event and data. Each overload passes the
 * fields it is given, and null for the rest, to one shared builder.
 */
package com.evsato.zmartDataCollector.webSocket;

public class DefaultWebSocketMessageFactory implements WebSocketMessageFactory {

    @Override
    public WebSocketMessage factory() {
        return factoryWebSocketMessage(null, null, null, null);
    }

    @Override
    public WebSocketMessage factory(String namespace) {
        return factoryWebSocketMessage(namespace, null, null, null);
    }

    @Override
    public WebSocketMessage factory(String namespace, String room) {
        return factoryWebSocketMessage(namespace, room, null, null);
    }

    @Override
    public WebSocketMessage factory(String namespace, String room, String event) {
        return factoryWebSocketMessage(namespace, room, event, null);
    }

    @Override
    public WebSocketMessage factory(String namespace, String room, String event, WebSocketMessageData data) {
        return factoryWebSocketMessage(namespace, room, event, data);
    }

    /**
     * Creates a new instance on every call and sets all four fields, nulls included, so nothing
     * carries over between messages. For example, factory("ns", "r") yields namespace "ns", room
     * "r", and null event and data.
     */
    protected WebSocketMessage factoryWebSocketMessage(String namespace, String room, String event, WebSocketMessageData data){
        WebSocketMessage newInstance = new WebSocketMessage();
        newInstance.setNamespace(namespace);
        newInstance.setRoom(room);
        newInstance.setEvent(event);
        newInstance.setData(data);

        return newInstance;
    }

}
