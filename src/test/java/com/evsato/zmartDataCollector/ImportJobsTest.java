package com.evsato.zmartDataCollector;

import static com.evsato.zmartDataCollector.CollectorHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import com.evsato.zmartDataCollector.entity.Subprocess;
import com.evsato.zmartDataCollector.model.ZmartEntityManager;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// startImportation and onError, sent through the Zmart stand-in; pages and logs reach its HTTP API
class ImportJobsTest {
    static final String ROOM = "client-room";
    static final String ITEMS = "\"organizationId\":\"org\",\"query\":\"SELECT id, name FROM zm_items\",\"queryKeys\":[\"id\"],\"pageSize\":2";

    @BeforeAll
    static void startCollector() throws Exception {
        start();
        try (Connection db = clientDb()) {
            db.createStatement().execute("DROP TABLE IF EXISTS zm_before");
        }
    }

    static String importation(String process, String more) {
        return "{\"event\":\"startImportation\",\"process\":\"" + process + "\"," + ITEMS + more + "}";
    }

    @Test
    void importsPageByPageWithScripts() throws Exception {
        int mark = send(ROOM, importation("paged_1",
            ",\"scriptBefore\":\"CREATE TABLE zm_before (id INT)\",\"scriptAfter\":\"DROP TABLE zm_before\""));
        await(mark, "POST /log/paged_1 ", "Script before importation executed successfully");
        await(mark, "POST /setProcessLengthNotPage/paged_1 ", "\"length\":3");
        await(mark, "POST /sync/paged_1/1 ", "[{\"id\":1.0,\"name\":\"a\",\"ZM_ROWNUM\":1.0},{\"id\":2.0,\"name\":\"b\",\"ZM_ROWNUM\":2.0}]");
        await(mark, "POST /sync/paged_1/2 ", "[{\"id\":3.0,\"name\":\"c\",\"ZM_ROWNUM\":3.0},{\"id\":4.0,\"name\":\"d\",\"ZM_ROWNUM\":4.0}]");
        await(mark, "POST /sync/paged_1/3 ", "[{\"id\":5.0,\"name\":\"e\",\"ZM_ROWNUM\":5.0}]");
        await(mark, "POST /log/paged_1 ", "Script after importation executed successfully");
    }

    @Test
    void reportsAFailedImportationAndSkipsTheScriptAfter() throws Exception {
        int mark = send(ROOM, "{\"event\":\"startImportation\",\"process\":\"paged_2\",\"organizationId\":\"org\","
            + "\"query\":\"SELECT * FROM zm_none\",\"scriptAfter\":\"SELECT 1\"}");
        await(mark, "POST /notifyError/paged_2 ", "zm_none", "\"trace\":[{");
        await(mark, "POST /log/paged_2 ", "Script after importation skipped\"");
    }

    @Test
    void importsUnpagedWithTheStartPostedSyncOrNot() throws Exception {
        for (String sync : List.of("true", "false")) {
            String room = "unpaged-" + sync;
            start(Map.of("clientRoom", room, "notPage", "true", "notPageSync", sync));
            int mark = send(room, importation(room + "_1", ""));
            String start = await(mark, "POST /setStartNotPage/" + room + "_1 ", "\"process\":\"" + room + "_1\"");
            String first = await(mark, "POST /syncNotPage/" + room + "_1/1 ", "[{\"id\":1.0,\"name\":\"a\"},{\"id\":2.0,\"name\":\"b\"}]");
            await(mark, "POST /syncNotPage/" + room + "_1/3 ", "[{\"id\":5.0,\"name\":\"e\"}]");
            await(mark, "POST /setProcessLengthNotPage/" + room + "_1 ", "\"length\":3");
            if (sync.equals("true")) {
                assertTrue(zmart.lines().indexOf(start) < zmart.lines().indexOf(first));
            }
        }
    }

    @Test
    void mailsTheRowsAsASheetOrReportsTheMailError() throws Exception {
        GreenMail greenMail = new GreenMail(ServerSetupTest.SMTP);
        greenMail.start();
        try {
            int mark = send(ROOM, importation("mail_1", ",\"finality\":\"E\",\"emailTo\":\"buyer@localhost\","
                + "\"emailSubject\":\"Items\",\"emailBody\":\"Attached\""));
            assertTrue(greenMail.waitForIncomingEmail(30000, 1));
            MimeMessage mail = greenMail.getReceivedMessages()[0];
            assertEquals("Items", mail.getSubject());
            MimeMultipart parts = (MimeMultipart) mail.getContent();
            assertEquals("Result_mail_1.xlsx", parts.getBodyPart(1).getFileName());
            try (XSSFWorkbook book = new XSSFWorkbook(parts.getBodyPart(1).getInputStream())) {
                Sheet sheet = book.getSheet("Query");
                assertEquals("name", sheet.getRow(0).getCell(1).getStringCellValue());
                assertEquals(5, sheet.getLastRowNum());
                assertEquals("e", sheet.getRow(5).getCell(1).getStringCellValue());
            }
            await(mark, "POST /log/mail_1 ", "E-mail sent to buyer@localhost");
        } finally {
            greenMail.stop();
        }
        int mark = send(ROOM, importation("mail_2", ",\"finality\":\"E\",\"emailTo\":\"buyer@localhost\""));
        await(mark, "POST /notifyError/mail_2 ", "Couldn\\u0027t connect to host");
    }

    @Test
    void removesTheQueuedPagesOfAProcessOnError() throws Exception {
        ZmartEntityManager store = start().getInstance(ZmartEntityManager.class);
        store.persistRows(new Subprocess[] {
            new Subprocess("org", "err_1", "SELECT 1", null, 1, 2, null, null, null, null, null, null, null, "N"),
            new Subprocess("org", "err_1", "SELECT 1", null, 2, 2, null, null, null, null, null, null, null, "N")});
        assertEquals(2, store.find("from Subprocess where process = 'err_1'").size());
        send(ROOM, "{\"event\":\"onError\",\"process\":\"err_1\"}");
        long end = System.currentTimeMillis() + 20000;
        while (!store.find("from Subprocess where process = 'err_1'").isEmpty()) {
            assertTrue(System.currentTimeMillis() < end, "subprocesses left");
            Thread.sleep(200);
        }
    }
}
