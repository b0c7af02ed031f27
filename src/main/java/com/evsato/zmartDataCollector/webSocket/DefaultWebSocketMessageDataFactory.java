/*
 * Supplies a new, empty WebSocketMessageData on each factory call.
 */
package com.evsato.zmartDataCollector.webSocket;

public class DefaultWebSocketMessageDataFactory implements WebSocketMessageDataFactory {

    @Override
    public WebSocketMessageData factory() {
        return new WebSocketMessageData();
    }

}
