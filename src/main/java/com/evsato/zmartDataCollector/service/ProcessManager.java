/*
 * Lifecycle contract where start may throw checked exceptions, stop may not.
 */
package com.evsato.zmartDataCollector.service;

public interface ProcessManager {
    void start() throws Exception;
    void stop();
}
