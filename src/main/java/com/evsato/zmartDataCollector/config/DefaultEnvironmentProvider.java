/*
 * Loads the application's Environment once from environment.json when Guice creates this
 * singleton, then applies JVM-wide side effects. It sets the default Locale from the configured
 * language, and sets the Oracle wallet and TNS system properties when those paths are present. get
 * simply returns the parsed object.
 */
package com.evsato.zmartDataCollector.config;

import com.google.gson.JsonSyntaxException;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.evsato.zmartDataCollector.aspects.ExceptionLoggable;
import com.evsato.zmartDataCollector.util.JsonParser;
import com.evsato.zmartDataCollector.util.Utilities;
import com.evsato.zmartDataCollector.webSocket.WebSocketMessageData;

import java.io.IOException;
import java.util.Locale;

import org.apache.log4j.Logger;

@Singleton
public class DefaultEnvironmentProvider implements EnvironmentProvider {

    public static final Logger logger = Logger.getLogger(DefaultEnvironmentProvider.class.getName());

    protected Object messageData;
    protected Environment environment;

    @Inject
    public DefaultEnvironmentProvider(JsonParser jsonParser, Utilities utilities)
            throws JsonSyntaxException, IOException {
        initialize(jsonParser, utilities);
    }

    /**
     * Only stores the message data; environment stays null, so get returns null for instances
     * built this way.
     */
    public DefaultEnvironmentProvider(WebSocketMessageData messageData) {
        this.messageData = messageData;
    }

    @ExceptionLoggable
    protected void initialize(JsonParser jsonParser, Utilities utilities)
            throws JsonSyntaxException, IOException {
        this.environment = jsonParser.fromJson(utilities.readFile(ENVIRONMENT_FILE), DefaultEnvironment.class);
        // Must follow parsing, since the optional settings read the parsed environment.
        this.setOptionalSettings();
        logger.info("Environment configured: " + environment.toString());
    }

    @Override
    public Environment get() { return this.environment; }

    protected void setOptionalSettings() {
        this.setDbLanguage();

        if (!isEmpty(environment.getOracleWalletLocation())) {
            System.setProperty("oracle.net.wallet_location", environment.getOracleWalletLocation());
        }

        if (!isEmpty(environment.getOracleTNSLocation())) {
            System.setProperty("oracle.net.tns_admin", environment.getOracleTNSLocation());
        }
    }

    protected void setDbLanguage() {
        // Falls back to Environment.DEFAULT_LANGUAGE when the language is null or empty. For
        // example, "pt_BR" yields Locale("pt", "BR"), "en" yields Locale("en"), and parts after
        // the second are ignored.
        String language = isEmpty(this.environment.getLanguage())? Environment.DEFAULT_LANGUAGE: this.environment.getLanguage();

        String[] languageParts = language.split("_");
        Locale locale;
        if (languageParts.length == 1) {
            locale = new Locale(languageParts[0]);
        } else {
            locale = new Locale(languageParts[0], languageParts[1]);
        }

        // Changes the default for the whole JVM, not just this provider.
        Locale.setDefault(locale);
    }

    protected boolean isEmpty(String value) {
        return (value == null || value.isEmpty());
    }
}
