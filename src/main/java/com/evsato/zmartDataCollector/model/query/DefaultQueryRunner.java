/*
 * Runs SQL on a JDBC connection supplied by the caller and turns each result row into an ordered
 * map from column label to value. Numeric columns come back as Double, or as BigDecimal once a
 * value reaches 2^53. execQuery reads every row into one list. execQueryNotPage binds :NAME
 * parameters in the order they appear, streams the result and hands it to DefaultImport in batches
 * of the message's page size, between a start call and a final page-count call. Both read column
 * labels and types from the result set metadata before any row, and commit on the connection after
 * reading.
 */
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
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DefaultQueryRunner implements QueryRunner {
    /**
     * Checked against the lower-cased database type name; a column whose type is listed here is
     * read through getDouble, and any other column through getObject.
     */
    public static final String[] NUMBER_TYPES = {
        "number",
        "binary_float",
        "binary_double",
        "decimal",
        "int",
        "numeric",
        "float",
        "double",
        "real",
        "tinyint",
        "smallint",
        "mediumint",
        "bigint",
        "long"
    };
    /**
     * Set by the processId overloads just before they delegate, so it holds the id of the latest
     * such call on this instance.
     */
    public String ProcessId = "";

    @Override
    public ArrayList<LinkedHashMap<String, Object>> execQuery(Connection clientConnection, String query, String processId) throws SQLException, Exception {
        this.ProcessId = processId;
        return this.execQuery(clientConnection, query);
    }
	
	@Override
	@Loggable
	@ExceptionLoggable
	public ArrayList<LinkedHashMap<String, Object>> execQuery(Connection clientConnection, String query) throws SQLException, Exception
	{
		// All rows are collected in memory before returning; the commit comes after the result set
		// is fully read and before the statement is closed.
		Statement statement = clientConnection.createStatement();
		ResultSet rs = statement.executeQuery(query);
		ColumnMetaData[] columns = extractColumnsMetaDataFromResultSet(rs);
		ArrayList<LinkedHashMap<String, Object>> rows = new ArrayList<LinkedHashMap<String, Object>>();
		while (rs.next()) {
			LinkedHashMap<String, Object> row = new LinkedHashMap<String, Object>();
			for(ColumnMetaData column : columns) {
				// Keys are column labels, so a repeated label keeps the last column's value at the
				// first column's position in the map.
				row.put(column.name, convertDbTypeToSystemType(rs, column.name, column.type));
			}
			rows.add(row);
		}
		clientConnection.commit();
		if (statement != null) statement.close();
		return rows;
	}

    @Override
    public void execQueryNotPage(Connection clientConnection, String query, WebSocketMessageData messageData, DefaultImport defaultImport, String processId) throws SQLException, Exception {
        this.ProcessId = processId;
        this.execQueryNotPage(clientConnection, query, messageData, defaultImport);
    }

    protected String removeCommentInQuery(String sql) {
        sql = sql.replaceAll(
            "(/\\*(?s:.*?)\\*/)|"
            + "(--.*?($|\\n))", ""
        );
        return sql;
    }

    // Maps each position of ":KEY" in the comment-free query to its bind value, ordered by position.
    public Map<Integer, String> NamedParamStatement(String sql, LinkedHashMap<String, String> paramsBind) throws SQLException {
        LinkedHashMap<Integer, String> values = new LinkedHashMap<>();

        sql = removeCommentInQuery(sql);
        // Positions are taken in this comment-free upper-case copy, so they are not positions in
        // the original query; only their order is used. The key itself is not upper-cased, so only
        // a key written in capitals can match.
        String finalSql = sql.toUpperCase();

        paramsBind.forEach((key, param) -> {
            String paramSql = ":" + key;
            // a name only, not the start of a longer one
            for (Matcher res = Pattern.compile(Pattern.quote(paramSql) + "(?![\\w$#])").matcher(finalSql); res.find(); )
                values.put(res.start(), param);
        });
        // forEach visits keys, not positions, so the TreeMap re-sorts by position, and a key used
        // twice yields two entries; ":B ... :A ... :B" with keys A and B gives B, A, B.
        return new TreeMap<>(values);
    }

    @Override
    @Loggable
    @ExceptionLoggable
	public void execQueryNotPage(Connection clientConnection, String query, WebSocketMessageData messageData, DefaultImport defaultImport) throws SQLException, Exception
	{
        String process = messageData.getProcess();
        String organizationId = messageData.getOrganizationId();

	    // Start is signalled before the statement is prepared, so it is sent even when preparing
	    // or running the query fails.
	    defaultImport.syncStartNotPage(organizationId, process);

        int pageSize = messageData.getPageSize();
		PreparedStatement statement = clientConnection.prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

		try
        {
			// The fetch size asks the driver to pull rows in chunks matching the batch size.
			statement.setFetchSize(pageSize);

            Map<Integer, String> values = NamedParamStatement(query, messageData.getParamsBind());

            // The n-th placeholder in query order is bound to JDBC index n, always as a string.
            int index = 0;
            for(Object  key : values.keySet()) {
                index++;
                statement.setString(index, values.get(key));
            }

			ResultSet rs = statement.executeQuery();
			ColumnMetaData[] columns = extractColumnsMetaDataFromResultSet(rs);
			int countRows = 0;
            int page = 0;
			ArrayList<LinkedHashMap<String, Object>> rows = new ArrayList<LinkedHashMap<String, Object>>();

			while (rs.next()) {
                countRows++;

				LinkedHashMap<String, Object> row = new LinkedHashMap<String, Object>();
				for(ColumnMetaData column : columns) {
					row.put(column.name, convertDbTypeToSystemType(rs, column.name, column.type));
				}
				rows.add(row);

                // Batches are numbered from 1: a page size of 500 and 1203 rows send pages 1 and 2
                // with 500 rows here, then page 3 with 203 after the loop, and a length of 3. With
                // a page size of 0, countRows never matches, so all rows go out as one page.
                if(countRows == pageSize){
                    countRows = 0;
                    page++;

                    defaultImport.sendToSyncNotPage(organizationId, process, page, rows);

                    // A fresh list is made instead of clearing, so the list just handed to
                    // sendToSyncNotPage is not altered by later rows.
                    rows = new ArrayList<LinkedHashMap<String, Object>>();
                }
            }

            if(!rows.isEmpty()){
                page++;
                defaultImport.sendToSyncNotPage(organizationId, process, page, rows);
            }

            // An empty result sends no page and reports a length of 0.
            defaultImport.syncProcessLengthNotPage(organizationId, process, page);

            clientConnection.commit();

            if (statement != null){
                statement.close();
            }
		}
        catch (Exception e) {
            // Close failures are swallowed so that the original exception is the one rethrown.
            try{
                if (statement != null){
                    statement.close();
                }
            }catch (Exception ex){}
		    throw e;
        }
	}
	
	@Override
	@Loggable
	@ExceptionLoggable
    public void execScript(Connection clientConnection, String query) throws SQLException, Exception
    {
        // Runs the text through execute, discarding any result set or update count, and closes the
        // statement even when execution fails.
        Statement statement = clientConnection.createStatement();
        try {
            statement.execute(query);
        } finally {
            statement.close();
        }
    }

	protected Object convertDbTypeToSystemType(ResultSet rs, String column, String dbType) throws SQLException{
        // Only an exact match after lower-casing counts as numeric; any other type name is
        // returned through getObject as the driver gives it.
        if(Arrays.asList(NUMBER_TYPES).indexOf(dbType.toLowerCase()) != -1){
            // NULL stays null; an integer past 2^53, which a double can't hold, stays exact
            double value = rs.getDouble(column);
            if (rs.wasNull()) return null;
            // Example: a BIGINT of 9007199254740993 reads as the double 9007199254740992.0, which
            // is not below 2^53, so it is read again as an exact BigDecimal; 12.5 stays Double
            // 12.5.
            return Math.abs(value) < 0x1p53 || Double.isInfinite(value) ? Double.valueOf(value) : rs.getBigDecimal(column);
        }
        return rs.getObject(column);
	}

	@Override
	public ColumnMetaData[] getColumnsMetaData(Connection clientConnection, String query) throws SQLException
    {
		// The query is executed in full only to read its column metadata; next() is never called.
		Statement statement = clientConnection.createStatement();
		ResultSet rs = statement.executeQuery(query);
		ColumnMetaData[] columns = extractColumnsMetaDataFromResultSet(rs);
		statement.close();
		return columns;
    }

    protected ColumnMetaData[] extractColumnsMetaDataFromResultSet(ResultSet rs) throws SQLException
    {
        ArrayList<ColumnMetaData> columnsList = new ArrayList<ColumnMetaData>();
        ResultSetMetaData rsMeta = rs.getMetaData();
        int columnCount = rsMeta.getColumnCount();

        for (int i = 1; i <= columnCount; i++) {
            // Labels rather than names, so an alias given with AS becomes the map key; metadata
            // indices start at 1.
            String columnName = rsMeta.getColumnLabel(i);
            String columnType = rsMeta.getColumnTypeName(i);
            columnsList.add(new ColumnMetaData(columnName, columnType));
        }

        ColumnMetaData[] columns = new ColumnMetaData[0];
        return columnsList.toArray(columns);
    }
}
