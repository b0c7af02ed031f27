package com.evsato.zmartDataCollector.model.query;

import com.evsato.zmartDataCollector.aspects.ExceptionLoggable;
import com.evsato.zmartDataCollector.aspects.Loggable;

public class DefaultQueryBuilderFactory implements QueryBuilderFactory
{
  public String ProcessId = "";

  @Loggable
  @ExceptionLoggable
  public QueryBuilder factory(String driverClass, String processId) throws Exception
  {
    this.ProcessId = processId;
    if (driverClass.equals("oracle.jdbc.driver.OracleDriver")) {
      return new OracleQueryBuilder();
    }
    if (driverClass.equals("com.microsoft.sqlserver.jdbc.SQLServerDriver")) {
      return new SQLServerQueryBuilder();
    }
    if (driverClass.equals("Spreadsheet")) {
      return new SpreadsheetBuilder();
    }
    if (driverClass.equals("com.mysql.cj.jdbc.Driver")) {
      return new MySQLQueryBuilder();
    }

    throw new Exception(driverClass + " jdbc driver not found.");
  }
}
