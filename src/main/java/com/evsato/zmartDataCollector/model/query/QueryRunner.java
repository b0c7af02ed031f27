/*
 * Contract for running SQL over a client's JDBC connection. The execQuery pair hands back rows as
 * ordered column-to-value maps, while the execQueryNotPage pair returns nothing, so any results it
 * produces leave through the WebSocketMessageData and DefaultImport it receives. Each pair has an
 * overload that also takes a process id. execScript runs a query text without producing a result,
 * and getColumnsMetaData describes a query's columns.
 */
package com.evsato.zmartDataCollector.model.query;

import com.evsato.zmartDataCollector.service.DefaultImport;
import com.evsato.zmartDataCollector.webSocket.WebSocketMessageData;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public interface QueryRunner {
    ArrayList<LinkedHashMap<String, Object>> execQuery(Connection clientConnection, String query, String processId) throws SQLException, Exception;

    ArrayList<LinkedHashMap<String, Object>> execQuery(Connection clientConnection, String query) throws SQLException, Exception;

    void execQueryNotPage(Connection clientConnection, String query, WebSocketMessageData messageData, DefaultImport defaultImport, String processId) throws SQLException, Exception;

    void execQueryNotPage(Connection clientConnection, String query, WebSocketMessageData messageData, DefaultImport defaultImport) throws SQLException, Exception;

    void execScript(Connection clientConnection, String query) throws SQLException, Exception;

    ColumnMetaData[] getColumnsMetaData(Connection clientConnection, String query) throws SQLException;
}
