/*
 * Declares POST of a payload to a path, either through a future or blocking, optionally with an
 * explicit base URL.
 */
package com.evsato.zmartDataCollector.http;

import java.util.concurrent.CompletableFuture;

public interface HttpEngine {
    CompletableFuture<Void> post(String path, Object payload) throws Exception;

    void postSync(String path, Object payload) throws Exception;

    CompletableFuture<Void> post(String baseUrl, String path, Object payload);
}
