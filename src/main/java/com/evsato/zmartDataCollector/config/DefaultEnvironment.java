/*
 * Holds the collector's settings and serves them through the Environment interface, one getter per
 * field, each returning the stored value unchanged except the two paging flags. The fields are
 * protected and have no setters, so values arrive by reflection or through a subclass; the test
 * harness, for one, deserializes environment.json into this class with Gson. Most settings stay
 * raw strings and are interpreted by their readers, such as SendEmail putting the mail ones into
 * JavaMail properties.
 */
package com.evsato.zmartDataCollector.config;

public class DefaultEnvironment implements Environment {
    protected String clientRoom;
    protected String driverClass;
    protected String username;
    protected String password;
    protected String dbUrl;
    protected String dialect;
    protected String language;
    protected String socketServerOrigin;
    protected String socketServerHost;
    protected String socketNamespace;
    protected String socketServerKey;
    /**
     * A real boolean, returned as stored; an absent setting reads as false.
     */
    protected boolean logAll;
    /**
     * Kept as text and turned into a flag only by isNotPageEnabled, which accepts exactly "true".
     */
    protected String notPage;
    protected String notPageSync;
    /**
     * Returned as stored; an absent setting reads as 0.
     */
    protected int consumers;
    protected String zmartUrl;
    protected int maximumSessionRetries;
    protected String  oracleWalletLocation;
    protected String oracleTNSLocation;
    /**
     * The mail settings are strings because SendEmail.getSession copies them straight into
     * JavaMail Properties; mailSmtpAuth must be exactly "true" for the user name and password to
     * be used.
     */
    protected String mailSmtpHost;
    protected String mailSmtpPort;
    protected String mailSmtpAuth;
    protected String mailSmtpStarttlsEmble;
    protected String mailSmtpUserName;
    protected String mailSmtpPassword;
    protected String mailSmtpDebug;
    protected String mailSmtpSslTrust;
    protected String mailFrom;
    protected String outboundAddress;

    @Override
    public String getMailFrom() {
        return this.mailFrom;
    }
    
    @Override
    public String getMailSmtpSslTrust(){
        return this.mailSmtpSslTrust;
    }
    
    @Override
    public String getMailSmtpDebug(){
        return this.mailSmtpDebug;
    }
    @Override
    public String getMailSmtpHost(){
        return this.mailSmtpHost;
    }

    @Override
    public String getMailSmtpPort(){
        return this.mailSmtpPort;
    }

    @Override
    public String getMailSmtpAuth(){
        return this.mailSmtpAuth;
    }

    @Override
    public String getMailSmtpStarttlsEmble(){
        return this.mailSmtpStarttlsEmble;
    }

    @Override
    public String getMailSmtpUserName(){
        return this.mailSmtpUserName;
    }

    @Override
    public String getMailSmtpPassword(){
        return this.mailSmtpPassword;
    }
    @Override
    public String getDriver(){
        return driverClass;
    }
    @Override
    public String getUsername(){
        return username;
    }
    @Override
    public String getPassword(){
        return password;
    }
    @Override
    public String getDbUrl(){return dbUrl;}
    @Override
    public String getDialect(){
        return dialect;
    }
    @Override
    public String getLanguage(){
        return language;
    }
    @Override
    public String getClientRoom(){
        return clientRoom;
    }
    @Override
    public String getSocketServerOrigin(){
        return socketServerOrigin;
    }
    @Override
    public String getSocketServerHost(){
        return socketServerHost;
    }
    @Override
    public String getSocketNamespace(){
        return socketNamespace;
    }
    @Override
    public String getSocketServerKey(){
        return socketServerKey;
    }
    @Override
    public boolean isLogAllEnabled(){
        return logAll;
    }
    @Override
    public boolean isNotPageEnabled() {
        // Case-sensitive: "True" or "1" mean disabled, and equals is called on the field, so an
        // unset value throws NullPointerException instead of returning false.
        return this.notPage.equals("true");
    }
    @Override
    public boolean isNotPageSyncEnabled() {
        // Same rule as isNotPageEnabled; ImportJobsTest shows that with it on, the start of an
        // unpaged importation is posted before its first page.
        return this.notPageSync.equals("true");
    }
    @Override
    public int getConsumers(){
        return this.consumers;
    }
    @Override
    public String getZmartUrl() {
        return this.zmartUrl;
    }
    
    @Override
    public String getOracleWalletLocation(){
        return this.oracleWalletLocation;
    }
    
    @Override
    public String getOracleTNSLocation(){
        return this.oracleTNSLocation;
    }

    @Override
    public int getMaximumSessionRetries() {
        return maximumSessionRetries;
    }

    @Override
    public String getOutboundAddress() {
        return this.outboundAddress;
    }
}
