package com.evsato.zmartDataCollector.util;

import static org.junit.jupiter.api.Assertions.*;

import com.evsato.zmartDataCollector.config.DependencyInjectionManager;
import com.evsato.zmartDataCollector.entity.Subprocess;
import com.evsato.zmartDataCollector.model.ZmartEntityManager;
import com.google.inject.Guice;
import com.google.inject.Injector;

import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;

class UtilitiesTest {
    static final String KEY = "evsato" + "\u0000".repeat(10);

    Subprocess page(String process) {
        return new Subprocess("org", process, "SELECT 1", null, 1, 2, null, null, null, null, null, null, null, "N");
    }

    @Test
    void anImportationIsTheProcessIdBeforeItsFirstUnderscore() throws Exception {
        Injector injector = Guice.createInjector(new DependencyInjectionManager());
        ZmartEntityManager store = injector.getInstance(ZmartEntityManager.class);
        store.execQuery("DELETE FROM SUBPROCESS WHERE process LIKE 'rule%'");
        store.persistRows(new Subprocess[] {page("rulea_1"), page("rulea_2_x"), page("ruleb_1"), page("rulea")});
        injector.getInstance(Utilities.class).removeAllSubprocessFromAImportation("rulea_3");
        assertEquals(1, store.find("from Subprocess where process like 'rule%'").size());
        assertEquals(1, store.find("from Subprocess where process = 'ruleb_1'").size());
    }

    @Test
    void columnNamesLoseEachSpecialCharacter() {
        assertEquals("Price____", DefaultUtilities.removeSpecialCharacters("Price ($)"));
    }

    @Test
    void credentialsGoBothWays() {
        RijndaelCrypt rijndael = new RijndaelCrypt(KEY);
        OpenSslCrypt openSsl = new OpenSslCrypt(KEY);
        String url = "jdbc:mysql://127.0.0.1:3306/test";
        assertEquals(url, rijndael.decrypt(rijndael.encrypt(url.getBytes())));
        assertEquals(url, openSsl.decrypt(openSsl.encrypt(url.getBytes())));
        assertNotEquals(rijndael.encrypt(url.getBytes()), openSsl.encrypt(url.getBytes()));
        assertNull(openSsl.decrypt(rijndael.encrypt(url.getBytes())));
    }

    // The consumers share one DefaultClientEntityManager's crypts while other entity managers make theirs
    @Test
    void credentialsDecryptInSeveralThreadsAtOnce() throws Exception {
        RijndaelCrypt rijndael = new RijndaelCrypt(KEY);
        OpenSslCrypt openSsl = new OpenSslCrypt(KEY);
        String url = "jdbc:mysql://127.0.0.1:3306/test";
        String rijndaelUrl = rijndael.encrypt(url.getBytes()), openSslUrl = openSsl.encrypt(url.getBytes());
        Callable<Boolean> consumer = () -> {
            for (int i = 0; i < 500; i++) {
                new RijndaelCrypt(KEY);
                new OpenSslCrypt(KEY);
                if (!url.equals(rijndael.decrypt(rijndaelUrl)) || !url.equals(openSsl.decrypt(openSslUrl))) return false;
            }
            return true;
        };
        for (Future<Boolean> result : Executors.newFixedThreadPool(4).invokeAll(Collections.nCopies(4, consumer))) {
            assertTrue(result.get());
        }
    }
}
