/*
 * Runs one importation request taken from a WebSocket message. It creates a marker file for the
 * process, runs the optional before-script on the client database, then does the work in one of
 * three ways. Finality "E" sends email from a query. The not-page path runs the whole query
 * through the client entity manager. The paged path counts records, splits them into Subprocess
 * pages, persists those pages and starts consumer threads. Afterwards the optional after-script
 * runs when the error flags allow it, and the marker file is removed. Each annotated method builds
 * a JoinPoint and hands a closure to MethodLogger's around advice, while the work sits in the
 * static *_aroundBody methods. The beforeScriptError, importationError and ProcessId fields are
 * shared by every step of a run.
 */
package com.evsato.zmartDataCollector.service;

import com.google.inject.Inject;
import com.evsato.zmartDataCollector.aspects.ExceptionLoggable;
import com.evsato.zmartDataCollector.aspects.Loggable;
import com.evsato.zmartDataCollector.aspects.MethodLogger;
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

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class DefaultImport implements Import {
    /**
     * Fixed log texts that logScriptExecution posts to the process log as each script starts, ends
     * or is skipped.
     */
    private static final String LOG_BEFORE_SCRIPT_START = "Executing script before importation";
    private static final String LOG_BEFORE_SCRIPT_END = "Script before importation executed successfully";
    private static final String LOG_BEFORE_SCRIPT_EMPTY = "Script before importation skipped because it's empty";
    private static final String LOG_AFTER_SCRIPT_START = "Executing script after importation";
    private static final String LOG_AFTER_SCRIPT_END = "Script after importation executed successfully";
    private static final String LOG_AFTER_SCRIPT_SKIPPED = "Script after importation skipped";
    private static final String LOG_AFTER_SCRIPT_EMPTY = "Script after importation skipped because it's empty";
    /**
     * Folder, relative to the working directory, that holds one marker file per running process;
     * resolveProcessFile keeps every process file inside it.
     */
    public static final String PROCESSES_FOLDER = "processes";
    public static final String XLS_FOLDER = "xls";
    public static final String XLS_FILE = "Result";
    public static final String DRIVER_CLASS_ORACLE = "oracle.jdbc.driver.OracleDriver";
    /**
     * Resolved once from the provider in the constructor, so later changes behind the provider are
     * not seen by this instance.
     */
    protected Environment environment;
    protected ClientEntityManager clientEntityManager;
    protected ZmartEntityManager zmartEntityManager;
    protected HttpEngine httpEngine;
    protected ImportConsumerFactory importConsumerFactory;
    /**
     * Set by getQueryBuilder on each call; it holds the builder for the most recent message's
     * driver class.
     */
    protected QueryBuilder queryBuilder;
    protected QueryBuilderFactory queryBuilderFactory;
    protected Utilities utilities;
    /**
     * Set true when the before-script step fails; shouldExecuteAfterScript reads it. sync clears
     * it at the start of each run.
     */
    protected boolean beforeScriptError;
    /**
     * Set true when preparation, not-page sync or consumer start fails; shouldExecuteAfterScript
     * reads it together with the message's exec-after flags.
     */
    protected boolean importationError;

    /**
     * Process id of the message being handled, overwritten by most steps from their own argument
     * or message before the id is passed to the entity managers.
     */
    public String ProcessId = "";

    /**
     * One AspectJ static join point per advised method, filled once by ajc$preClinit and combined
     * with the call's arguments in Factory.makeJP.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static JoinPoint.StaticPart ajc$tjp_5;
    private static JoinPoint.StaticPart ajc$tjp_6;
    private static JoinPoint.StaticPart ajc$tjp_7;
    private static JoinPoint.StaticPart ajc$tjp_8;
    private static JoinPoint.StaticPart ajc$tjp_9;
    private static JoinPoint.StaticPart ajc$tjp_10;
    private static JoinPoint.StaticPart ajc$tjp_11;
    private static JoinPoint.StaticPart ajc$tjp_12;
    private static JoinPoint.StaticPart ajc$tjp_13;
    private static JoinPoint.StaticPart ajc$tjp_14;
    private static JoinPoint.StaticPart ajc$tjp_15;
    private static JoinPoint.StaticPart ajc$tjp_16;

    static {
        // Fills the join point fields before any instance exists, so every advised method can
        // build its JoinPoint on first use.
        ajc$preClinit();
    }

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
        // The other dependencies are stored as given; queryBuilder is left unset until
        // getQueryBuilder runs.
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
        try {
            // Wraps this call and its message into a JoinPoint, then lets MethodLogger's around
            // advice run the closure, whose work is sync_aroundBody0. Any throwable, checked or
            // not, leaves through rethrow unchanged.
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, msgData);
            Object[] state = new Object[] {this, msgData, point};
            MethodLogger.aspectOf().around(
                    new DefaultImport$AjcClosure1(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Loggable
    @ExceptionLoggable
    protected void createProcessFile(final String process) {
        try {
            // For this method, a failure inside the advice is first reported to
            // MethodLogger.myAfterThrowing with the same JoinPoint and only then rethrown; the
            // same nested pattern appears in the other methods that call myAfterThrowing.
            JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this, process);
            try {
                Object[] state = new Object[] {this, process, point};
                MethodLogger.aspectOf().around(
                        new DefaultImport$AjcClosure3(state).linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                MethodLogger.aspectOf().myAfterThrowing(point, e);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Loggable
    @ExceptionLoggable
    protected void deleteProcessFile(final String process) {
        try {
            // Work is in deleteProcessFile_aroundBody4, run through MethodLogger's around advice,
            // with failures reported to myAfterThrowing before they are rethrown.
            JoinPoint point = Factory.makeJP(ajc$tjp_2, this, this, process);
            try {
                Object[] state = new Object[] {this, process, point};
                MethodLogger.aspectOf().around(
                        new DefaultImport$AjcClosure5(state).linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                MethodLogger.aspectOf().myAfterThrowing(point, e);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Maps a process id to its marker file under the processes folder. Both paths are made
     * canonical first so that "." or ".." parts are resolved before the check. For example, "p1"
     * gives processes/p1, while "../p1" or "." resolve outside the folder or to the folder itself
     * and raise IOException.
     */
    private File resolveProcessFile(final String process) throws IOException {
        File base = new File(PROCESSES_FOLDER).getCanonicalFile();
        File file = new File(base, process).getCanonicalFile();
        // Rejects the folder itself as well as anything outside it; a path comparison is used so
        // that a sibling folder whose name merely starts with "processes" does not pass.
        if (file.equals(base) || !file.toPath().startsWith(base.toPath())) {
            throw new IOException("Invalid process identifier: " + process);
        }
        return file;
    }

    @Loggable
    @ExceptionLoggable
    protected CompletableFuture<Void> sendEmail(final WebSocketMessageData msgData) throws Exception {
        try {
            // The advice's Object result is cast back to the future that sendEmail_aroundBody6
            // returns, which is null.
            JoinPoint point = Factory.makeJP(ajc$tjp_3, this, this, msgData);
            Object[] state = new Object[] {this, msgData, point};
            return (CompletableFuture<Void>) MethodLogger.aspectOf().around(
                    new DefaultImport$AjcClosure7(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Loggable
    @ExceptionLoggable
    protected CompletableFuture<Void> prepareEnvironment(final WebSocketMessageData msgData) {
        try {
            // Work is in prepareEnvironment_aroundBody8; the returned future is what the paged
            // chain in sync composes on before starting consumers.
            JoinPoint point = Factory.makeJP(ajc$tjp_4, this, this, msgData);
            Object[] state = new Object[] {this, msgData, point};
            return (CompletableFuture<Void>) MethodLogger.aspectOf().around(
                    new DefaultImport$AjcClosure9(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Loggable
    @ExceptionLoggable
    protected CompletableFuture<Void> startSyncNotPage(final WebSocketMessageData msgData) {
        try {
            // Work is in startSyncNotPage_aroundBody10, which completes synchronously and returns
            // null rather than a future.
            JoinPoint point = Factory.makeJP(ajc$tjp_5, this, this, msgData);
            Object[] state = new Object[] {this, msgData, point};
            return (CompletableFuture<Void>) MethodLogger.aspectOf().around(
                    new DefaultImport$AjcClosure11(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Posts one log line for the process, used for script progress and for scheduling attempts.
     * The row carries only the message, and the organization id is sent under both organization
     * keys. The returned future is the HTTP engine's, and callers in this class do not wait on it.
     */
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
            // Work is in executeScriptBefore_aroundBody12, which sets beforeScriptError on failure
            // before rethrowing.
            JoinPoint point = Factory.makeJP(ajc$tjp_6, this, this, msgData);
            Object[] state = new Object[] {this, msgData, point};
            MethodLogger.aspectOf().around(
                    new DefaultImport$AjcClosure13(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Loggable
    @ExceptionLoggable
    protected void executeScriptAfter(WebSocketMessageData msgData) {
        try {
            // Work is in executeScriptAfter_aroundBody14, which first asks
            // shouldExecuteAfterScript whether to run at all.
            JoinPoint point = Factory.makeJP(ajc$tjp_7, this, this, msgData);
            Object[] state = new Object[] {this, msgData, point};
            MethodLogger.aspectOf().around(
                    new DefaultImport$AjcClosure15(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Loggable
    protected boolean shouldExecuteAfterScript(final WebSocketMessageData msgData) {
        try {
            // The advice returns an Object, so Conversions.booleanValue unboxes it into the
            // boolean that shouldExecuteAfterScript_aroundBody16 computed.
            JoinPoint point = Factory.makeJP(ajc$tjp_8, this, this, msgData);
            Object[] state = new Object[] {this, msgData, point};
            return Conversions.booleanValue(MethodLogger.aspectOf().around(
                    new DefaultImport$AjcClosure17(state).linkClosureAndJoinPoint(69648)));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Loggable
    protected ArrayList<Subprocess> getSubprocesses(final WebSocketMessageData msgData) throws SQLException, Exception {
        try {
            // Work is in getSubprocesses_aroundBody18; the cast restores the list type lost in the
            // advice's Object result.
            JoinPoint point = Factory.makeJP(ajc$tjp_9, this, this, msgData);
            Object[] state = new Object[] {this, msgData, point};
            return (ArrayList<Subprocess>) MethodLogger.aspectOf().around(
                    new DefaultImport$AjcClosure19(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Counts the rows the message's query would return, by wrapping it in the count form that the
     * driver-specific QueryBuilder produces and running it on the client database. It expects at
     * least one row whose COUNT value is a Double; an empty result makes get(0) throw.
     */
    protected int countRecords(final WebSocketMessageData msgData) throws SQLException, Exception {
        String query = msgData.getQuery();
        String[] queryKeys = msgData.getQueryKeys();
        this.ProcessId=msgData.getProcess();
        query = getQueryBuilder(msgData)
                .setSelect(query)
                .setKeys(queryKeys)
                .buildCountQuery();
        // Overwrites the message's query with the count query, so any later read of
        // msgData.getQuery() sees the count form; getSubprocesses reads the select before calling
        // this for that reason.
        msgData.setQuery(query);

        ArrayList<LinkedHashMap<String, Object>> result = this.clientEntityManager.execQuery(msgData, this.ProcessId);
        LinkedHashMap<String, Object> countItem = result.get(0);

        // The Double is truncated to int, so a count of 42.0 returns 42.
        return ((Double) countItem.get("COUNT")).intValue();
    }

    /**
     * Runs the whole query in one pass, without pages. The query and its bind values go through
     * the driver-specific builder, the message's query is replaced with the result, and this
     * instance is handed to execQueryNotPage along with the process id.
     */
    protected void syncNotPage(final WebSocketMessageData msgData) throws SQLException, Exception {
        this.ProcessId=msgData.getProcess();
        String query = getQueryBuilder(msgData)
                .setSelectBind(msgData.getQuery(), msgData.getQueryBind())
                .ensureQueryNotPage();
        msgData.setQuery(query);
        this.clientEntityManager.execQueryNotPage(msgData, this, this.ProcessId);
    }

    /**
     * Work is in syncProcessLength_aroundBody20, which posts the page count asynchronously and
     * returns the HTTP future that prepareEnvironment chains on.
     */
    @Loggable
    @ExceptionLoggable
    public CompletableFuture<Void> syncProcessLength(final String organizationId, final String process, final int subprocesses) throws Exception {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_10, this, this, new Object[] {organizationId, process, Conversions.intObject(subprocesses)});
            try {
                Object[] state = new Object[] {this, organizationId, process, Conversions.intObject(subprocesses), point};
                return (CompletableFuture<Void>) MethodLogger.aspectOf().around(
                        new DefaultImport$AjcClosure21(state).linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                MethodLogger.aspectOf().myAfterThrowing(point, e);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Loggable
    @ExceptionLoggable
    public void syncProcessLengthNotPage(final String organizationId, final String process, final int subprocesses) throws Exception {
        try {
            // Same payload and endpoint as syncProcessLength, but the body posts with postSync and
            // returns nothing.
            JoinPoint point = Factory.makeJP(ajc$tjp_11, this, this, new Object[] {organizationId, process, Conversions.intObject(subprocesses)});
            try {
                Object[] state = new Object[] {this, organizationId, process, Conversions.intObject(subprocesses), point};
                MethodLogger.aspectOf().around(
                        new DefaultImport$AjcClosure23(state).linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                MethodLogger.aspectOf().myAfterThrowing(point, e);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Loggable
    @ExceptionLoggable
    public void syncStartNotPage(final String organizationId, final String process) throws Exception {
        try {
            // Work is in syncStartNotPage_aroundBody24, which chooses a blocking or non-blocking
            // post from the environment.
            JoinPoint point = Factory.makeJP(ajc$tjp_12, this, this, organizationId, process);
            try {
                Object[] state = new Object[] {this, organizationId, process, point};
                MethodLogger.aspectOf().around(
                        new DefaultImport$AjcClosure25(state).linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                MethodLogger.aspectOf().myAfterThrowing(point, e);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Loggable
    @ExceptionLoggable
    public void sendToSyncNotPage(final String organizationId, final String process, final int page, final ArrayList<LinkedHashMap<String, Object>> items) throws Exception {
        try {
            // The page number is boxed for the JoinPoint and the state array;
            // sendToSyncNotPage_aroundBody26 posts the items as one dataset for that page.
            JoinPoint point = Factory.makeJP(ajc$tjp_13, this, this, new Object[] {organizationId, process, Conversions.intObject(page), items});
            try {
                Object[] state = new Object[] {this, organizationId, process, Conversions.intObject(page), items, point};
                MethodLogger.aspectOf().around(
                        new DefaultImport$AjcClosure27(state).linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                MethodLogger.aspectOf().myAfterThrowing(point, e);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Posts a scheduling message to the log of the first subprocess's organization and process. An
     * empty list logs nothing, and any exception from logging is ignored so that logging never
     * stops scheduleSubprocesses.
     */
    private void logImportation(final ArrayList<Subprocess> subprocesses, final String message){
            try{
            if(subprocesses.size() != 0){
                Subprocess subprocesslog = subprocesses.get(0);
                this.logScriptExecution(subprocesslog.getOrganizationId(), subprocesslog.getProcess(),message);
                }
            }catch(final Exception e){}

    }
    @Loggable
    @ExceptionLoggable
    protected void scheduleSubprocesses(final ArrayList<Subprocess> subprocesses, final String process, final int retries) {
        try {
            // Retries are boxed for the JoinPoint; each recursive retry from
            // scheduleSubprocesses_aroundBody28 re-enters here and is advised again.
            JoinPoint point = Factory.makeJP(ajc$tjp_14, this, this, new Object[] {subprocesses, process, Conversions.intObject(retries)});
            Object[] state = new Object[] {this, subprocesses, process, Conversions.intObject(retries), point};
            MethodLogger.aspectOf().around(
                    new DefaultImport$AjcClosure29(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Pauses the current thread for one second, between persist retries and before each consumer
     * thread is started. An interrupt during the pause is turned into a RuntimeException.
     */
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
            // Work is in startSync_aroundBody30, which starts the consumer threads.
            JoinPoint point = Factory.makeJP(ajc$tjp_15, this, this, msgData);
            Object[] state = new Object[] {this, msgData, point};
            MethodLogger.aspectOf().around(
                    new DefaultImport$AjcClosure31(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Loggable
    @ExceptionLoggable
    public CompletableFuture<Void> notifyError(final String organizationId, final String process, final String message,final Throwable e) throws Exception {
        try {
            // Error text and throwable are both placed in the JoinPoint's arguments; the body
            // posts them to the process's error endpoint.
            JoinPoint point = Factory.makeJP(ajc$tjp_16, this, this, new Object[] {organizationId, process, message, e});
            try {
                Object[] state = new Object[] {this, organizationId, process, message, e, point};
                return (CompletableFuture<Void>) MethodLogger.aspectOf().around(
                        new DefaultImport$AjcClosure33(state).linkClosureAndJoinPoint(69648));
            } catch (Throwable error) {
                MethodLogger.aspectOf().myAfterThrowing(point, error);
                throw error;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Picks the QueryBuilder for this message. It reads the JDBC driver class from the client
     * entity manager, builds a fresh builder from the factory with it, and stores both ProcessId
     * and queryBuilder on the instance before returning the builder.
     */
    protected QueryBuilder getQueryBuilder(final WebSocketMessageData messageData) throws Exception {
        this.ProcessId = messageData.getProcess();
        final String connectionDriverClass = this.clientEntityManager.getConnectionDriverClass(this.ProcessId, messageData);
        this.queryBuilder = this.queryBuilderFactory.factory(connectionDriverClass, this.ProcessId);

        return queryBuilder;
    }

    /**
     * Starts the asynchronous pipeline and returns without waiting for it. Each stage after
     * exceptionally runs only when the earlier stages succeed or exceptionally recovers, so the
     * after-script and file delete still run after a failure that notifyError reports. If
     * notifyError itself throws, the rethrown RuntimeException skips those stages.
     */
    static final void sync_aroundBody0(DefaultImport self, final WebSocketMessageData msgData, JoinPoint point) {
        // Clears the error flags left by an earlier run on this instance before any step can set
        // them again.
        self.beforeScriptError = false;
        self.importationError= false;
        String process = msgData.getProcess();
        String organizationId = msgData.getOrganizationId();
        try {
            // Finality "E" takes the email path. Any other value takes the import path, which is
            // paged or not-page depending on the environment. A null finality throws
            // NullPointerException here, which the outer catch wraps.
            if (msgData.getFinality().equals("E")) {

            self.utilities.when()
                    .thenRunAsync(() -> self.createProcessFile(process))
                    .thenRunAsync(() -> self.executeScriptBefore(msgData))
                    .thenRunAsync(()-> {try {
                        self.sendEmail(msgData);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }})
                    .exceptionally(error -> {try {
                        // Reports the failure with the completion exception's message and returns
                        // null, so the chain continues normally into the after-script.
                        self.notifyError(organizationId, process, error.getMessage(), error);
                        return null;
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }})
                    .thenRunAsync(() -> self.executeScriptAfter(msgData))
                    .thenRunAsync(() -> self.deleteProcessFile(process));

            } else {

                // Not-page mode runs the import inside one stage; the paged mode below first
                // prepares Subprocess rows and then starts consumer threads.
                if (self.environment.isNotPageEnabled()) {
                    self.utilities.when()
                            .thenRunAsync(() -> self.createProcessFile(process))
                            .thenRunAsync(() -> self.executeScriptBefore(msgData))
                            .thenRunAsync(() -> self.startSyncNotPage(msgData))
                            .exceptionally(error -> { try {
                                self.notifyError(organizationId, process, error.getMessage(), error);
                                return null;
                            } catch (Exception e) {
                                throw new RuntimeException(e);
                            }})
                            .thenRunAsync(() -> self.executeScriptAfter(msgData))
                            .thenRunAsync(() -> self.deleteProcessFile(process));
                } else {
                    self.utilities.when()
                            .thenRunAsync(() -> self.createProcessFile(process))
                            .thenRunAsync(() -> self.executeScriptBefore(msgData))
                            .thenComposeAsync(ready -> self.prepareEnvironment(msgData))
                            .thenRunAsync(() -> self.startSync(msgData))
                            .exceptionally(error -> { try {
                                // On failure, subprocess entries for this process are removed
                                // through utilities before the error is reported, so consumers
                                // find nothing left of the failed run.
                                self.utilities.removeAllSubprocessFromAProcess(process);
                                self.notifyError(organizationId, process, error.getMessage(), error);
                                return null;
                            } catch (Exception e) {
                                throw new RuntimeException(e);
                            }})
                            .thenRunAsync(() -> self.executeScriptAfter(msgData))
                            .thenRunAsync(() -> self.deleteProcessFile(process));
                }
            }
    } catch (Exception e) {
            // Only exceptions raised while building the chain land here; failures in the stages
            // surface through the chain itself.
            throw new RuntimeException(e);
        }
    }

    /**
     * Records the process id, creates the processes folder if it is missing, then creates the
     * empty marker file. createNewFile leaves an existing file in place, and an invalid id or IO
     * failure becomes a RuntimeException.
     */
    static final void createProcessFile_aroundBody2(DefaultImport self, final String process, JoinPoint point) {
        self.ProcessId=process;
        File dir = new File(PROCESSES_FOLDER);
        if (!dir.isDirectory()) dir.mkdirs();
        File file;
        try {
            file = self.resolveProcessFile(process);
            file.createNewFile();
        } catch (final IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Removes the marker file. The delete result is not checked, so a file that is already gone
     * causes no error, while an id outside the folder raises a RuntimeException.
     */
    static final void deleteProcessFile_aroundBody4(DefaultImport self, final String process, JoinPoint point) {
        File file;
        try {
            file = self.resolveProcessFile(process);
        } catch (final IOException e) {
            throw new RuntimeException(e);
        }
        file.delete();
    }

    /**
     * Delegates to a new SendEmail built from the environment and HTTP engine; it runs the
     * message's query through the client entity manager and sends the mail. It returns null once
     * that call completes, so there is no future for the caller to wait on.
     */
    static final CompletableFuture<Void> sendEmail_aroundBody6(DefaultImport self, final WebSocketMessageData msgData, JoinPoint point) {
        try {
            self.ProcessId=msgData.getProcess();
            final SendEmail serviceSendEmail = new SendEmail(self.environment, self.httpEngine);

            serviceSendEmail.sendEmailByQuery(msgData, self.ProcessId , self.clientEntityManager);


            return null;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Builds the paged work for the process. It clears subprocesses left from an earlier
     * importation of the process, splits the record count into pages, posts the page count, and
     * then persists the pages with the configured retry budget. Synchronous failures set
     * importationError and throw, while asynchronous ones are reported and swallowed.
     */
    static final CompletableFuture<Void> prepareEnvironment_aroundBody8(DefaultImport self, final WebSocketMessageData msgData, JoinPoint point) {

        String process = msgData.getProcess();
        self.ProcessId=msgData.getProcess();
        String organizationId = msgData.getOrganizationId();
        // The retry budget is read once here and passed as the starting value to
        // scheduleSubprocesses.
        int retries = self.environment.getMaximumSessionRetries();
        try {

            self.utilities.removeAllSubprocessFromAImportation(msgData.getProcess());
            ArrayList<Subprocess> subprocesses = self.getSubprocesses(msgData);

            // The scheduling stage runs only after the length post completes. Because
            // exceptionally returns null, the returned future completes normally even when
            // scheduling fails, so sync's chain still proceeds to startSync.
            return self.syncProcessLength(organizationId, process, subprocesses.size())
                    .thenRunAsync(() -> self.scheduleSubprocesses(subprocesses, process, retries))
                    .exceptionally(error -> { try {
                        self.utilities.removeAllSubprocessFromAProcess(process);
                        self.notifyError(organizationId, process, error.getMessage(), error);
                        return null;
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }});
        } catch (Exception e) {
            self.importationError= true;
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs the not-page import on the calling stage's thread. Any failure sets importationError,
     * so the after-script sees it, and is then rethrown wrapped.
     */
    static final CompletableFuture<Void> startSyncNotPage_aroundBody10(DefaultImport self, final WebSocketMessageData msgData, JoinPoint point) {
        self.ProcessId=msgData.getProcess();
        try {
            self.syncNotPage(msgData);
            return null;
        } catch (Exception e) {
            self.importationError = true;
           throw new RuntimeException(e);
        }
    }

    /**
     * Runs the before-script on the client database when one is set, logging start and end around
     * it; an empty script only logs that it was skipped. Any exception, including one from a log
     * post or a null script, sets beforeScriptError and is rethrown wrapped.
     */
    static final void executeScriptBefore_aroundBody12(DefaultImport self, WebSocketMessageData msgData, JoinPoint point) {
        try {
            if (!msgData.getScriptBefore().equals("")) {
                self.logScriptExecution(msgData.getOrganizationId(), msgData.getProcess(), LOG_BEFORE_SCRIPT_START);
                self.clientEntityManager.execScript(msgData.getScriptBefore(), msgData);
                self.logScriptExecution(msgData.getOrganizationId(), msgData.getProcess(), LOG_BEFORE_SCRIPT_END);
            }else{ self.logScriptExecution(msgData.getOrganizationId(), msgData.getProcess(), LOG_BEFORE_SCRIPT_EMPTY);}
        } catch (Exception e) {
            self.beforeScriptError = true;
            throw new RuntimeException(e);
        }
    }

    /**
     * Decides from the error flags whether the after-script may run, and then runs it or logs why
     * it was skipped. Failures here are wrapped and rethrown but set no flag.
     */
    static final void executeScriptAfter_aroundBody14(DefaultImport self, WebSocketMessageData msgData, JoinPoint point) {
        try {
            if (self.shouldExecuteAfterScript(msgData)) {
                if (!msgData.getScriptAfter().equals("")) {
                    self.logScriptExecution(msgData.getOrganizationId(), msgData.getProcess(), LOG_AFTER_SCRIPT_START);
                    self.clientEntityManager.execScript(msgData.getScriptAfter(), msgData);
                    self.logScriptExecution(msgData.getOrganizationId(), msgData.getProcess(), LOG_AFTER_SCRIPT_END);
                }else{self.logScriptExecution(msgData.getOrganizationId(), msgData.getProcess(), LOG_AFTER_SCRIPT_EMPTY);}
            }

            else {self.logScriptExecution(msgData.getOrganizationId(), msgData.getProcess(), LOG_AFTER_SCRIPT_SKIPPED);

            }

        } catch (final Exception e) {throw new RuntimeException(e);}
    }

    /**
     * True when neither step failed, or when a failed step's exec-after flag on the message allows
     * it. For example, a before-script error with getExecAfterIfBeforeScriptError true gives true,
     * while an import error with getExecAfterIfImportError false and no before-script error gives
     * false.
     */
    static final boolean shouldExecuteAfterScript_aroundBody16(DefaultImport self, final WebSocketMessageData msgData, JoinPoint point) {
        return (
                (!self.importationError && !self.beforeScriptError) ||
                        (self.beforeScriptError && msgData.getExecAfterIfBeforeScriptError()) ||
                        (self.importationError && msgData.getExecAfterIfImportError())

        );
    }

    /**
     * Splits the query's result count into pages of pageSize rows, one Subprocess per page, each
     * carrying the original select, keys, page number and connection settings. The list is only
     * built here; scheduleSubprocesses persists it.
     */
    static final ArrayList<Subprocess> getSubprocesses_aroundBody18(DefaultImport self, final WebSocketMessageData msgData, JoinPoint point) {
        try {
            String organizationId = msgData.getOrganizationId();
            String process = msgData.getProcess();
            self.ProcessId=msgData.getProcess();
            // Read before countRecords, which replaces the message's query with a count query; the
            // subprocesses must carry the original select.
            String query = msgData.getQuery();
            String[] queryKeys = msgData.getQueryKeys();
            int pageSize = msgData.getPageSize();
            int page = 1;
            int recsCount = self.countRecords(msgData);

            ArrayList<Subprocess> subprocessesList = new ArrayList<Subprocess>();
                // The loop adds pages while the first row of the page is below the count. With 25
                // records and a page size of 10, it adds pages 1, 2 and 3, because 0, 10 and 20
                // are below 25 and 30 is not. A count of 0 gives an empty list.
                while (((page - 1) * pageSize) < recsCount) {
                    subprocessesList.add(
                            new Subprocess(organizationId, process, query, queryKeys, page, pageSize, msgData.getUserName(), msgData.getPassword(), msgData.getDbUrl(),
                                    msgData.getUserNameSsl(), msgData.getPasswordSsl(), msgData.getDbUrlSsl(), msgData.getDriverClass(), msgData.getOracleWalletUse()
                                    ));
                    page++;
                }


            return subprocessesList;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Posts the number of pages as the process length and returns the HTTP engine's future, so
     * prepareEnvironment can chain scheduling after it.
     */
    static final CompletableFuture<Void> syncProcessLength_aroundBody20(DefaultImport self, final String organizationId, final String process, final int subprocesses, JoinPoint point) {
        try {

            final LinkedHashMap row = new LinkedHashMap<String, Object>();
            row.put("length", subprocesses);

            final LinkedHashMap payload = new LinkedHashMap<String, Object>();
            payload.put("requestType", "Row");
            payload.put("row", row);
            payload.put("organization", organizationId);
            payload.put("organizationId", organizationId);

            return self.httpEngine.post("/setProcessLengthNotPage/" + process , payload);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Same length payload and path as the asynchronous variant, sent with postSync for callers
     * that need it done before returning.
     */
    static final void syncProcessLengthNotPage_aroundBody22(DefaultImport self, final String organizationId, final String process, final int subprocesses, JoinPoint point) {
        try {
            final LinkedHashMap row = new LinkedHashMap<String, Object>();
            row.put("length", subprocesses);

            final LinkedHashMap payload = new LinkedHashMap<String, Object>();
            payload.put("requestType", "Row");
            payload.put("row", row);
            payload.put("organization", organizationId);
            payload.put("organizationId", organizationId);

            self.httpEngine.postSync("/setProcessLengthNotPage/" + process, payload);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Tells the server the not-page import of the process has started. isNotPageSyncEnabled
     * selects a blocking post, and otherwise the post's future is dropped.
     */
    static final void syncStartNotPage_aroundBody24(DefaultImport self, final String organizationId, final String process, JoinPoint point) {
        try {
            final LinkedHashMap row = new LinkedHashMap<String, Object>();
            row.put("process", process);

            final LinkedHashMap payload = new LinkedHashMap<String, Object>();
            payload.put("requestType", "Row");
            payload.put("row", row);
            payload.put("organization", organizationId);
            payload.put("organizationId", organizationId);

            if (self.environment.isNotPageSyncEnabled())
                self.httpEngine.postSync("/setStartNotPage/" + process, payload);
            else
                self.httpEngine.post("/setStartNotPage/" + process, payload);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Posts one page of rows as a DataSet to a path ending in the process and page number, for
     * example /syncNotPage/p1/3. It uses postSync, so the call returns only after that post
     * returns.
     */
    static final void sendToSyncNotPage_aroundBody26(DefaultImport self, final String organizationId, final String process, final int page, final ArrayList<LinkedHashMap<String, Object>> items, JoinPoint point) {
        try {
            final String path = "/syncNotPage/" + process + "/" + page;

            final LinkedHashMap payload = new LinkedHashMap<String, Object>();
            payload.put("requestType", "DataSet");
            payload.put("dataset", items);
            payload.put("organization", organizationId);
            payload.put("organizationId", organizationId);

            self.httpEngine.postSync(path, payload);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Persists all subprocess rows in one call, with retries. The attempt number is maxRetries -
     * retries + 1, so with a maximum of 3 the calls with retries 3, 2 and 1 log attempts 1, 2 and
     * 3. When retries is at or below 1, a failure requests a new DB session and throws instead of
     * retrying.
     */
    static final void scheduleSubprocesses_aroundBody28(DefaultImport self, final ArrayList<Subprocess> subprocesses, final String process, final int retries, JoinPoint point) {
        final int maxRetries = self.environment.getMaximumSessionRetries();
        self.ProcessId = process;

            try {
                self.logImportation(subprocesses, "Create scheduleSubprocesses attempt : " + (maxRetries - retries + 1));
                self.zmartEntityManager.persistRows(subprocesses.toArray(new Subprocess[0]), process);
                self.logImportation(subprocesses, "Finish scheduleSubprocesses attempt : " + (maxRetries - retries + 1));
            } catch (Exception e) {
                self.logImportation(subprocesses, "Error create scheduleSubprocesses attempt : " + (maxRetries - retries + 1) + " Erro: " + e.getMessage());
                if (retries <= 1) {
                    // getDbSession is called with true before the final failure is thrown.
                    self.zmartEntityManager.getDbSession(true);
                    throw new RuntimeException(e);
                } else {
                    // wait before retrying with one attempt less
                    self.preventDeadlock();
                    // Recurses through the advised method, so each retry is also logged by
                    // MethodLogger and throws to the same caller if all retries fail.
                    self.scheduleSubprocesses(subprocesses, process, retries - 1);
                }
            }
    }

    /**
     * Starts getConsumers() consumer threads for the process, pausing one second before each. A
     * count of 0 or less starts none. The factory's result is cast to Thread, and any failure sets
     * importationError.
     */
    static final void startSync_aroundBody30(DefaultImport self, final WebSocketMessageData msgData, JoinPoint point) {
        try {
            for(int i = 0; i < self.environment.getConsumers(); i++) {
                self.preventDeadlock();
                final Thread consumer = (Thread)self.importConsumerFactory.factory(msgData.getProcess());
                consumer.start();
            }
        } catch (final Exception e) {
            self.importationError=true;
            throw new RuntimeException(e);
        }
    }

    /**
     * Sends the error text and the throwable's stack trace elements to the process's error
     * endpoint and returns the HTTP future. The callers in sync and prepareEnvironment do not wait
     * on it.
     */
    static final CompletableFuture<Void> notifyError_aroundBody32(DefaultImport self, final String organizationId, final String process, final String message, final Throwable e, JoinPoint point) {
        try {
            final LinkedHashMap row = new LinkedHashMap<String, Object>();
            row.put("message", message);
            row.put("trace", e.getStackTrace());


            final LinkedHashMap payload = new LinkedHashMap<String, Object>();
            payload.put("requestType", "Row");
            payload.put("row", row);
            payload.put("organization", organizationId);
            payload.put("organizationId", organizationId);
            return self.httpEngine.post("/notifyError/" + process, payload);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Creates each static join point with the method's modifier, name, declaring type, parameter
     * types and names, declared exceptions and return type. The modifier strings follow Java's
     * modifier bits: "1" is public and "4" is protected. They must match the real signatures for
     * MethodLogger to describe calls correctly.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("DefaultImport.java", DefaultImport.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "sync", "com.evsato.zmartDataCollector.service.DefaultImport",
                "com.evsato.zmartDataCollector.webSocket.WebSocketMessageData", "msgData", "", "void"), 72);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "createProcessFile", "com.evsato.zmartDataCollector.service.DefaultImport",
                "java.lang.String", "process", "", "void"), 136);
        ajc$tjp_2 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "deleteProcessFile", "com.evsato.zmartDataCollector.service.DefaultImport",
                "java.lang.String", "process", "", "void"), 151);
        ajc$tjp_3 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "sendEmail", "com.evsato.zmartDataCollector.service.DefaultImport",
                "com.evsato.zmartDataCollector.webSocket.WebSocketMessageData", "msgData", "java.lang.Exception", "java.util.concurrent.CompletableFuture"), 172);
        ajc$tjp_4 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "prepareEnvironment", "com.evsato.zmartDataCollector.service.DefaultImport",
                "com.evsato.zmartDataCollector.webSocket.WebSocketMessageData", "msgData", "", "java.util.concurrent.CompletableFuture"), 184);
        ajc$tjp_5 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "startSyncNotPage", "com.evsato.zmartDataCollector.service.DefaultImport",
                "com.evsato.zmartDataCollector.webSocket.WebSocketMessageData", "msgData", "", "java.util.concurrent.CompletableFuture"), 212);
        ajc$tjp_6 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "executeScriptBefore", "com.evsato.zmartDataCollector.service.DefaultImport",
                "com.evsato.zmartDataCollector.webSocket.WebSocketMessageData", "msgData", "", "void"), 238);
        ajc$tjp_7 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "executeScriptAfter", "com.evsato.zmartDataCollector.service.DefaultImport",
                "com.evsato.zmartDataCollector.webSocket.WebSocketMessageData", "msgData", "", "void"), 253);
        ajc$tjp_8 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "shouldExecuteAfterScript", "com.evsato.zmartDataCollector.service.DefaultImport",
                "com.evsato.zmartDataCollector.webSocket.WebSocketMessageData", "msgData", "", "boolean"), 271);
        ajc$tjp_9 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "getSubprocesses", "com.evsato.zmartDataCollector.service.DefaultImport",
                "com.evsato.zmartDataCollector.webSocket.WebSocketMessageData", "msgData", "java.sql.SQLException:java.lang.Exception", "java.util.ArrayList"), 281);
        ajc$tjp_10 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "syncProcessLength", "com.evsato.zmartDataCollector.service.DefaultImport",
                "java.lang.String:java.lang.String:int", "organizationId:process:subprocesses", "java.lang.Exception", "java.util.concurrent.CompletableFuture"), 331);
        ajc$tjp_11 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "syncProcessLengthNotPage", "com.evsato.zmartDataCollector.service.DefaultImport",
                "java.lang.String:java.lang.String:int", "organizationId:process:subprocesses", "java.lang.Exception", "void"), 347);
        ajc$tjp_12 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "syncStartNotPage", "com.evsato.zmartDataCollector.service.DefaultImport",
                "java.lang.String:java.lang.String", "organizationId:process", "java.lang.Exception", "void"), 362);
        ajc$tjp_13 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "sendToSyncNotPage", "com.evsato.zmartDataCollector.service.DefaultImport",
                "java.lang.String:java.lang.String:int:java.util.ArrayList", "organizationId:process:page:items", "java.lang.Exception", "void"), 380);
        ajc$tjp_14 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "scheduleSubprocesses", "com.evsato.zmartDataCollector.service.DefaultImport",
                "java.util.ArrayList:java.lang.String:int", "subprocesses:process:retries", "", "void"), 403);
        ajc$tjp_15 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "startSync", "com.evsato.zmartDataCollector.service.DefaultImport",
                "com.evsato.zmartDataCollector.webSocket.WebSocketMessageData", "msgData", "", "void"), 434);
        ajc$tjp_16 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "notifyError", "com.evsato.zmartDataCollector.service.DefaultImport",
                "java.lang.String:java.lang.String:java.lang.String:java.lang.Throwable", "organizationId:process:message:e", "java.lang.Exception", "java.util.concurrent.CompletableFuture"), 449);
    }

    // Rethrows any throwable without having to declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so checked exceptions pass through
        // unwrapped. The RuntimeException return type lets callers write throw rethrow(x) where a
        // value or throw is required.
        throw (T) thrown;
    }
}
