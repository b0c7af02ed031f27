/*
 * Picks a QueryBuilder by exact match of a JDBC driver class name, storing the caller's process id
 * first.
 */
package com.evsato.zmartDataCollector.model.query;

import com.evsato.zmartDataCollector.aspects.ExceptionLoggable;
import com.evsato.zmartDataCollector.aspects.Loggable;

public class DefaultQueryBuilderFactory implements QueryBuilderFactory
{
  /**
   * Overwritten by each factory call, so it holds the latest call's id.
   */
  public String ProcessId = "";

  @Loggable
  @ExceptionLoggable
  public QueryBuilder factory(String driverClass, String processId) throws Exception
  {
    // Set before matching, so even a failing call replaces the stored id.
    this.ProcessId = processId;
    // A null driverClass throws NullPointerException here.
    if (driverClass.equals(ORACLE_DRIVER_CLASS)) {
      return new OracleQueryBuilder();
    }
    if (driverClass.equals(SQL_SERVER_DRIVER_CLASS)) {
      return new SQLServerQueryBuilder();
    }
    if (driverClass.equals(SPREADSHEET_DRIVER_CLASS)) {
      return new SpreadsheetBuilder();
    }
    if (driverClass.equals(MYSQL_DRIVER_CLASS)) {
      return new MySQLQueryBuilder();
    }

    // Reached by any name matching none of the four constants.
    throw new Exception(driverClass + " jdbc driver not found.");
  }
}
