/*
 * Declares every setting the collector reads, from database and socket-server connection details
 * to mail, paging flags and the Zmart URL, so callers depend on this contract and not on how
 * values are stored; the test harness swaps implementations by binding an EnvironmentProvider that
 * returns one.
 */
package com.evsato.zmartDataCollector.config;

public interface Environment {
    String getDriver();

    String getUsername();

    String getPassword();

    String getDbUrl();

    String getDialect();

    String getLanguage();
    /**
     * A public static constant of the interface; DefaultEnvironment.getLanguage does not fall back
     * to it and returns its own field.
     */
    String DEFAULT_LANGUAGE = "pt_BR";

    String getClientRoom();

    String getSocketServerOrigin();

    String getSocketServerHost();

    String getSocketNamespace();

    String getSocketServerKey();

    boolean isLogAllEnabled();

    int getConsumers();

    String getZmartUrl();

    int getMaximumSessionRetries();

    String getOracleWalletLocation();

    String getOracleTNSLocation();

    String getMailSmtpHost();

    String getMailSmtpPort();

    String getMailSmtpAuth();

    String getMailSmtpStarttlsEmble();

    String getMailSmtpUserName();

    String getMailSmtpPassword();

    String getMailSmtpDebug();

    String getMailSmtpSslTrust();

    String getMailFrom();

    boolean isNotPageEnabled();

    boolean isNotPageSyncEnabled();

    // testConnection connects a UDP socket here (nothing is sent) to find the local address
    String getOutboundAddress();
}
