/*
 * Carries one event with everything an importation may need: the query with its keys, bind text
 * and parameters, a page size, the finality, scripts to run before and after with flags for
 * running the after script despite errors, a plain and an Ssl set of connection settings, and mail
 * fields. Field initializers supply defaults for fields the JSON leaves out, since Gson builds
 * through the no-argument constructor. Most fields have only getters, so after parsing only event,
 * key, response, query and the connection settings can be changed in code.
 */
package com.evsato.zmartDataCollector.webSocket;

import com.evsato.zmartDataCollector.model.query.QueryBuilder;

import java.util.LinkedHashMap;

// The data part of a socket message, read from and written to JSON by Gson
public class WebSocketMessageData {
   protected String event;
   protected String key;
   /**
    * Typed Object so any JSON-compatible value can be carried.
    */
   protected Object response;
   protected String process;
   protected String organizationId;
   protected String newRoom;
   protected String query;
   /**
    * Subprocess stores these joined by commas.
    */
   protected String[] queryKeys;
   protected String queryBind;
   /**
    * Starts empty, so getParamsBind returns a map even when the JSON has no paramsBind; the live
    * map is returned, so changes through it alter this message.
    */
   protected LinkedHashMap<String, String> paramsBind = new LinkedHashMap<>();
   /**
    * ImportJobsTest sends 2 over five rows, giving pages of 2, 2 and 1 and a process length of 3.
    */
   protected int pageSize = QueryBuilder.DEFAULT_PAGE_SIZE;
   /**
    * Empty by default; ImportJobsTest uses "E" to have the rows mailed by SendEmail.
    */
   protected String finality = "";
   protected String scriptBefore = "";
   protected String scriptAfter = "";
   protected boolean execAfterIfBeforeScriptError;
   /**
    * False when absent; ImportJobsTest shows a failed import then logging the after script as
    * skipped.
    */
   protected boolean execAfterIfImportError;
   protected String driverClass;
   protected String dialect;
   protected String dbUrl;
   protected String userName;
   protected String password;
   protected String dbUrlSsl;
   protected String userNameSsl;
   protected String passwordSsl;
   /**
    * "N" unless the message says otherwise.
    */
   protected String oracleWalletUse = "N";
   /**
    * A comma-separated list that SendEmail.setAddress parses into TO recipients.
    */
   protected String emailTo;
   protected String emailSubject;
   protected String emailBody;

   public String getEvent() {
      return this.event;
   }

   public void setEvent(String event) {
      this.event = event;
   }

   public String getKey() {
      return this.key;
   }

   public void setKey(String key) {
      this.key = key;
   }

   public Object getResponse() {
      return this.response;
   }

   public void setResponse(Object response) {
      this.response = response;
   }

   public String getProcess() {
      return this.process;
   }

   public String getOrganizationId() {
      return this.organizationId;
   }

   public String getNewRoom() {
      return this.newRoom;
   }

   public String getQuery() {
      return this.query;
   }

   public void setQuery(String query) {
      this.query = query;
   }

   public String[] getQueryKeys() {
      return this.queryKeys;
   }

   public String getQueryBind() {
      return this.queryBind;
   }

   public LinkedHashMap<String, String> getParamsBind() {
      return this.paramsBind;
   }

   public int getPageSize() {
      return this.pageSize;
   }

   public String getFinality() {
      return this.finality;
   }

   public String getScriptBefore() {
      return this.scriptBefore;
   }

   public String getScriptAfter() {
      return this.scriptAfter;
   }

   public boolean getExecAfterIfBeforeScriptError() {
      return this.execAfterIfBeforeScriptError;
   }

   public boolean getExecAfterIfImportError() {
      return this.execAfterIfImportError;
   }

   public String getDriverClass() {
      return this.driverClass;
   }

   public void setDriverClass(String driverClass) {
      this.driverClass = driverClass;
   }

   public String getDialect() {
      return this.dialect;
   }

   public void setDialect(String dialect) {
      this.dialect = dialect;
   }

   public String getDbUrl() {
      return this.dbUrl;
   }

   public void setDbUrl(String dbUrl) {
      this.dbUrl = dbUrl;
   }

   public String getUserName() {
      return this.userName;
   }

   public void setUserName(String userName) {
      this.userName = userName;
   }

   public String getPassword() {
      return this.password;
   }

   public void setPassword(String password) {
      this.password = password;
   }

   public String getDbUrlSsl() {
      return this.dbUrlSsl;
   }

   public void setDbUrlSsl(String dbUrlSsl) {
      this.dbUrlSsl = dbUrlSsl;
   }

   public String getUserNameSsl() {
      return this.userNameSsl;
   }

   public void setUserNameSsl(String userNameSsl) {
      this.userNameSsl = userNameSsl;
   }

   public String getPasswordSsl() {
      return this.passwordSsl;
   }

   public void setPasswordSsl(String passwordSsl) {
      this.passwordSsl = passwordSsl;
   }

   public String getOracleWalletUse() {
      return this.oracleWalletUse;
   }

   public void setOracleWalletUse(String oracleWalletUse) {
      this.oracleWalletUse = oracleWalletUse;
   }

   public String getEmailTo() {
      return this.emailTo;
   }

   public String getEmailSubject() {
      return this.emailSubject;
   }

   public String getEmailBody() {
      return this.emailBody;
   }
}
