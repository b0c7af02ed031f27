/*
 * Starts the collector: builds a Guice injector from DependencyInjectionManager, copies the
 * environment's log-all flag into LOG_ALL, and launches ProcessManager.start on a background
 * thread. The main thread then idles in a sleep loop. LOG_ALL must be set before start runs,
 * because MethodLogger reads it when it formats logged values.
 */
package com.evsato.zmartDataCollector;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.evsato.zmartDataCollector.config.DependencyInjectionManager;
import com.evsato.zmartDataCollector.config.EnvironmentProvider;
import com.evsato.zmartDataCollector.service.ProcessManager;

import java.util.concurrent.CompletableFuture;

public class Main {

    /**
     * When true, MethodLogger logs long strings and lists in full.
     */
    public static boolean LOG_ALL = false;

    public static void main(String[] args) {
        Injector injector = Guice.createInjector(new DependencyInjectionManager());
        EnvironmentProvider environmentProvider = injector.getInstance(EnvironmentProvider.class);


        if (environmentProvider.get().isLogAllEnabled()){
            LOG_ALL = true;
        }

        ProcessManager processManager = injector.getInstance(ProcessManager.class);

        startProcessManager(processManager);

        // Keep the main thread alive while the process manager runs asynchronously
        try {
            while (true) {

                // Common-pool workers are daemon threads, so without this loop the JVM would exit
                // once main returned.
                Thread.sleep(60000);

                System.gc();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void startProcessManager(final ProcessManager processManager) {
        Runnable startRunnable = new Runnable() {
            public void run() {
                try {
                    processManager.start();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        };

        CompletableFuture.runAsync(startRunnable);
    }
}
