/*
 * Writes a list of records to a new .xlsx workbook with one sheet named Query and returns the file
 * name used. Each map becomes one row, values written in iteration order, after a header row built
 * from the first record's keys by SetLabel. Columns line up only if every record keeps the first
 * record's key order.
 */
package com.evsato.zmartDataCollector.service;

import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class Excel {

    public static String createSheet(String nameFile, ArrayList<LinkedHashMap<String, Object>> rows) {

        XSSFWorkbook workbook = new XSSFWorkbook();
        XSSFSheet sheet = workbook.createSheet("Query");
        // Starts at -1 so the pre-increment below yields row 0 for the first record.
        int rowCount = -1;

        for (LinkedHashMap<String, Object> record : rows) {
            Row row = sheet.createRow(++rowCount);
            // A one-element array because the lambda may only capture effectively final variables
            // yet must advance the column index.
            int[] columnCount = {-1};

            // Only for the first record (row 0) does this write the header and return a fresh row
            // 1; otherwise row and rowCount come back unchanged.
            SetLabel setLabel = new SetLabel(sheet, rowCount, record, row).invoke();
            rowCount = setLabel.getRowCount();
            row = setLabel.getRow();
            Row finalRow = row;
            record.forEach((field, value) -> {
                Cell cell = finalRow.createCell(++columnCount[0]);
                // BigDecimal is stored as text, not as a number; null values and unhandled types
                // fall through to the empty-string branch.
                if (value instanceof String || value instanceof BigDecimal)
                    cell.setCellValue(value.toString());
                else if (value instanceof Integer)
                    cell.setCellValue((Integer) value);
                else if (value instanceof Timestamp) {
                    Timestamp timestamp = (Timestamp) value;
                    Date date = new Date(timestamp.getTime());
                    // Timestamps become text in day/month/year hours:minutes:seconds form, using
                    // the JVM's default time zone.
                    DateFormat f = new SimpleDateFormat("dd/MM/yyyy' 'HH:mm:ss");
                    cell.setCellValue(f.format(date));
                } else if (value instanceof Double)
                    cell.setCellValue((double) value);
                else
                    cell.setCellValue("");
            });
        }

        // The extension is appended unconditionally, and the returned name includes it.
        nameFile += ".xlsx";

        // Creates or truncates the file relative to the working directory; any write failure
        // surfaces as a RuntimeException.
        try (FileOutputStream outputStream = new FileOutputStream(nameFile)) {
            workbook.write(outputStream);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
        return nameFile;
    }

    /**
     * Writes the header row (column names) when handling the first record
     * and moves the data to the following row.
     */
    private static class SetLabel {
        private XSSFSheet sheet;
        private int rowCount;
        private LinkedHashMap<String, Object> record;
        private Row row;

        public SetLabel(XSSFSheet sheet, int rowCount, LinkedHashMap<String, Object> record, Row row) {
            this.sheet = sheet;
            this.rowCount = rowCount;
            this.record = record;
            this.row = row;
        }

        public int getRowCount() {
            return rowCount;
        }

        public Row getRow() {
            return row;
        }

        public SetLabel invoke() {
            if (rowCount == 0) {
                int[] columnCount2 = {-1};
                Row finalRow = row;
                record.forEach((field, value) -> {
                    Cell cell = finalRow.createCell(++columnCount2[0]);
                    cell.setCellValue(field);
                });
                row = sheet.createRow(++rowCount);
            }
            return this;
        }
    }
}
