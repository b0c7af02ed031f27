package com.evsato.zmartDataCollector.model.query;

import com.evsato.zmartDataCollector.aspects.ExceptionLoggable;
import com.evsato.zmartDataCollector.aspects.Loggable;
import com.evsato.zmartDataCollector.service.DefaultImport;
import com.evsato.zmartDataCollector.webSocket.WebSocketMessageData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class DefaultQueryRunner implements QueryRunner {
    public static final String[] NUMBER_TYPES = new String[] { "number", "binary_float", "binary_double", "decimal",
            "int", "numeric", "float", "double", "real", "tinyint", "smallint", "mediumint", "bigint", "long" };
    public String ProcessId = "";

    public DefaultQueryRunner() {
    }

    public ArrayList<LinkedHashMap<String, Object>> execQuery(Connection clientConnection, String query,
            String processId) throws SQLException, Exception {
        this.ProcessId = processId;
        return this.execQuery(clientConnection, query);
    }

    @Loggable
    @ExceptionLoggable
    public ArrayList<LinkedHashMap<String, Object>> execQuery(Connection clientConnection, String query)
            throws SQLException, Exception {

        try {
            Statement statement = clientConnection.createStatement();
            ResultSet rs = statement.executeQuery(query);
            ColumnMetaData[] columns = this.extractColumnsMetaDataFromResultSet(rs);
            ArrayList<LinkedHashMap<String, Object>> rows = new ArrayList();

            while (rs.next()) {
                LinkedHashMap<String, Object> row = new LinkedHashMap();
                ColumnMetaData[] columnArray = columns;
                int count = columns.length;

                for (int j = 0; j < count; ++j) {
                    ColumnMetaData column = columnArray[j];
                    row.put(column.name, this.convertDbTypeToSystemType(rs, column.name, column.type));
                }

                rows.add(row);
            }

            clientConnection.commit();
            if (statement != null) {
                statement.close();
            }

            return rows;
        } catch (Exception e) {
            throw e;
        }
    }

    public void execQueryNotPage(Connection clientConnection, String query, WebSocketMessageData messageData,
            DefaultImport DefaultImport, String processId) throws SQLException, Exception {
        this.ProcessId = processId;
        this.execQueryNotPage(clientConnection, query, messageData, DefaultImport);
    }

    protected String removeCommentInQuery(String query) {
        query = query.replaceAll("(/\\*.*?\\*/)|(--.*?($|\\n))", "");
        return query;
    }

    /**
     * Maps the position of each named parameter in the query to its bound value,
     * ordered by position.
     */
    public Map<Integer, String> NamedParamStatement(String query, LinkedHashMap<String, String> paramsBind)
            throws SQLException {
        LinkedHashMap<Integer, String> paramsNames = new LinkedHashMap();
        query = this.removeCommentInQuery(query);
        String queryUp = query.toUpperCase();
        paramsBind.forEach((k, v) -> {
            String param = ":" + k;
            int index = queryUp.indexOf(param);

            for (; index >= 0; index = queryUp.indexOf(param, index + 1)) {
                paramsNames.put(index, v);
            }

        });
        return new TreeMap(paramsNames);
    }

    @Loggable
    @ExceptionLoggable
    public void execQueryNotPage(Connection clientConnection, String query, WebSocketMessageData messageData,
            DefaultImport DefaultImport) throws SQLException, Exception {

        try {
            String process = messageData.getProcess();
            String organizationId = messageData.getOrganizationId();
            DefaultImport.syncStartNotPage(organizationId, process);

            PreparedStatement statement = clientConnection.prepareStatement(query);
            Map<Integer, String> paramOrder = this.NamedParamStatement(query, messageData.getParamsBind());
            int countParams = 0;

            int page;
            for (Iterator<Integer> i = paramOrder.keySet().iterator(); i.hasNext(); statement.setString(countParams,
                    (String) paramOrder.get(page))) {
                page = (Integer) i.next();
                ++countParams;
            }

            ResultSet rs = statement.executeQuery();
            ColumnMetaData[] columns = this.extractColumnsMetaDataFromResultSet(rs);
            int rowPage = messageData.getPageSize();
            int rows = 0;
            page = 0;
            ArrayList<LinkedHashMap<String, Object>> objInsert = new ArrayList();

            while (rs.next()) {
                ++rows;
                LinkedHashMap<String, Object> row = new LinkedHashMap();
                ColumnMetaData[] columnArray = columns;
                int count = columns.length;

                for (int j = 0; j < count; ++j) {
                    ColumnMetaData column = columnArray[j];
                    row.put(column.name, this.convertDbTypeToSystemType(rs, column.name, column.type));
                }

                objInsert.add(row);
                if (rows == rowPage) {
                    rows = 0;
                    ++page;
                    DefaultImport.sendToSyncNotPage(organizationId, process, page, objInsert);
                    objInsert = new ArrayList();
                }
            }

            if (!objInsert.isEmpty()) {
                ++page;
                DefaultImport.sendToSyncNotPage(organizationId, process, page, objInsert);
            }

            DefaultImport.syncProcessLengthNotPage(organizationId, process, page);

            clientConnection.commit();

            if (statement != null) {
                statement.close();
            }

        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Executes a script made of any kind of statement.
     */
    @Loggable
    @ExceptionLoggable
    public void execScript(Connection clientConnection, String query) throws SQLException, Exception {

        Statement statement = clientConnection.createStatement();
        statement.execute(query);
        if (statement != null) {
            statement.close();
        }
    }

    protected Object convertDbTypeToSystemType(ResultSet rs, String column, String dbType) throws SQLException {
        return Arrays.asList(NUMBER_TYPES).indexOf(dbType.toLowerCase()) != -1 ? new Double(rs.getDouble(column))
                : rs.getObject(column);
    }

    public ColumnMetaData[] getColumnsMetaData(Connection clientConnection, String query) throws SQLException {
        Statement statement = clientConnection.createStatement();
        ResultSet rs = statement.executeQuery(query);
        return this.extractColumnsMetaDataFromResultSet(rs);
    }

    protected ColumnMetaData[] extractColumnsMetaDataFromResultSet(ResultSet rs) throws SQLException {
        ArrayList<ColumnMetaData> columnsList = new ArrayList();
        ResultSetMetaData rsMeta = rs.getMetaData();
        int columnCount = rsMeta.getColumnCount();

        for (int i = 1; i <= columnCount; ++i) {
            String columnName = rsMeta.getColumnName(i);
            String columnType = rsMeta.getColumnTypeName(i);
            columnsList.add(new ColumnMetaData(columnName, columnType));
        }

        ColumnMetaData[] columns = new ColumnMetaData[0];
        columns = (ColumnMetaData[]) columnsList.toArray(columns);
        return columns;
    }
}
