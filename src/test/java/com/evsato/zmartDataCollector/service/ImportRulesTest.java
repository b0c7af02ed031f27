/*
 * Exercises two import rules on instances built by Guice: when the after-script runs, and when a
 * failing client query is retried. after writes both error flags straight into DefaultImport and
 * then asks shouldExecuteAfterScript, so each assertion checks one combination of flags.
 */
package com.evsato.zmartDataCollector.service;

import static org.junit.jupiter.api.Assertions.*;

import com.evsato.zmartDataCollector.config.DependencyInjectionManager;
import com.evsato.zmartDataCollector.model.ClientEntityManager;
import com.evsato.zmartDataCollector.webSocket.WebSocketMessageData;
import com.google.gson.Gson;
import com.google.inject.Guice;
import com.google.inject.Injector;

import org.junit.jupiter.api.Test;

class ImportRulesTest {
    /**
     * Uses the real DependencyInjectionManager module, so the queries below go to whatever
     * database that module configures.
     */
    final Injector injector = Guice.createInjector(new DependencyInjectionManager());

    boolean after(DefaultImport importer, WebSocketMessageData data, boolean beforeScriptError, boolean importationError) {
        importer.beforeScriptError = beforeScriptError;
        importer.importationError = importationError;
        return importer.shouldExecuteAfterScript(data);
    }

    /**
     * With no earlier error the after-script runs; a before-script error or an import error stops
     * it, unless the message sets the matching execAfterIf flag.
     */
    @Test
    void theScriptAfterRunsUnlessAnEarlierStepFailedWithoutItsFlag() {
        DefaultImport importer = (DefaultImport) injector.getInstance(Import.class);
        WebSocketMessageData plain = new WebSocketMessageData();
        WebSocketMessageData flagged = new Gson().fromJson(
            "{\"execAfterIfBeforeScriptError\":true,\"execAfterIfImportError\":true}", WebSocketMessageData.class);
        assertTrue(after(importer, plain, false, false));
        assertFalse(after(importer, plain, true, false));
        assertFalse(after(importer, plain, false, true));
        assertTrue(after(importer, flagged, true, false));
        assertTrue(after(importer, flagged, false, true));
    }

    @Test
    void onlyALostSessionIsRetriedUpToTheMaximum() {
        ClientEntityManager client = injector.getInstance(ClientEntityManager.class);
        WebSocketMessageData data = new WebSocketMessageData();
        data.setQuery("SELECT * FROM zm_gone");
        long start = System.currentTimeMillis();
        // An ordinary missing-table error is thrown straight through, well under five seconds.
        Exception e = assertThrows(Exception.class, () -> client.execQuery(data, "r1"));
        assertTrue(e.getMessage().contains("zm_gone") && System.currentTimeMillis() - start < 5000, e.getMessage());

        // "closed" in the message reads as a lost session: three attempts, five seconds apart
        data.setQuery("SELECT * FROM zm_closed");
        e = assertThrows(Exception.class, () -> client.execQuery(data, "r2"));
        assertEquals("Maximum number of session retries reached", e.getMessage());
        // start is never reset, so this bound measures from before the first call and also covers
        // that quick failure.
        assertTrue(System.currentTimeMillis() - start >= 15000);
    }
}
