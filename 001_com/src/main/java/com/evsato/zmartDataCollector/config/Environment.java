package com.evsato.zmartDataCollector.config;

public interface Environment {
    String DEFAULT_LANGUAGE = "pt_BR";

    String getDriver();

    String getUsername();

    String getPassword();

    String getDbUrl();

    String getDialect();

    String getLanguage();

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
}
