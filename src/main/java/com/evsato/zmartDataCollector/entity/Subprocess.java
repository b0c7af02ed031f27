/*
 * Carries one page of an importation together with the query and the connection settings for that
 * page. The constructor derives importationId from the process id and flattens queryKeys into one
 * comma-joined string that fits a single column, and getQueryKeysAsArray turns it back into an
 * array. ImportJobsTest persists two pages of one process and expects an onError event for that
 * process to remove both.
 */
package com.evsato.zmartDataCollector.entity;

// A page of an importation waiting in the local store (subprocess.hbm.xml) for a consumer
public class Subprocess {
    protected Long id;
    protected String importationId;
    protected String organizationId;
    protected String process;
    protected String query;
    protected String queryKeys;
    protected int page;
    protected int pageSize;
    protected String userName;
    protected String password;
    protected String dbUrl;
    protected String userNameSsl;
    protected String passwordSsl;
    protected String dbUrlSsl;
    protected String driverClass;
    /**
     * No constructor argument sets this, so an instance built with the full constructor returns
     * null from getDialect.
     */
    protected String dialect;
    protected String oracleWalletUse;

    /**
     * An empty constructor lets the persistence layer create instances when loading rows.
     */
    public Subprocess() {
    }

    public Subprocess(String organizationId, String process, String query, String[] queryKeys, int page, int pageSize,
                      String userName, String password, String dbUrl, String userNameSsl, String passwordSsl,
                      String dbUrlSsl, String driverClass, String oracleWalletUse) {
        this.importationId = getImportationIdByProcess(process);
        this.organizationId = organizationId;
        this.process = process;
        this.query = query;
        // Example: {"id","name"} becomes "id,name"; a null array stays null rather than becoming
        // an empty string.
        this.queryKeys = queryKeys == null ? null : String.join(",", queryKeys);
        this.page = page;
        this.pageSize = pageSize;
        this.userName = userName;
        this.password = password;
        this.dbUrl = dbUrl;
        this.userNameSsl = userNameSsl;
        this.passwordSsl = passwordSsl;
        this.dbUrlSsl = dbUrlSsl;
        this.driverClass = driverClass;
        this.oracleWalletUse = oracleWalletUse;
    }

    // A process id is "<importation id>_<run>"
    public static String getImportationIdByProcess(String process) {
        // The first underscore splits: "paged_1" gives "paged", "a_b_2" gives "a", and a value
        // without one is returned whole; a null process throws NullPointerException.
        int separator = process.indexOf('_');
        return separator < 0 ? process : process.substring(0, separator);
    }

    public String[] getQueryKeysAsArray() {
        // Null and "" both give an empty array, so callers never see null; "id,name" gives
        // {"id","name"}.
        return (queryKeys == null || queryKeys.isEmpty()) ? new String[0] : queryKeys.split(",");
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public String getProcess() {
        return process;
    }

    public String getQuery() {
        return query;
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getDbUrl() {
        return dbUrl;
    }

    public String getUserNameSsl() {
        return userNameSsl;
    }

    public String getPasswordSsl() {
        return passwordSsl;
    }

    public String getDbUrlSsl() {
        return dbUrlSsl;
    }

    public String getDriverClass() {
        return driverClass;
    }

    public String getDialect() {
        return dialect;
    }

    public String getOracleWalletUse() {
        return oracleWalletUse;
    }
}
