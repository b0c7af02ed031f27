/*
 * Runs an importation's query, writes the rows to an .xlsx file under DefaultImport.XLS_FOLDER
 * named with the process id, mails that file to the message's recipients, and then posts a log row
 * to Zmart at /log/<processId>. The steps run in that order with no catch, so a failing query,
 * sheet, address or send leaves before the log post and reaches the caller; ImportJobsTest shows
 * an unreachable SMTP server ending in notifyError. The JavaMail session is rebuilt from
 * Environment on every send, and setAddress goes through MethodLogger's around advice.
 */
package com.evsato.zmartDataCollector.service;

import com.evsato.zmartDataCollector.aspects.ExceptionLoggable;
import com.evsato.zmartDataCollector.aspects.Loggable;
import com.evsato.zmartDataCollector.aspects.MethodLogger;
import com.evsato.zmartDataCollector.config.Environment;
import com.evsato.zmartDataCollector.http.HttpEngine;
import com.evsato.zmartDataCollector.model.ClientEntityManager;
import com.evsato.zmartDataCollector.webSocket.WebSocketMessageData;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

// The e-mail finality of an importation: the query's rows go as an .xlsx attachment
public class SendEmail {
    /**
     * Overwritten by each sendEmailByQuery call, so it holds the most recent process.
     */
    public String ProcessId = "";
    protected Environment environment;
    protected HttpEngine httpEngine;
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    public SendEmail(Environment environment, HttpEngine httpEngine) {
        this.environment = environment;
        this.httpEngine = httpEngine;
    }

    @Loggable
    @ExceptionLoggable
    public void sendEmailByQuery(WebSocketMessageData msgData, String processId, ClientEntityManager clientEntityManager) throws Exception {
        this.ProcessId = processId;
        ArrayList<LinkedHashMap<String, Object>> rows = clientEntityManager.execQuery(msgData, processId);

        File dir = new File(DefaultImport.XLS_FOLDER);
        // Creates the folder and any missing parents so createSheet has somewhere to write.
        if (!dir.isDirectory()) dir.mkdirs();
        // The returned path, not the one passed in, is attached; in ImportJobsTest process mail_1
        // arrives as Result_mail_1.xlsx.
        String fileName = Excel.createSheet(DefaultImport.XLS_FOLDER + File.separator + DefaultImport.XLS_FILE + "_" + processId, rows);

        MimeMessage message = new MimeMessage(getSession());
        message.setFrom(new InternetAddress(environment.getMailFrom()));
        this.setAddress(msgData.getEmailTo(), message);
        message.setSubject(msgData.getEmailSubject());

        MimeBodyPart text = new MimeBodyPart();
        // A null body becomes empty text, so the text part always exists.
        text.setText(msgData.getEmailBody() == null ? "" : msgData.getEmailBody());
        MimeBodyPart attachment = new MimeBodyPart();
        attachment.attachFile(fileName);
        // Text first, sheet second; ImportJobsTest reads the attachment as body part 1.
        message.setContent(new MimeMultipart(text, attachment));
        // A connection or delivery failure throws here, so no success log is posted.
        Transport.send(message);

        LinkedHashMap<String, Object> row = new LinkedHashMap<>();
        row.put("message", "E-mail sent to " + msgData.getEmailTo());
        LinkedHashMap<String, Object> payload = new LinkedHashMap<>();
        payload.put("requestType", "Row");
        payload.put("row", row);
        payload.put("organization", msgData.getOrganizationId());
        // The organization id goes under both keys.
        payload.put("organizationId", msgData.getOrganizationId());
        this.httpEngine.post("/log/" + processId, payload);
    }

    protected Session getSession() {
        Properties properties = new Properties();
        // Properties is a Hashtable, so a null value throws NullPointerException: every one of
        // these mail settings must be set.
        properties.put("mail.smtp.host", environment.getMailSmtpHost());
        properties.put("mail.smtp.port", environment.getMailSmtpPort());
        properties.put("mail.smtp.auth", environment.getMailSmtpAuth());
        properties.put("mail.smtp.starttls.enable", environment.getMailSmtpStarttlsEmble());
        properties.put("mail.smtp.ssl.trust", environment.getMailSmtpSslTrust());
        properties.put("mail.debug", environment.getMailSmtpDebug());

        // Only the exact text "true" adds the Authenticator; any other value opens a session
        // without credentials.
        if (!"true".equals(environment.getMailSmtpAuth())) {
            return Session.getInstance(properties);
        }
        return Session.getInstance(properties, new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                // Read from Environment each time the session asks for credentials, not when the
                // session is built.
                return new PasswordAuthentication(environment.getMailSmtpUserName(), environment.getMailSmtpPassword());
            }
        });
    }

    // Puts the comma-separated addresses on the message, through the logging aspect
    @Loggable
    @ExceptionLoggable
    public void setAddress(String addresses, Message message) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, addresses, message);
            try {
                Object[] state = new Object[] {this, addresses, message, point};
                MethodLogger.aspectOf().around(new SendEmail$AjcClosure9(state).linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                // The after-throwing advice sees the failure before it is passed on.
                MethodLogger.aspectOf().myAfterThrowing(point, e);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final void setAddress_aroundBody8(SendEmail self, String addresses, Message message, JoinPoint point) {
        try {
            message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(addresses));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("SendEmail.java", SendEmail.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
            factory.makeMethodSig("1", "setAddress", "com.evsato.zmartDataCollector.service.SendEmail",
            "java.lang.String:javax.mail.Message", "addresses:message", "", "void"), 101);
    }

    // Rethrows any throwable without having to declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
