/*
 * Declares operations on a client database: resolving a driver class for a process, running
 * selects that return rows as insertion-ordered string-keyed maps, reading column metadata and
 * running scripts. Queries come either as raw SQL or inside WebSocketMessageData, optionally tied
 * to a process id.
 */
package com.evsato.zmartDataCollector.model;

import com.evsato.zmartDataCollector.entity.Subprocess;
import com.evsato.zmartDataCollector.model.query.ColumnMetaData;
import com.evsato.zmartDataCollector.service.DefaultImport;
import com.evsato.zmartDataCollector.webSocket.WebSocketMessageData;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public interface ClientEntityManager {
    /**
     * The driver class is looked up per process id, from either message data or a Subprocess.
     */
    public String getConnectionDriverClass(String processId, WebSocketMessageData messageData);

    String getConnectionDriverClass(String processId, Subprocess subprocess);

    public ArrayList<LinkedHashMap<String, Object>> execQuery(String selectSQL) throws SQLException, Exception;
        
    public ColumnMetaData[] getColumnsMetaData(String selectSQL) throws SQLException, Exception;        
            
    public ArrayList<LinkedHashMap<String, Object>> execQuery(WebSocketMessageData messageData) throws Exception;
        
    public ArrayList<LinkedHashMap<String, Object>> execQuery(WebSocketMessageData messageData, String processId) throws Exception;

    /**
     * execQueryNotPage variants also take a DefaultImport and, optionally, a process id.
     */
    public ArrayList<LinkedHashMap<String, Object>> execQueryNotPage(WebSocketMessageData messageData, DefaultImport defaultImport) throws Exception;
    public ArrayList<LinkedHashMap<String, Object>> execQueryNotPage(WebSocketMessageData messageData, DefaultImport defaultImport, String processId) throws Exception;
        
    public ColumnMetaData[] getColumnsMetaData(WebSocketMessageData messageData) throws Exception;              
            
    /**
     * Returns no rows; failures are reported only by exception.
     */
    public void execScript(String scriptSQL, WebSocketMessageData messageData) throws Exception;                       
    
}
