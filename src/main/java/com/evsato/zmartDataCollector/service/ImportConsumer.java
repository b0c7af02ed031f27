/*
 * A runnable unit of import work taking no inputs, returning nothing.
 */
package com.evsato.zmartDataCollector.service;

public interface ImportConsumer {
    void run();
}
