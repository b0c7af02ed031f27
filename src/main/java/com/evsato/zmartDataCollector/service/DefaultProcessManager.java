/*
 * Starts and stops the WebSocket client as the process lifecycle; Guice keeps one instance, so
 * every caller drives the same client.
 */
package com.evsato.zmartDataCollector.service;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.evsato.zmartDataCollector.aspects.ExceptionLoggable;
import com.evsato.zmartDataCollector.aspects.Loggable;
import com.evsato.zmartDataCollector.webSocket.WebSocketClient;

@Singleton
public class DefaultProcessManager implements ProcessManager {

    protected WebSocketClient zmartClient;

    @Inject
    public DefaultProcessManager(WebSocketClient zmartClient){
        this.zmartClient = zmartClient;
    }

    @Loggable
    @ExceptionLoggable
    @Override
    public void start() throws Exception {
        this.zmartClient.start();
    }

    @Loggable
    @Override
    public void stop() {
        // Any exception from stopping is wrapped in a RuntimeException because stop() declares no
        // checked exceptions, unlike start().
        try {
            this.zmartClient.stop();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
