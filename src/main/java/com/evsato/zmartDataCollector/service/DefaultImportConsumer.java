/*
 * Runs as a worker thread that keeps taking queued subprocesses for one importation, runs each
 * one's paged query against a client database, and posts the rows to a sync endpoint. run calls
 * consume until it fails, and consume fails once the queue is empty. Each page gets a marker file
 * under "processes", created before fetching and deleted after the post ends. A static lock,
 * shared by every instance, guards taking rows from the queue. The mutable ProcessId field is
 * rewritten by most methods, so it holds whichever id was set last.
 */
package com.evsato.zmartDataCollector.service;

import com.google.inject.Inject;
import com.evsato.zmartDataCollector.aspects.ExceptionLoggable;
import com.evsato.zmartDataCollector.aspects.Loggable;
import com.evsato.zmartDataCollector.entity.Subprocess;
import com.evsato.zmartDataCollector.http.HttpEngine;
import com.evsato.zmartDataCollector.model.ClientEntityManager;
import com.evsato.zmartDataCollector.model.ZmartEntityManager;
import com.evsato.zmartDataCollector.model.query.QueryBuilder;
import com.evsato.zmartDataCollector.model.query.QueryBuilderFactory;
import com.evsato.zmartDataCollector.util.Utilities;
import com.evsato.zmartDataCollector.webSocket.WebSocketMessageData;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class DefaultImportConsumer extends Thread implements ImportConsumer {

	/**
	 * Static, so all consumers in the JVM synchronise on this one monitor inside consume.
	 */
	public static final Object lock = new Object();

	protected ZmartEntityManager zmartEntityManager;
	protected ClientEntityManager clientEntityManager;
	protected HttpEngine httpEngine;
	protected QueryBuilder queryBuilder;
	protected QueryBuilderFactory queryBuilderFactory;
	protected Utilities utilities;
	/**
	 * Set to the bare process id by run, consume, fetchItems and getQueryBuilder, but to the
	 * "process_page" marker name by createProcessFile.
	 */
	public String ProcessId = "";
    public String importationId = "";

	@Inject
	public DefaultImportConsumer(
		ZmartEntityManager zmartEntityManager, 
		ClientEntityManager clientEntityManager,
		HttpEngine httpEngine,
		QueryBuilderFactory queryBuilderFactory,
		Utilities utilities,
        String importationId
	) {
		this.zmartEntityManager = zmartEntityManager;
		this.clientEntityManager = clientEntityManager;
		this.httpEngine = httpEngine;
		this.queryBuilderFactory = queryBuilderFactory;
		this.utilities = utilities;
		this.importationId = importationId;
	}

	@Loggable
	@ExceptionLoggable
	@Override
	public void run() {
		try {
			Subprocess subprocess;
			// Any exception from consume, including the empty-queue one, becomes a null subprocess
			// and ends the loop.
			do {
				try {
					subprocess = consume(importationId);
				} catch (Exception e) {
					subprocess = null;
				}
				if (subprocess != null) {
					String processId = "";
					try {
						ProcessId = subprocess.getProcess();
						String page = String.valueOf(subprocess.getPage());
						// For example, process "imp7" with page 3 gives the marker name "imp7_3".
						processId = ProcessId + "_" + page;
						createProcessFile(processId);
						
						ArrayList<LinkedHashMap<String,Object>> items = fetchItems(subprocess);
						
						String process = subprocess.getProcess();
						String organizationId = subprocess.getOrganizationId();
						// The post is not awaited, so the loop takes the next subprocess while
						// this future finishes in the background; the final copy lets the lambdas
						// below capture the name.
						String finalProcessId = processId;
						// On failure, drop the remaining subprocesses and report; the marker file is removed either way
						sendToSync(organizationId, subprocess, items)
						.exceptionally(error -> {
							try {
								deleteProcessFile(finalProcessId);
								utilities.removeAllSubprocessFromAProcess(process);
								notifyError(organizationId, process, error.getMessage(), error);
								// Returning null turns the failed future into a completed one, so
								// the chained delete step still runs.
								return null;
							} catch (Exception e) {
								throw new RuntimeException(e);
							}
						})
						.thenRunAsync(() -> deleteProcessFile(finalProcessId));
						
					} catch (Exception e) {
						// processId is still empty only if the failure came before the marker name
						// was built, so there is no file to remove; the rethrow then stops the
						// thread through the outer catch.
						if(!processId.equals("")) {
							deleteProcessFile(processId);
						}
						throw new RuntimeException(e);
					}
				}
			} while (subprocess != null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Loggable
	@ExceptionLoggable
	protected Subprocess consume(String importationId) throws Exception {
		// Shared lock so concurrent consumers never take the same subprocess
		synchronized (lock) {
			// The importation id has its quotes doubled before it is spliced into the query, and
			// only the first matching row is used.
			List<?> subProcesses = zmartEntityManager.find("from Subprocess where process = '" + quoteLiteral(importationId) + "' ");
			if(subProcesses.isEmpty()) {
				throw new Exception("There isn't a subprocess to consume");
			}
			Subprocess subprocess = (Subprocess) subProcesses.get(0);
			ProcessId = subprocess.getProcess();
			// The row is deleted before its page is processed, so a page that fails is not put
			// back in the queue.
			zmartEntityManager.removeRow(subprocess);
			return subprocess ;
		}
	}

	private static String quoteLiteral(String value) {
		// Null passes through unchanged, and "a'b" becomes "a''b".
		return value == null ? null : value.replace("'", "''");
	}

	@Loggable
	@ExceptionLoggable
	protected ArrayList<LinkedHashMap<String,Object>> fetchItems(Subprocess subprocess) throws SQLException, Exception {
		ProcessId = subprocess.getProcess();
		QueryBuilder queryBuilder = getQueryBuilder(subprocess)
			.setSelect(subprocess.getQuery())
			.setKeys(subprocess.getQueryKeysAsArray())
			.setPage(subprocess.getPage())
			.setPageSize(subprocess.getPageSize())
		;
		// Plain and SSL connection details and the driver settings are copied across, so the
		// client query uses this subprocess's own database.
		WebSocketMessageData msgData = new WebSocketMessageData();
		msgData.setDbUrl(subprocess.getDbUrl());
		msgData.setUserName(subprocess.getUserName());
		msgData.setPassword(subprocess.getPassword());
		msgData.setDbUrlSsl(subprocess.getDbUrlSsl());
		msgData.setUserNameSsl(subprocess.getUserNameSsl());
		msgData.setPasswordSsl(subprocess.getPasswordSsl());
		msgData.setDriverClass(subprocess.getDriverClass());
		msgData.setOracleWalletUse(subprocess.getOracleWalletUse());
		msgData.setQuery(queryBuilder.build(ProcessId));
		
		return clientEntityManager.execQuery(msgData,ProcessId);
	}

	@Loggable
	@ExceptionLoggable
	protected CompletableFuture<Void> sendToSync(String organizationId, Subprocess subprocess, ArrayList<LinkedHashMap<String,Object>> items) throws Exception {
		// For example, process "imp7" with page 3 posts to "/sync/imp7/3".
		String path = "/sync/" + subprocess.getProcess() + "/" + subprocess.getPage();
		LinkedHashMap<String, Object> data = new LinkedHashMap<>();
		data.put("requestType", "DataSet");
		data.put("dataset", items);
		data.put("organization", organizationId);
		// The same organization id is sent under both keys.
		data.put("organizationId", organizationId);
		return httpEngine.post(path, data);
	}

	protected QueryBuilder getQueryBuilder(Subprocess subprocess) throws Exception {
		ProcessId = subprocess.getProcess();
		// The builder is chosen by the connection's driver class name and is also kept in the
		// queryBuilder field.
		String driverClassName = clientEntityManager.getConnectionDriverClass(ProcessId, subprocess);
		queryBuilder = queryBuilderFactory.factory(driverClassName, ProcessId);
		return queryBuilder;
	}

	@Loggable
	@ExceptionLoggable
	public CompletableFuture<Void> notifyError(String organizationId, String process, String message, Throwable e) throws Exception {
		LinkedHashMap<String, Object> error = new LinkedHashMap<>();
		error.put("message", message);
		// The stack trace is sent as the array of frames, not as text.
		error.put("trace", e.getStackTrace());
		LinkedHashMap<String, Object> data = new LinkedHashMap<>();
		data.put("requestType", "Row");
		data.put("row", error);
		data.put("organization", organizationId);
		data.put("organizationId", organizationId);
		return httpEngine.post("/notifyError/" + process, data);
	}
	
	
	@Loggable
	@ExceptionLoggable
	public void createProcessFile(String processId) {
		ProcessId = processId;
		File dirProcess = new File("processes");
		// The relative "processes" directory is made under the working directory, and the result
		// of mkdirs is ignored; createNewFile leaves an existing file as it is.
		if(!dirProcess.isDirectory()) {
			dirProcess.mkdirs();
		}
		
		try {
			File file = new File("processes/" + processId);
			file.createNewFile();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}	
	
	@Loggable
	@ExceptionLoggable
	protected void deleteProcessFile(String processId) {
		File file = new File("processes/" + processId);
		// The result of delete is ignored, so a missing marker raises no error.
		file.delete();
	}
	
}
