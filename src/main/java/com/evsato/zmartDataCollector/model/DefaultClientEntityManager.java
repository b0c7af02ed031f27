/*
 * Opens JDBC connections to client databases described by WebSocket message data and runs queries,
 * scripts and column-metadata lookups on them, or hands spreadsheet sources to Spreadsheet
 * instead. Connection settings come from the message and fall back to the injected Environment one
 * field at a time. They are decrypted before Hibernate builds a ConnectionProvider from them. Open
 * connections are cached in a Hashtable keyed by the message's toString, dropped after
 * lost-session errors, and the operation is retried up to the environment's retry limit. Several
 * public methods pass their arguments to MethodLogger's around advice, and the work itself sits in
 * matching static aroundBody methods that take the instance as self.
 */
package com.evsato.zmartDataCollector.model;

import com.google.inject.Inject;
import com.evsato.zmartDataCollector.aspects.ExceptionLoggable;
import com.evsato.zmartDataCollector.aspects.Loggable;
import com.evsato.zmartDataCollector.aspects.MethodLogger;
import com.evsato.zmartDataCollector.config.Environment;
import com.evsato.zmartDataCollector.config.EnvironmentProvider;
import com.evsato.zmartDataCollector.entity.Subprocess;
import com.evsato.zmartDataCollector.model.query.ColumnMetaData;
import com.evsato.zmartDataCollector.model.query.DefaultQueryRunner;
import com.evsato.zmartDataCollector.model.query.QueryRunner;
import com.evsato.zmartDataCollector.model.query.Spreadsheet;
import com.evsato.zmartDataCollector.model.query.SpreadsheetBuilder;
import com.evsato.zmartDataCollector.service.DefaultImport;
import com.evsato.zmartDataCollector.util.OpenSslCrypt;
import com.evsato.zmartDataCollector.util.RijndaelCrypt;
import com.evsato.zmartDataCollector.webSocket.WebSocketMessageData;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Properties;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.hibernate.boot.registry.StandardServiceRegistryBuilder;
import org.hibernate.cfg.Configuration;
import org.hibernate.engine.jdbc.connections.spi.ConnectionProvider;
import org.hibernate.service.ServiceRegistry;

/**
 * One instance holds the connection cache and the current process id, and every call on it shares
 * both.
 */
public class DefaultClientEntityManager implements ClientEntityManager {

    protected Environment environment;
    protected QueryRunner queryRunner;
    protected RijndaelCrypt rijndaelCrypt;
    protected OpenSslCrypt openSslCrypt;
    /**
     * Connection cache keyed by WebSocketMessageData.toString(), so messages that print the same
     * share one connection. getClientDbConnection adds entries; removeConnection takes them out
     * and closes them.
     */
    protected Hashtable<String, Connection> connections = new Hashtable<String, Connection>();
    /**
     * Set by the overloads that take a process id and read later by the query bodies, so it must
     * be stored before those bodies run.
     */
    public String ProcessId = "";
    /**
     * Static join point descriptions, one per advised method. ajc$preClinit fills them once, and
     * each call passes its entry to Factory.makeJP.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;

    static {
        // Runs when the class initializes, before any instance exists, so every static part is set
        // before the first advised call builds a JoinPoint from it.
        ajc$preClinit();
    }

    @Inject
    public DefaultClientEntityManager(final EnvironmentProvider environmentProvider, final QueryRunner queryRunner) {
        // The Environment is fetched once and held; all later fallbacks and retry limits read from
        // this object.
        this.environment = environmentProvider.get();
        this.queryRunner = queryRunner;
        // Both ciphers get the same padded key, and setCrypt chooses one of them for each value.
        this.rijndaelCrypt = new RijndaelCrypt(getDefaultKey());
        this.openSslCrypt = new OpenSslCrypt(getDefaultKey());
    }

    // Pads the key with NUL characters up to 16 characters
    protected String getDefaultKey() {
        // The literal is shorter than 16 characters, so the loop appends one NUL at a time until
        // the length is exactly 16. A literal of 16 or more characters would come back unchanged.
        String key = "evsato";
        while (key.length() < 16) {
            key += (char)0x00;
        }
        return key;
    }

    @Override
    @Loggable
    public String getConnectionDriverClass(String processId, WebSocketMessageData messageData) {
        ProcessId = processId;
        // The result is the message's driver class, or the environment driver when the message's
        // is null or empty. Building the configuration also decrypts the URL and credentials as a
        // side step.
        Configuration configuration = this.getConnectionConfiguration(messageData);
        return configuration.getProperty("hibernate.connection.driver_class");
    }
    @Override
    @Loggable
    public String getConnectionDriverClass(String processId, Subprocess subprocess) {
        try {
            // The JoinPoint uses this instance as both this and target, with the arguments in
            // order. The state array repeats them so the closure can hand them to
            // getConnectionDriverClass_aroundBody2.
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, processId, subprocess);
            Object[] state = new Object[] {this, processId, subprocess, point};
            // The advice's result is cast to String. Any Throwable from the advice or the body
            // goes through rethrow, so checked exceptions reach the caller unchanged.
            return (String) MethodLogger.aspectOf().around(
                    new DefaultClientEntityManager$AjcClosure3(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Loggable
    @ExceptionLoggable
    public void removeConnection(WebSocketMessageData messageData) throws java.sql.SQLException {
        try {
            // Packs the arguments the same way for removeConnection_aroundBody4; the advice's
            // return value is ignored.
            JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this, messageData);
            Object[] state = new Object[] {this, messageData, point};
            MethodLogger.aspectOf().around(
                    new DefaultClientEntityManager$AjcClosure5(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }
    @Override
    public ArrayList<LinkedHashMap<String, Object>> execQuery(WebSocketMessageData messageData, String processId) throws Exception {
        // Records the process id first, because the advised single-argument overload reads
        // ProcessId inside its body.
        ProcessId = processId;
        return this.execQuery(messageData);
    }
    @Override
    @Loggable
    @ExceptionLoggable
    public ArrayList<LinkedHashMap<String, Object>> execQuery(WebSocketMessageData messageData) throws Exception {
        try {
            // The body for this join point is execQuery_aroundBody6.
            JoinPoint point = Factory.makeJP(ajc$tjp_2, this, this, messageData);
            Object[] state = new Object[] {this, messageData, point};
            return (ArrayList<LinkedHashMap<String, Object>>) MethodLogger.aspectOf().around(
                    new DefaultClientEntityManager$AjcClosure7(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public ArrayList<LinkedHashMap<String, Object>> execQueryNotPage(WebSocketMessageData messageData, DefaultImport defaultImport, String processId) throws Exception {
        ProcessId = processId;
        return this.execQueryNotPage(messageData, defaultImport);
    }

    @Override
    @Loggable
    @ExceptionLoggable
    public ArrayList<LinkedHashMap<String, Object>> execQueryNotPage(WebSocketMessageData messageData, DefaultImport defaultImport) throws Exception {
        try {
            // The body for this join point is execQueryNotPage_aroundBody8.
            JoinPoint point = Factory.makeJP(ajc$tjp_3, this, this, messageData, defaultImport);
            Object[] state = new Object[] {this, messageData, defaultImport, point};
            return (ArrayList<LinkedHashMap<String, Object>>) MethodLogger.aspectOf().around(
                    new DefaultClientEntityManager$AjcClosure9(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }
    @Override
    @Loggable
    @ExceptionLoggable
    public void execScript(String query, WebSocketMessageData messageData) throws Exception {
        final int maxAttempts = this.environment.getMaximumSessionRetries();
        int numberOfAttempts = 0;

        // Once a lost-session error has been seen, every later failure in this call is retried
        // too, whatever its message. With maxAttempts 3 and each attempt failing on a closed
        // socket, attempts 1 and 2 drop the connection, wait five seconds and retry. Attempt 3
        // drops it, waits, then throws the maximum-retries exception. If maxAttempts is zero or
        // less, the loop never runs and the script is not executed.
        Boolean hadOneSessionError = false;
        while(numberOfAttempts < maxAttempts) {
            numberOfAttempts++;
            try {
                // Spreadsheet sources take no script, so for that driver the attempt just breaks
                // out. A null driver class counts as a database source.
                if (messageData.getDriverClass() == null || !messageData.getDriverClass().equals(SpreadsheetBuilder.driver)) {
                	DefaultQueryRunner queryRunner = new DefaultQueryRunner();
                    // The script runs on the cached connection, which stays in the cache after
                    // success.
                    queryRunner.execScript(this.getClientDbConnection(messageData), query);
                }
                break;
            }catch(Exception e){
                // A first failure whose message does not look like session loss is rethrown at
                // once, and the connection stays cached.
                if(this.exceptionHasSessionError(e) || hadOneSessionError) {
                    // Dropping the cached connection makes the next attempt open a fresh one
                    // through getClientDbConnection.
                    this.removeConnection(messageData);
                    hadOneSessionError = true;
                    Thread.sleep(5000);
                    if (numberOfAttempts < maxAttempts){
                        continue;
                    }
                    throw new Exception("Maximum number of session retries reached");
                }
                throw (e);
            }
        }
    }

    @Override
    @Loggable
    @ExceptionLoggable
    public ColumnMetaData[] getColumnsMetaData(WebSocketMessageData messageData) throws Exception {
        try {
            // The body for this join point is getColumnsMetaData_aroundBody12.
            JoinPoint point = Factory.makeJP(ajc$tjp_4, this, this, messageData);
            Object[] state = new Object[] {this, messageData, point};
            return (ColumnMetaData[]) MethodLogger.aspectOf().around(
                    new DefaultClientEntityManager$AjcClosure13(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Detects lost-session errors by their message (English and Portuguese)
    private Boolean exceptionHasSessionError(Exception e) {
        // An exception with no message has nothing to match, so it is never treated as session
        // loss.
        if (e.getMessage() == null) {
            return false;
        }
        // Matches substrings anywhere in the lowercased top-level message only, so "Socket CLOSED"
        // matches; causes are not inspected.
        final String msg = e.getMessage().toLowerCase();
        return msg.contains("closed") || msg.contains("fechada") || msg.contains("socket") || msg.contains("soquete");
    }

    @ExceptionLoggable
    protected Connection getClientDbConnection(WebSocketMessageData messageData) throws SQLException {
        // A hit depends only on the printed form of the message, so a newly built message with the
        // same toString reuses the cached connection.
        final String key = messageData.toString();
        // A connection is opened only on a miss. A cached connection is returned as is until a
        // session error or a successful query removes it.
        if(!this.connections.containsKey(key)){
            this.connections.put(key, buildClientDbConnection(messageData));
        }
        return this.connections.get(key);
    }

    protected Connection buildClientDbConnection(WebSocketMessageData messageData) throws SQLException
    {
        // The properties become a Hibernate service registry, whose ConnectionProvider hands out
        // the connection. Each call builds a new registry.
        Configuration configuration = this.getConnectionConfiguration(messageData);
        StandardServiceRegistryBuilder builder = new StandardServiceRegistryBuilder();
        builder.applySettings(configuration.getProperties());
        ServiceRegistry serviceRegistry =  builder.build();
        return serviceRegistry.getService(ConnectionProvider.class).getConnection();
    }

    protected Properties getConnectionProperties(WebSocketMessageData messageData) {
        Properties properties = new Properties();

        // A null message behaves like an empty one, so every value below comes from the
        // environment.
        if(messageData == null){
            messageData = new WebSocketMessageData();
        }

        // Driver, URL, user name and password each come from the message when it is non-null and
        // non-empty, and from the environment otherwise. An empty string falls back just as null
        // does.
        final String driverClass =
                (messageData.getDriverClass() != null && !messageData.getDriverClass().isEmpty())
                        ? messageData.getDriverClass()
                        : this.environment.getDriver();
        String dbUrl =
                (messageData.getDbUrl() != null && !messageData.getDbUrl().isEmpty())
                        ? messageData.getDbUrl()
                        : environment.getDbUrl();
        String username =
                (messageData.getUserName() != null && !messageData.getUserName().isEmpty())
                        ? messageData.getUserName()
                        : environment.getUsername();
        String password =
                (messageData.getPassword() != null && !messageData.getPassword().isEmpty())
                        ? messageData.getPassword()
                        : environment.getPassword();

        // Decryption runs after the fallback, so environment values pass through it as well. When
        // the SSL variant is set, the plain value is ignored: userName "a" with userNameSsl "b"
        // yields the OpenSSL decryption of "b". Driver class and dialect are never decrypted.
        username = this.setCrypt(username, messageData.getUserNameSsl());
        password = this.setCrypt(password, messageData.getPasswordSsl());
        dbUrl = this.setCrypt(dbUrl, messageData.getDbUrlSsl());

        // With the wallet flag "Y", no user name or password property is set, although both were
        // still decrypted above.
        if (!messageData.getOracleWalletUse().equals("Y")) {
	        properties.setProperty("hibernate.connection.username"          , username);
	        properties.setProperty("hibernate.connection.password"          , password);
        }
        properties.setProperty("hibernate.connection.driver_class"      , driverClass);
        properties.setProperty("hibernate.connection.url"               , dbUrl);
        // The dialect is chosen the same way: from the message when it is non-empty, and from the
        // environment otherwise.
        properties.setProperty("dialect"                                ,
                (messageData.getDialect() != null && !messageData.getDialect().isEmpty())
                        ? messageData.getDialect()
                        : environment.getDialect());
        properties.setProperty("show_sql"                               , "true");

        return properties;
    }

    // Decrypts with OpenSSL when an SSL value is given, otherwise with Rijndael
    private String setCrypt(String text, String textSsl) {

        // A non-empty SSL value wins even when text is null. Otherwise text, possibly taken from
        // the environment, is handed to Rijndael as is.
        if (textSsl != null && !textSsl.isEmpty()) {
            text = this.openSslCrypt.decrypt(textSsl);
        } else {
            text = this.rijndaelCrypt.decrypt(text);
        }
        return text;
    }

    protected Configuration getConnectionConfiguration(WebSocketMessageData messageData) {
        // A fresh Configuration is built on each call, so settings are re-read and re-decrypted
        // every time a connection or driver class is needed.
        return (new Configuration()).addProperties(this.getConnectionProperties(messageData));
    }

    @Override
    public ArrayList<LinkedHashMap<String, Object>> execQuery(String query) throws SQLException, Exception {
        return null;
    }

    @Override
    public ColumnMetaData[] getColumnsMetaData(String query) throws SQLException, Exception {
        return null;
    }

    static final String getConnectionDriverClass_aroundBody2(DefaultClientEntityManager self, String processId, Subprocess subprocess, JoinPoint point) {
        self.ProcessId = processId;
        // Only the driver class and dialect come from the subprocess. The URL, user name and
        // password fall back to the environment and are decrypted, and the driver class falls back
        // too when the subprocess has none.
        final WebSocketMessageData messageData = new WebSocketMessageData();
        messageData.setDriverClass(subprocess.getDriverClass());
        messageData.setDialect(subprocess.getDialect());

        Configuration configuration = self.getConnectionConfiguration(messageData);
        return configuration.getProperty("hibernate.connection.driver_class");
    }

    static final void removeConnection_aroundBody4(DefaultClientEntityManager self, WebSocketMessageData messageData, JoinPoint point) {
        try {
            // Removing by key before closing means the cache stops returning this connection even
            // if close fails. A missing key does nothing. An SQLException from close goes out
            // through rethrow.
            Connection connection = self.connections.remove(messageData.toString());
            if (connection != null) {
                connection.close();
            }

        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final ArrayList<LinkedHashMap<String, Object>> execQuery_aroundBody6(DefaultClientEntityManager self, WebSocketMessageData messageData, JoinPoint point) {
        try {
            // Uses the same retry rules as execScript: a session-style message starts retries, the
            // connection is dropped and there is a five-second wait per failure, and the limit
            // comes from the environment.
            final int maxAttempts = self.environment.getMaximumSessionRetries();
            int numberOfAttempts = 0;
            ArrayList<LinkedHashMap<String, Object>> queryResult = null;

            // Retries only after a lost-session error
            Boolean hadOneSessionError = false;
            while(numberOfAttempts < maxAttempts) {
                numberOfAttempts++;
                try {
                    final String query = messageData.getQuery();
                    // For the spreadsheet driver, the source is the connection URL and the query
                    // joined by four colons. For example, URL "report.xlsx" and query "Sheet1"
                    // give "report.xlsx::::Sheet1". No JDBC connection is opened.
                    if (messageData.getDriverClass() != null && messageData.getDriverClass().equals(SpreadsheetBuilder.driver)) {
                        Spreadsheet spreadsheet = new Spreadsheet();
                        Configuration configuration = self.getConnectionConfiguration(messageData);
                        String path = configuration.getProperty("hibernate.connection.url") + "::::" + query;
                        queryResult = spreadsheet.execQuery(null, path, self.ProcessId);
                    }else{
                    	DefaultQueryRunner queryRunner = new DefaultQueryRunner();
                        queryResult = queryRunner.execQuery(self.getClientDbConnection(messageData), query,self.ProcessId);
                        // After a successful database query the connection is removed and closed,
                        // so the next call opens a fresh one instead of reusing the cache.
                        self.removeConnection(messageData);
                    }
                    break;
                }catch(Exception e){
                    if(self.exceptionHasSessionError(e) || hadOneSessionError) {
                        self.removeConnection(messageData);
                        hadOneSessionError = true;
                        Thread.sleep(5000);
                        if (numberOfAttempts < maxAttempts){
                            continue;
                        }
                        throw new Exception("Maximum number of session retries reached");
                    }
                    throw (e);
                }
            }
            // Returns null when maxAttempts is zero or less, since no attempt runs.
            return queryResult;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final ArrayList<LinkedHashMap<String, Object>> execQueryNotPage_aroundBody8(DefaultClientEntityManager self, WebSocketMessageData messageData, DefaultImport defaultImport, JoinPoint point) {
        try {
            final int maxAttempts = self.environment.getMaximumSessionRetries();
            int numberOfAttempts = 0;
            ArrayList<LinkedHashMap<String, Object>> queryResult = null;

            Boolean hadOneSessionError = false;
            while(numberOfAttempts < maxAttempts) {
                numberOfAttempts++;
                try {
                    final String query = messageData.getQuery();
                    if (messageData.getDriverClass() != null && messageData.getDriverClass().equals(SpreadsheetBuilder.driver)) {
                        Spreadsheet spreadsheet = new Spreadsheet();
                        Configuration configuration = self.getConnectionConfiguration(messageData);
                        String path = configuration.getProperty("hibernate.connection.url") + "::::" + query;
                        queryResult = spreadsheet.execQuery(null, path, self.ProcessId);
                        // Spreadsheet rows are paged here. After syncStartNotPage, each full page
                        // of pageSize rows is sent with a 1-based number, any remainder goes as a
                        // last page, and the page count is reported. With 7 rows and page size 3,
                        // pages 1 and 2 carry 3 rows, page 3 carries 1, and 3 is reported. With 6
                        // rows only 2 pages go out. A page size of zero or less never matches, so
                        // all rows go as one page. A retry calls syncStartNotPage again and
                        // numbers pages from 1.
                        String organizationId = messageData.getOrganizationId(), process = messageData.getProcess();
                        ArrayList<LinkedHashMap<String, Object>> rows = new ArrayList<LinkedHashMap<String, Object>>();
                        int page = 0;
                        defaultImport.syncStartNotPage(organizationId, process);
                        for (LinkedHashMap<String, Object> row : queryResult) {
                            rows.add(row);
                            if (rows.size() == messageData.getPageSize()) {
                                defaultImport.sendToSyncNotPage(organizationId, process, ++page, rows);
                                // A new list is created instead of clearing the old one, so the
                                // list just passed to sendToSyncNotPage is not changed afterwards.
                                rows = new ArrayList<LinkedHashMap<String, Object>>();
                            }
                        }
                        if (!rows.isEmpty()) defaultImport.sendToSyncNotPage(organizationId, process, ++page, rows);
                        defaultImport.syncProcessLengthNotPage(organizationId, process, page);
                    }else{
                        DefaultQueryRunner queryRunner = new DefaultQueryRunner();
                        // The runner also receives the message and defaultImport. queryResult is
                        // not set in this branch, so the method returns null for database sources.
                        queryRunner.execQueryNotPage(
                                self.getClientDbConnection(messageData)
                                ,query
                                ,messageData
                                ,defaultImport
                                ,self.ProcessId
                        );
                        self.removeConnection(messageData);
                    }
                    break;
                }catch(Exception e){
                    if(self.exceptionHasSessionError(e) || hadOneSessionError) {
                        self.removeConnection(messageData);
                        hadOneSessionError = true;
                        Thread.sleep(5000);
                        if (numberOfAttempts < maxAttempts){
                            continue;
                        }
                        throw new Exception("Maximum number of session retries reached");
                    }
                    throw (e);
                }
            }
            return queryResult;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final ColumnMetaData[] getColumnsMetaData_aroundBody12(DefaultClientEntityManager self, WebSocketMessageData messageData, JoinPoint point) {
        try {
            // The query is read once before the loop, unlike in the other bodies.
            final String query = messageData.getQuery();
            final int maxAttempts = self.environment.getMaximumSessionRetries();
            int numberOfAttempts = 0;
            ColumnMetaData[] queryResult = null;

            Boolean hadOneSessionError = false;
            while(numberOfAttempts < maxAttempts) {
                numberOfAttempts++;
                try {
                    if (messageData.getDriverClass() != null && messageData.getDriverClass().equals(SpreadsheetBuilder.driver)) {
                        Spreadsheet spreadsheet = new Spreadsheet();
                        Configuration configuration = self.getConnectionConfiguration(messageData);
                        String path = configuration.getProperty("hibernate.connection.url") + "::::" + query;
                        queryResult = spreadsheet.getColumnsMetaData(null, path);
                    }else{
                        DefaultQueryRunner queryRunner = new DefaultQueryRunner();
                        // Unlike the query bodies, this one leaves the connection in the cache
                        // after success, so later calls with the same key reuse it.
                        queryResult = queryRunner.getColumnsMetaData(self.getClientDbConnection(messageData), query);
                    }
                    break;
                }catch(Exception e){
                    if(self.exceptionHasSessionError(e) || hadOneSessionError) {
                        self.removeConnection(messageData);
                        hadOneSessionError = true;
                        Thread.sleep(5000);
                        if (numberOfAttempts < maxAttempts){
                            continue;
                        }
                        throw new Exception("Maximum number of session retries reached");
                    }
                    throw (e);
                }
            }
            return queryResult;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static void ajc$preClinit() {
        // Each makeSJP records the method name, declaring type, parameter types and names,
        // declared exceptions and return type of one advised method.
        Factory factory = new Factory("DefaultClientEntityManager.java", DefaultClientEntityManager.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getConnectionDriverClass", "com.evsato.zmartDataCollector.model.DefaultClientEntityManager",
                "java.lang.String:com.evsato.zmartDataCollector.entity.Subprocess", "processId:subprocess", "", "java.lang.String"), 66);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "removeConnection", "com.evsato.zmartDataCollector.model.DefaultClientEntityManager",
                "com.evsato.zmartDataCollector.webSocket.WebSocketMessageData", "messageData", "java.sql.SQLException", "void"), 78);
        ajc$tjp_2 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "execQuery", "com.evsato.zmartDataCollector.model.DefaultClientEntityManager",
                "com.evsato.zmartDataCollector.webSocket.WebSocketMessageData", "messageData", "java.lang.Exception", "java.util.ArrayList"), 93);
        ajc$tjp_3 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "execQueryNotPage", "com.evsato.zmartDataCollector.model.DefaultClientEntityManager",
                "com.evsato.zmartDataCollector.webSocket.WebSocketMessageData:com.evsato.zmartDataCollector.service.DefaultImport", "messageData:defaultImport", "java.lang.Exception", "java.util.ArrayList"), 140);
        ajc$tjp_4 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getColumnsMetaData", "com.evsato.zmartDataCollector.model.DefaultClientEntityManager",
                "com.evsato.zmartDataCollector.webSocket.WebSocketMessageData", "messageData", "java.lang.Exception", "[Lcom.evsato.zmartDataCollector.model.query.ColumnMetaData;"), 216);
    }

    // Rethrows any throwable without having to declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so checked exceptions pass through without being
        // declared. The RuntimeException return type only lets callers write throw rethrow(...);
        // the method never returns normally.
        throw (T) thrown;
    }
}
