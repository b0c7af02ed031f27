/*
 * Declares a factory that turns a driver class name and process id into a QueryBuilder, with
 * constants for recognised driver names.
 */
package com.evsato.zmartDataCollector.model.query;

public interface QueryBuilderFactory {
    public String ORACLE_DRIVER_CLASS = "oracle.jdbc.driver.OracleDriver";
    public String SQL_SERVER_DRIVER_CLASS = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
    public String MYSQL_DRIVER_CLASS = "com.mysql.cj.jdbc.Driver";
    /**
     * Unlike the three JDBC driver class names above, this is a plain label for a spreadsheet
     * source.
     */
    public String SPREADSHEET_DRIVER_CLASS = "Spreadsheet";

    public QueryBuilder factory(final String driverClass, final String processId) throws Exception;
}
