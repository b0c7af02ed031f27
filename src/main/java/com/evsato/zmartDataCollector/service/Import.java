/*
 * Contract for syncing the data carried by one incoming WebSocket message.
 */
package com.evsato.zmartDataCollector.service;

import com.evsato.zmartDataCollector.webSocket.WebSocketMessageData;

public interface Import {
    void sync(WebSocketMessageData messageData);
}
