/*
 * Runs spreadsheet jobs against an .xlsx file that the class writes itself, through the same
 * collector and recorded lines as the socket jobs. writeSheet builds a sheet named Items with a
 * header row and five data rows. It also prepares two JSON fragments: source points at that file,
 * and notASheet at a zip holding only a mimetype entry. Each test splices one fragment into a job
 * message and matches replies by mark. handles reads /proc/self/fd, so the check that the file was
 * closed needs Linux.
 */
package com.evsato.zmartDataCollector;

import static com.evsato.zmartDataCollector.CollectorHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import com.evsato.zmartDataCollector.util.RijndaelCrypt;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// driverClass "Spreadsheet": the sheet named by the query in the .xlsx named by dbUrl
class SpreadsheetJobsTest {
    static final String ROOM = "client-room";
    static String source;
    static String notASheet;

    @BeforeAll
    static void writeSheet() throws Exception {
        start();
        // Row 0 holds the headers id and name; rows 1 to 5 hold ids 1 to 5 with letters a to e,
        // since 'a' + i - 1 gives 'a' for i = 1 and 'e' for i = 5.
        try (XSSFWorkbook book = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(SHEET)) {
            Sheet sheet = book.createSheet("Items");
            Row header = sheet.createRow(0);
            header.createCell(0).setCellValue("id");
            header.createCell(1).setCellValue("name");
            for (int i = 1; i <= 5; i++) {
                Row row = sheet.createRow(i);
                row.createCell(0).setCellValue(i);
                row.createCell(1).setCellValue(String.valueOf((char) ('a' + i - 1)));
            }
            book.write(out);
        }
        source = "\"driverClass\":\"Spreadsheet\",\"dbUrl\":\"" + SHEET_URL + "\"";
        // a zip that is no .xlsx, such as an .ods file
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream("target/zm-items.ods"))) {
            // One empty entry is enough for a well-formed zip that contains no workbook parts.
            zip.putNextEntry(new ZipEntry("mimetype"));
        }
        // The dbUrl value is passed encrypted with RijndaelCrypt under SECRET.
        notASheet = "\"driverClass\":\"Spreadsheet\",\"dbUrl\":\"" + new RijndaelCrypt(SECRET).encrypt("target/zm-items.ods".getBytes()) + "\"";
    }

    // the descriptors of this JVM open on the sheet
    static long handles() throws Exception {
        // toRealPath resolves links, because the descriptor links point at real paths and equals
        // compares paths literally.
        Path sheet = Path.of(SHEET).toRealPath();
        try (Stream<Path> fds = Files.list(Path.of("/proc/self/fd"))) {
            return fds.filter(fd -> {
                try {
                    // A descriptor can close between listing and reading its link, or point at
                    // something that is no file; any such error counts as no match.
                    return Files.readSymbolicLink(fd).equals(sheet);
                } catch (Exception e) {
                    return false;
                }
            }).count();
        }
    }

    @Test
    void testsTheFileAndDescribesItsColumns() throws Exception {
        int mark = send(ROOM, "{\"event\":\"testConnection\",\"process\":\"x1\",\"query\":\"SELECT 1 FROM DUAL\"," + source + "}");
        await(mark, "emit client-room {\"event\":\"testConnectionResponse\"");

        // For a spreadsheet the query is just the sheet name; the numeric id column is reported as
        // NUMBER and the text column as VARCHAR2.
        mark = send(ROOM, "{\"event\":\"getColumnsMetaData\",\"process\":\"x2\",\"query\":\"Items\"," + source + "}");
        await(mark, "emit client-room {\"event\":\"getColumnsMetaDataResponse\"",
            "\"response\":[{\"name\":\"id\",\"type\":\"NUMBER\"},{\"name\":\"name\",\"type\":\"VARCHAR2\"}]");
        // closed once read
        assertEquals(0, handles());

        // A zip without workbook content fails with InvalidFormatException, whose class name
        // reaches the error message.
        mark = send(ROOM, "{\"event\":\"getColumnsMetaData\",\"process\":\"x5\",\"query\":\"Items\"," + notASheet + "}");
        await(mark, "emit client-room {\"event\":\"getColumnsMetaDataError\"", "InvalidFormatException");
    }

    @Test
    void runsTheWholeSheet() throws Exception {
        int mark = send(ROOM, "{\"event\":\"joinNewRoom\",\"process\":\"x3\",\"newRoom\":\"room-x\"}");
        await(mark, "on room-x execQuery");
        // The file is read before the job so that its bytes can be compared after it.
        byte[] file = Files.readAllBytes(Path.of(SHEET));
        // Items::::EXEC is the command the spreadsheet builder makes for an unpaged run, so all
        // five rows come back, with ids written as doubles.
        mark = send("room-x", "{\"event\":\"execQuery\",\"process\":\"x4\",\"newRoom\":\"room-x\",\"query\":\"Items::::EXEC\"," + source + "}");
        await(mark, "emit room-x {\"event\":\"execQueryResponse\"", "{\"id\":1.0,\"name\":\"a\"},", "{\"id\":5.0,\"name\":\"e\"}]");
        // read only: the client's file stays as it was
        assertArrayEquals(file, Files.readAllBytes(Path.of(SHEET)));
        mark = send("room-x", "{\"event\":\"execQuery\",\"process\":\"x6\",\"newRoom\":\"room-x\",\"query\":\"Items::::EXEC\"," + notASheet + "}");
        await(mark, "emit room-x {\"event\":\"execQueryError\"", "InvalidFormatException");
    }

    @Test
    void importsTheSheetPageByPage() throws Exception {
        // Five rows with pageSize 2 give ceil(5 / 2) = 3 pages: ids 1 and 2, ids 3 and 4, then id
        // 5; the posted length is that page count.
        int mark = send(ROOM, "{\"event\":\"startImportation\",\"process\":\"sheet_1\",\"organizationId\":\"org\","
            + "\"query\":\"Items\",\"pageSize\":2," + source + "}");
        await(mark, "POST /setProcessLengthNotPage/sheet_1 ", "\"length\":3");
        await(mark, "POST /sync/sheet_1/1 ", "[{\"id\":1.0,\"name\":\"a\"},{\"id\":2.0,\"name\":\"b\"}]");
        await(mark, "POST /sync/sheet_1/2 ", "[{\"id\":3.0,\"name\":\"c\"},{\"id\":4.0,\"name\":\"d\"}]");
        await(mark, "POST /sync/sheet_1/3 ", "[{\"id\":5.0,\"name\":\"e\"}]");
    }

    @Test
    void importsTheSheetUnpaged() throws Exception {
        // Starts another collector in room unpaged-sheet with the notPage options set, so the same
        // sheet goes through the NotPage endpoints.
        start(Map.of("clientRoom", "unpaged-sheet", "notPage", "true", "notPageSync", "true"));
        int mark = send("unpaged-sheet", "{\"event\":\"startImportation\",\"process\":\"sheet_2\",\"organizationId\":\"org\","
            + "\"query\":\"Items\",\"pageSize\":2," + source + "}");
        String length = await(mark, "POST /setProcessLengthNotPage/sheet_2 ", "\"length\":3");
        List<String> lines = zmart.lines();
        // In this mode setStartNotPage comes before the first page, and the length is posted only
        // after the last page has been sent.
        assertTrue(lines.indexOf(await(mark, "POST /setStartNotPage/sheet_2 ")) < lines.indexOf(
            await(mark, "POST /syncNotPage/sheet_2/1 ", "[{\"id\":1.0,\"name\":\"a\"},{\"id\":2.0,\"name\":\"b\"}]")));
        assertTrue(lines.indexOf(await(mark, "POST /syncNotPage/sheet_2/3 ", "[{\"id\":5.0,\"name\":\"e\"}]")) < lines.indexOf(length));
    }
}
