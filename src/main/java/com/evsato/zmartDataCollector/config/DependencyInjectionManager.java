/*
 * Guice module that maps each service interface to its default implementation, so the injector in
 * Main can build ProcessManager and its dependencies through constructor injection. To swap an
 * implementation, change the to() target here; binding the same interface twice makes Guice fail
 * when the injector is created. The bindings carry no scope, so Guice makes a fresh instance per
 * injection unless the implementation class declares a scope, as DefaultEnvironmentProvider does
 * with @Singleton.
 */
package com.evsato.zmartDataCollector.config;

import com.google.inject.AbstractModule;
import com.evsato.zmartDataCollector.http.DefaultHttpEngine;
import com.evsato.zmartDataCollector.http.HttpEngine;
import com.evsato.zmartDataCollector.model.ClientEntityManager;
import com.evsato.zmartDataCollector.model.DefaultClientEntityManager;
import com.evsato.zmartDataCollector.model.DefaultZmartEntityManager;
import com.evsato.zmartDataCollector.model.ZmartEntityManager;
import com.evsato.zmartDataCollector.model.query.DefaultQueryBuilderFactory;
import com.evsato.zmartDataCollector.model.query.DefaultQueryRunner;
import com.evsato.zmartDataCollector.model.query.OracleQueryBuilder;
import com.evsato.zmartDataCollector.model.query.QueryBuilder;
import com.evsato.zmartDataCollector.model.query.QueryBuilderFactory;
import com.evsato.zmartDataCollector.model.query.QueryRunner;
import com.evsato.zmartDataCollector.service.DefaultImport;
import com.evsato.zmartDataCollector.service.DefaultImportConsumer;
import com.evsato.zmartDataCollector.service.DefaultImportConsumerFactory;
import com.evsato.zmartDataCollector.service.DefaultProcessManager;
import com.evsato.zmartDataCollector.service.Import;
import com.evsato.zmartDataCollector.service.ImportConsumer;
import com.evsato.zmartDataCollector.service.ImportConsumerFactory;
import com.evsato.zmartDataCollector.service.ProcessManager;
import com.evsato.zmartDataCollector.util.DefaultJsonParser;
import com.evsato.zmartDataCollector.util.DefaultUtilities;
import com.evsato.zmartDataCollector.util.JsonParser;
import com.evsato.zmartDataCollector.util.Utilities;
import com.evsato.zmartDataCollector.webSocket.DefaultWebSocketClient;
import com.evsato.zmartDataCollector.webSocket.DefaultWebSocketMessageDataFactory;
import com.evsato.zmartDataCollector.webSocket.DefaultWebSocketMessageFactory;
import com.evsato.zmartDataCollector.webSocket.DefaultWebSocketProxy;
import com.evsato.zmartDataCollector.webSocket.DefaultWebSocketResponse;
import com.evsato.zmartDataCollector.webSocket.WebSocketClient;
import com.evsato.zmartDataCollector.webSocket.WebSocketMessageDataFactory;
import com.evsato.zmartDataCollector.webSocket.WebSocketMessageFactory;
import com.evsato.zmartDataCollector.webSocket.WebSocketProxy;

import org.eclipse.jetty.websocket.WebSocket;

public class DependencyInjectionManager extends AbstractModule {
    @Override
    protected void configure() {
        bind(Environment.class).to(DefaultEnvironment.class);
        // Because DefaultEnvironmentProvider is @Singleton, environment.json is read once per
        // injector, and the Locale and Oracle properties are applied once.
        bind(EnvironmentProvider.class).to(DefaultEnvironmentProvider.class);
        bind(HttpEngine.class).to(DefaultHttpEngine.class);
        bind(ClientEntityManager.class).to(DefaultClientEntityManager.class);
        bind(ZmartEntityManager.class).to(DefaultZmartEntityManager.class);
        bind(QueryRunner.class).to(DefaultQueryRunner.class);
        // Any class injecting a QueryBuilder receives the Oracle implementation.
        bind(QueryBuilder.class).to(OracleQueryBuilder.class);
        bind(QueryBuilderFactory.class).to(DefaultQueryBuilderFactory.class);
        // Main asks the injector for this binding to start processing.
        bind(ProcessManager.class).to(DefaultProcessManager.class);
        bind(Import.class).to(DefaultImport.class);
        bind(ImportConsumer.class).to(DefaultImportConsumer.class);
        bind(ImportConsumerFactory.class).to(DefaultImportConsumerFactory.class);
        bind(JsonParser.class).to(DefaultJsonParser.class);
        bind(Utilities.class).to(DefaultUtilities.class);
        bind(WebSocketClient.class).to(DefaultWebSocketClient.class);
        // Binds Jetty's WebSocket text-message callback interface, so whatever injects an
        // OnTextMessage gets DefaultWebSocketResponse to handle incoming text frames.
        bind(WebSocket.OnTextMessage.class).to(DefaultWebSocketResponse.class);
        bind(WebSocketMessageFactory.class).to(DefaultWebSocketMessageFactory.class);
        bind(WebSocketMessageDataFactory.class).to(DefaultWebSocketMessageDataFactory.class);
        bind(WebSocketProxy.class).to(DefaultWebSocketProxy.class);
    }
}
