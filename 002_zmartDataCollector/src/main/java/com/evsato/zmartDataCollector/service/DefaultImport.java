package com.evsato.zmartDataCollector.service;

import com.google.inject.Inject;
import com.evsato.zmartDataCollector.aspects.ExceptionLoggable;
import com.evsato.zmartDataCollector.aspects.Loggable;
import com.evsato.zmartDataCollector.config.Environment;
import com.evsato.zmartDataCollector.config.EnvironmentProvider;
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
import java.util.concurrent.CompletableFuture;

public class DefaultImport implements Import {
    private static final String LOG_BEFORE_SCRIPT_START = "Executing script before importation";
    private static final String LOG_BEFORE_SCRIPT_END = "Script before importation executed successfully";
    private static final String LOG_BEFORE_SCRIPT_EMPTY = "Script before importation skipped because it's empty";
    private static final String LOG_AFTER_SCRIPT_START = "Executing script after importation";
    private static final String LOG_AFTER_SCRIPT_END = "Script after importation executed successfully";
    private static final String LOG_AFTER_SCRIPT_SKIPPED = "Script after importation skipped";
    private static final String LOG_AFTER_SCRIPT_EMPTY = "Script after importation skipped because it's empty";
    public static final String PROCESSES_FOLDER = "processes";
    public static final String XLS_FOLDER = "xls";
    public static final String XLS_FILE = "Result";
    public static final String DRIVE_CLASS_ORACLE = "oracle.jdbc.driver.OracleDriver";
    protected Environment environment;
    protected ClientEntityManager clientEntityManager;
    protected ZmartEntityManager zmartEntityManager;
    protected HttpEngine httpEngine;
    protected ImportConsumerFactory importConsumerFactory;
    protected QueryBuilder queryBuilder;
    protected QueryBuilderFactory queryBuilderFactory;
    protected Utilities utilities;
    protected boolean beforeScriptError;
    protected boolean importationError;

    public String ProcessId = "";

    @Inject
    public DefaultImport(
            final EnvironmentProvider envProvider,
            final ClientEntityManager clientEntityManager,
            final ZmartEntityManager zmartEntityManager,
            final HttpEngine httpEngine,
            final ImportConsumerFactory importConsumerFactory,
            final QueryBuilderFactory queryBuilderFactory,
            final Utilities utilities

    ) {
        this.environment = envProvider.get();
        this.clientEntityManager = clientEntityManager;
        this.zmartEntityManager = zmartEntityManager;
        this.httpEngine = httpEngine;
        this.importConsumerFactory = importConsumerFactory;
        this.queryBuilderFactory = queryBuilderFactory;
        this.utilities = utilities;
    }

    @Override
    @Loggable
    @ExceptionLoggable
    public void sync(final WebSocketMessageData msgData) {
        this.beforeScriptError = false;
        this.importationError= false;
        String process = msgData.getProcess();
        String organizationId = msgData.getOrganizationId();
        try {
            if (msgData.getFinality().equals("E")) {

            utilities.when()
                    .thenRunAsync(() -> createProcessFile(process))
                    .thenRunAsync(() -> this.executeScriptBefore(msgData))
                    .thenRunAsync(()-> {try {
                        this.sendEmail(msgData);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }})
                    .exceptionally(error -> {try {
                        this.notifyError(organizationId, process, error.getMessage(), error);
                        return null;
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }})
                    .thenRunAsync(() -> this.executeScriptAfter(msgData))
                    .thenRunAsync(() -> this.deleteProcessFile(process));

            } else {

                if (environment.isNotPageEnabled()) {
                    utilities.when()
                            .thenRunAsync(() -> createProcessFile(process))
                            .thenRunAsync(() -> this.executeScriptBefore(msgData))
                            .thenRunAsync(() -> this.startSyncNotPage(msgData))
                            .exceptionally(error -> { try {
                                this.notifyError(organizationId, process, error.getMessage(), error);
                                return null;
                            } catch (Exception e) {
                                throw new RuntimeException(e);
                            }})
                            .thenRunAsync(() -> this.executeScriptAfter(msgData))
                            .thenRunAsync(() -> this.deleteProcessFile(process));
                } else {
                    utilities.when()
                            .thenRunAsync(() -> createProcessFile(process))
                            .thenRunAsync(() -> this.executeScriptBefore(msgData))
                            .thenRunAsync(() -> this.prepareEnvironment(msgData))
                            .thenRunAsync(() -> this.startSync(msgData))
                            .exceptionally(error -> { try {
                                utilities.removeAllSubprocessFromAProcess(process);
                                this.notifyError(organizationId, process, error.getMessage(), error);
                                return null;
                            } catch (Exception e) {
                                throw new RuntimeException(e);
                            }})
                            .thenRunAsync(() -> this.executeScriptAfter(msgData))
                            .thenRunAsync(() -> this.deleteProcessFile(process));
                }
            }
    } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Loggable
    @ExceptionLoggable
    protected void createProcessFile(final String process) {
        this.ProcessId=process;
        File dir = new File(this.PROCESSES_FOLDER);
        if (!dir.isDirectory()) dir.mkdirs();
        File file;
        try {
            file = this.resolveProcessFile(process);
            file.createNewFile();
        } catch (final IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Loggable
    @ExceptionLoggable
    protected void deleteProcessFile(final String process) {
        File file;
        try {
            file = this.resolveProcessFile(process);
        } catch (final IOException e) {
            throw new RuntimeException(e);
        }
        file.delete();
    }

    private File resolveProcessFile(final String process) throws IOException {
        File base = new File(PROCESSES_FOLDER).getCanonicalFile();
        File file = new File(base, process).getCanonicalFile();
        if (file.equals(base) || !file.toPath().startsWith(base.toPath())) {
            throw new IOException("Invalid process identifier: " + process);
        }
        return file;
    }

    @Loggable
    @ExceptionLoggable
    protected CompletableFuture<Void> sendEmail(final WebSocketMessageData msgData) throws Exception {
        this.ProcessId=msgData.getProcess();
        final SendEmail serviceSendEmail = new SendEmail(this.environment, this.httpEngine);

        serviceSendEmail.sendEmailByQuery(msgData, this.ProcessId , this.clientEntityManager);


        return null;
    }

    @Loggable
    @ExceptionLoggable
    protected CompletableFuture<Void> prepareEnvironment(final WebSocketMessageData msgData) {

        String process = msgData.getProcess();
        this.ProcessId=msgData.getProcess();
        String organizationId = msgData.getOrganizationId();
        int retries = this.environment.getMaximumSessionRetries();
        try {

            this.utilities.removeAllSubprocessFromAImportation(msgData.getProcess());
            ArrayList<Subprocess> subprocesses = this.getSubprocesses(msgData);

            return this.syncProcessLength(organizationId, process, subprocesses.size())
                    .thenRunAsync(() -> this.scheduleSubprocesses(subprocesses, process, retries))
                    .exceptionally(error -> { try {
                        utilities.removeAllSubprocessFromAProcess(process);
                        this.notifyError(organizationId, process, error.getMessage(), error);
                        return null;
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }});
        } catch (Exception e) {
            this.importationError= true;
            throw new RuntimeException(e);
        }
    }

    @Loggable
    @ExceptionLoggable
    protected CompletableFuture<Void> startSyncNotPage(final WebSocketMessageData msgData) {
        this.ProcessId=msgData.getProcess();
        try {
            syncNotPage(msgData);
            return null;
        } catch (Exception e) {
            this.importationError = true;
           throw new RuntimeException(e);
        }
    }

    protected CompletableFuture<Void> logScriptExecution(String organizationId, String process, String logMessage) throws Exception {
        LinkedHashMap<String, Object> row = new LinkedHashMap<>();
        row.put("message", logMessage);

        LinkedHashMap<String, Object> payload = new LinkedHashMap<>();
        payload.put("requestType", "Row");
        payload.put("row", row);
        payload.put("organization", organizationId);
        payload.put("organizationId", organizationId);

        return this.httpEngine.post("/log/" + process, payload);
    }

    @Loggable
    @ExceptionLoggable
    protected void executeScriptBefore(WebSocketMessageData msgData) {
        try {
            if (!msgData.getScriptBefore().equals("")) {
                logScriptExecution(msgData.getOrganizationId(), msgData.getProcess(), LOG_BEFORE_SCRIPT_START);
                this.clientEntityManager.execScript(msgData.getScriptBefore(), msgData);
                logScriptExecution(msgData.getOrganizationId(), msgData.getProcess(), LOG_BEFORE_SCRIPT_END);
            }else{ logScriptExecution(msgData.getOrganizationId(), msgData.getProcess(), LOG_BEFORE_SCRIPT_EMPTY);}
        } catch (Exception e) {
            this.beforeScriptError = true;
            throw new RuntimeException(e);
        }
    }

    @Loggable
    @ExceptionLoggable
    protected void executeScriptAfter(WebSocketMessageData msgData) {
        try {
            if (this.shouldExecuteAfterScript(msgData)) {
                if (!msgData.getScriptAfter().equals("")) {
                    logScriptExecution(msgData.getOrganizationId(), msgData.getProcess(), LOG_AFTER_SCRIPT_START);
                    this.clientEntityManager.execScript(msgData.getScriptAfter(), msgData);
                    logScriptExecution(msgData.getOrganizationId(), msgData.getProcess(), LOG_AFTER_SCRIPT_END);
                }else{logScriptExecution(msgData.getOrganizationId(), msgData.getProcess(), LOG_AFTER_SCRIPT_EMPTY);}
            }

            else {logScriptExecution(msgData.getOrganizationId(), msgData.getProcess(), LOG_AFTER_SCRIPT_SKIPPED);

            }

        } catch (final Exception e) {throw new RuntimeException(e);}
    }

    @Loggable
    protected boolean shouldExecuteAfterScript(final WebSocketMessageData msgData) {
        return (
                (!this.importationError && !this.beforeScriptError) ||
                        (this.beforeScriptError && msgData.getExecAfterIfBeforeScriptError()) ||
                        (this.importationError && msgData.getExecAfterIfImportError())

        );
    }

    @Loggable
    protected ArrayList<Subprocess> getSubprocesses(final WebSocketMessageData msgData) throws SQLException, Exception {
        String organizationId = msgData.getOrganizationId();
        String process = msgData.getProcess();
        this.ProcessId=msgData.getProcess();
        String query = msgData.getQuery();
        String[] queryKeys = msgData.getQueryKeys();
        int pageSize = msgData.getPageSize();
        int page = 1;
        int recsCount = this.countRecords(msgData);

        ArrayList<Subprocess> subprocessesList = new ArrayList<Subprocess>();
            while (((page - 1) * pageSize) < recsCount) {
                subprocessesList.add(
                        new Subprocess(organizationId, process, query, queryKeys, page, pageSize, msgData.getUserName(), msgData.getPassword(), msgData.getDbUrl(),
                                msgData.getUserNameSsl(), msgData.getPasswordSsl(), msgData.getDbUrlSsl(), msgData.getDriverClass(), msgData.getOracleWalletUse()
                                ));
                page++;
            }


        return subprocessesList;
    }

    protected int countRecords(final WebSocketMessageData msgData) throws SQLException, Exception {
        String query = msgData.getQuery();
        String[] queryKeys = msgData.getQueryKeys();
        this.ProcessId=msgData.getProcess();
        query = getQueryBuilder(msgData)
                .setSelect(query)
                .setKeys(queryKeys)
                .buildCountQuery();
        msgData.setQuery(query);

        ArrayList<LinkedHashMap<String, Object>> result = this.clientEntityManager.execQuery(msgData, this.ProcessId);
        LinkedHashMap<String, Object> countItem = result.get(0);

        return ((Double) countItem.get("COUNT")).intValue();
    }

    protected void syncNotPage(final WebSocketMessageData msgData) throws SQLException, Exception {
        this.ProcessId=msgData.getProcess();
        String query = getQueryBuilder(msgData)
                .setSelectBind(msgData.getQuery(), msgData.getQueryBind())
                .ensureQueryNotPage();
        msgData.setQuery((query));
        this.clientEntityManager.execQueryNotPage(msgData, this, this.ProcessId);
    }

    @Loggable
    @ExceptionLoggable
    public CompletableFuture<Void> syncProcessLength(final String organizationId, final String process, final int subprocesses) throws Exception {

        final LinkedHashMap row = new LinkedHashMap<String, Object>();
        row.put("length", subprocesses);

        final LinkedHashMap payload = new LinkedHashMap<String, Object>();
        payload.put("requestType", "Row");
        payload.put("row", row);
        payload.put("organization", organizationId);
        payload.put("organizationId", organizationId);

        return this.httpEngine.post("/setProcessLengthNotPage/" + process , payload);
    }

    @Loggable
    @ExceptionLoggable
    public void syncProcessLengthNotPage(final String organizationId, final String process, final int subprocesses) throws Exception {
        final LinkedHashMap row = new LinkedHashMap<String, Object>();
        row.put("length", subprocesses);

        final LinkedHashMap payload = new LinkedHashMap<String, Object>();
        payload.put("requestType", "Row");
        payload.put("row", row);
        payload.put("organization", organizationId);
        payload.put("organizationId", organizationId);

        this.httpEngine.postSync("/setProcessLengthNotPage/" + process, payload);
    }

    @Loggable
    @ExceptionLoggable
    public void syncStartNotPage(final String organizationId, final String process) throws Exception {
        final LinkedHashMap row = new LinkedHashMap<String, Object>();
        row.put("process", process);

        final LinkedHashMap payload = new LinkedHashMap<String, Object>();
        payload.put("requestType", "Row");
        payload.put("row", row);
        payload.put("organization", organizationId);
        payload.put("organizationId", organizationId);

        if (this.environment.isNotPageSyncEnabled())
            this.httpEngine.postSync("/setStartNotPage/" + process, payload);
        else
            this.httpEngine.post("/setStartNotPage/" + process, payload);
    }

    @Loggable
    @ExceptionLoggable
    public void sendToSyncNotPage(final String organizationId, final String process, final int page, final ArrayList<LinkedHashMap<String, Object>> items) throws Exception {
        final String path = "/syncNotPage/" + process + "/" + page;

        final LinkedHashMap payload = new LinkedHashMap<String, Object>();
        payload.put("requestType", "DataSet");
        payload.put("dataset", items);
        payload.put("organization", organizationId);
        payload.put("organizationId", organizationId);

        this.httpEngine.postSync(path, payload);
    }

    private void setlogImportation(final ArrayList<Subprocess> subprocesses, final String Message){
            try{
            if(subprocesses.size() != 0){
                Subprocess subprocesslog = subprocesses.get(0);
                this.logScriptExecution(subprocesslog.getOrganizationId(), subprocesslog.getProcess(),Message);
                }
            }catch(final Exception e){}

    }
    @Loggable
    @ExceptionLoggable
    protected void scheduleSubprocesses(final ArrayList<Subprocess> subprocesses, final String process, final int retries) {
        final int maxRetries = environment.getMaximumSessionRetries();
        this.ProcessId = process;

            try {
                this.setlogImportation(subprocesses, "Create scheduleSubprocesses attempt : " + (maxRetries - retries + 1));
                this.zmartEntityManager.persistRows(subprocesses.toArray(new Subprocess[0]), process);
                this.setlogImportation(subprocesses, "Finish scheduleSubprocesses attempt : " + (maxRetries - retries + 1));
            } catch (Exception e) {
                this.setlogImportation(subprocesses, "Error create scheduleSubprocesses attempt : " + (maxRetries - retries + 1) + " Erro: " + e.getMessage());
                if (retries <= 1) {
                    zmartEntityManager.getDbSession(true);
                    throw new RuntimeException(e);
                } else {
                    // wait before retrying with one attempt less
                    this.preventDeadlock();
                    this.scheduleSubprocesses(subprocesses, process, retries - 1);
                }
            }
    }

    protected void preventDeadlock() {
        try {
            Thread.sleep(1000);
        } catch (final InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    @Loggable
    @ExceptionLoggable
    protected void startSync(final WebSocketMessageData msgData) {
        try {
            for(int i = 0; i < this.environment.getConsumers(); i++) {
                this.preventDeadlock();
                final Thread consumer = (Thread)this.importConsumerFactory.factory(msgData.getProcess());
                consumer.start();
            }
        } catch (final Exception e) {
            this.importationError=true;
            throw new RuntimeException(e);
        }
    }

    @Loggable
    @ExceptionLoggable
    public CompletableFuture<Void> notifyError(final String organizationId, final String process, final String message,final Throwable e) throws Exception {
        final LinkedHashMap row = new LinkedHashMap<String, Object>();
        row.put("message", message);
        row.put("trace", e.getStackTrace());


        final LinkedHashMap payload = new LinkedHashMap<String, Object>();
        payload.put("requestType", "Row");
        payload.put("row", row);
        payload.put("organization", organizationId);
        payload.put("organizationId", organizationId);
        return this.httpEngine.post("/notifyError/" + process, payload);
    }

    protected QueryBuilder getQueryBuilder(final WebSocketMessageData messageData) throws Exception {
        this.ProcessId = messageData.getProcess();
        final String connectionDriverClass = this.clientEntityManager.getConnectionDriverClass(this.ProcessId, messageData);
        this.queryBuilder = this.queryBuilderFactory.factory(connectionDriverClass, this.ProcessId);

        return queryBuilder;
    }
}
