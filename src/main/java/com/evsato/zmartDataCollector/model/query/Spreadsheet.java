/*
 * Reads an .xlsx workbook as if it were a queried table: the query string is split on
 * SpreadsheetBuilder.separator into a file path, a sheet name, an operation tag and, for paging,
 * row bounds. The first row of a sheet supplies column names, and getColumnsMetaData infers a
 * SQL-style type for each column from the first non-empty value below its header. execQuery
 * dispatches on the tag to return all data rows, a row range, a row count, or an empty list after
 * a test open; each row is a LinkedHashMap keyed by header name in column order. Each read opens
 * the file read-only, and I/O or format errors surface as RuntimeException.
 */
package com.evsato.zmartDataCollector.model.query;

import com.evsato.zmartDataCollector.aspects.ExceptionLoggable;
import com.evsato.zmartDataCollector.aspects.Loggable;
import com.evsato.zmartDataCollector.util.DefaultUtilities;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.openxml4j.opc.PackageAccess;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class Spreadsheet {
		
	/**
	 * Set to the processId given to the three-argument execQuery; stays empty until that call
	 * runs.
	 */
	public String ProcessId = "";
	protected String path;
	

	
	public void execScript(Connection clientConnection, String query) {
		
	}

	/**
	 * Here the first part of the query is the file path and the last part is the sheet name. Null
	 * header cells are skipped rather than ending the scan, so this can list columns that
	 * getColumnsName, which stops at the first gap, leaves out.
	 */
	public ColumnMetaData[] getColumnsMetaData(Connection conn, String query) {
		
		String sheetName;
		String[] parts = query.split(SpreadsheetBuilder.separator);

		query = parts[0];
		sheetName = parts[parts.length-1];			

		ArrayList<ColumnMetaData> columnsList = new ArrayList<ColumnMetaData>(); 
		
		try {
			XSSFWorkbook workbook = new XSSFWorkbook(OPCPackage.open(new File(query), PackageAccess.READ));
			XSSFSheet sheet = workbook.getSheet(sheetName);

			DataFormatter dataFormatter = new DataFormatter();
			

			// The header is the sheet's first physical row, which need not be row 0.
			XSSFRow row = sheet.getRow(sheet.getFirstRowNum());
			int maxCells = row.getLastCellNum();
			for (int j = 0; j < maxCells; j++) {
				XSSFCell cell = row.getCell(j);
				
				if(cell != null) {
					String cellName = dataFormatter.formatCellValue(cell);
					cellName = DefaultUtilities.removeSpecialCharacters(cellName);
					
					String columnType =  getColumnType(sheet, j);
				
					columnsList.add(new ColumnMetaData(cellName, columnType));
				}				
			}
			
			workbook.close();
		
		} catch (IOException e) {
			throw new RuntimeException(e);
		} catch (InvalidFormatException e) {
			throw new RuntimeException(e);
		}
		
		ColumnMetaData[] columns = {};		 
		columns = columnsList.toArray(columns);
		
		return columns;
		
	}	
	
	/**
	 * The first non-null cell below the header decides the type: a date-formatted number gives
	 * DATE, another number gives NUMBER, a formula is judged by its cached result, and anything
	 * else, or a column with no values, stays VARCHAR2.
	 */
	private String getColumnType(XSSFSheet sheet, int indexCell) {
		String columnType = "VARCHAR2";			
		
		int min = sheet.getFirstRowNum()+1;
		int max = sheet.getLastRowNum();
		for (int indexRow = min; indexRow <= max; indexRow++) {
			XSSFRow rowValue = sheet.getRow(indexRow);
				
			XSSFCell cellValue = rowValue.getCell(indexCell);
			if(cellValue == null)  {
				continue;
			} 
			
			// Date is tested before number because a date-formatted cell is also NUMERIC.
			if(validateDate(cellValue)) {
				columnType = "DATE";
			}
			else if(validateNumber(cellValue)) {
				columnType = "NUMBER";				
			}
			else if(validateFormula(cellValue)) {
				columnType = getColumnTypeFormula(cellValue);				
			}
			
			// Only one sample cell is read, so later rows of a different kind do not change the
			// type.
			break;
		}
				
		return columnType;
	}
	
	private String getColumnTypeFormula(XSSFCell cellValue) {		
		String columnType = "VARCHAR2";			
		
		// The cached result of the formula as stored in the file: "3.5" parses and gives NUMBER,
		// while text such as "abc" throws NumberFormatException and leaves VARCHAR2.
		String valueFormula =  cellValue.getRawValue(); 
		
	    try {
	    	 
	        Float.parseFloat(valueFormula);
	        columnType = "NUMBER";
	    }
	    catch (NumberFormatException e) {}
	    
		return columnType;		
	}

	private static boolean validateNumber(XSSFCell cellValue) {
		return cellValue.getCellTypeEnum() == CellType.NUMERIC;
	}

	public ArrayList<LinkedHashMap<String, Object>> execQuery(Connection conn, String query) {
		return this.execQuery(conn, query, null);
	}
	
	/**
	 * Formula cells are handled first; among the rest, date is checked before plain number, since
	 * a date-formatted cell would also pass validateNumber.
	 */
	private static Object getCellValue(XSSFCell cell) {
		Object value="";			

		if(validateFormula(cell)) {
			value = getFormulaValue(cell);				
		}
		else if(validateDate(cell)){
			// Dates become epoch seconds as a String, for example getTime() of 1500 ms gives "1"
			// by integer division.
			value = getTimeStampInSec(cell);
		}
		else if(validateNumber(cell)) {
			value = cell.getNumericCellValue();			
		}
		else {
			value = getValueGeneric(cell);		
		}

		return value;	
	}

	private static Object getFormulaValue(XSSFCell cell) {
		// Starts from the cached raw String; a numeric cached result replaces it with a Double,
		// while a text result makes getNumericCellValue throw IllegalStateException and the String
		// is kept.
		Object value = cell.getRawValue();			

		try {
			value = cell.getNumericCellValue();
		} catch (IllegalStateException e) {
		}
		return value;
	}

	private static String getValueGeneric(XSSFCell cell) {
		DataFormatter dataFormatter = new DataFormatter();
		return dataFormatter.formatCellValue(cell);
	}
	
	private static boolean validateFormula(XSSFCell cell) {
		return cell.getCellTypeEnum() == CellType.FORMULA;
	}
	

	private static boolean validateDate(XSSFCell cell) {
		return cell.getCellTypeEnum() == CellType.NUMERIC && HSSFDateUtil.isCellDateFormatted(cell);
	}	


	private static String getTimeStampInSec(XSSFCell cell) {
		return String.valueOf(cell.getDateCellValue().getTime()/1000);
	}
	
	/**
	 * The tag is the last part, the sheet name the second to last and the file path the first. For
	 * paging, parts look like [path, min, max, sheet, tag]: with five parts, min is at index 1 and
	 * max at index 2. A tag that matches none of the four cases returns an empty list.
	 */
	@Loggable
	@ExceptionLoggable
	public ArrayList<LinkedHashMap<String, Object>> execQuery(Connection conn, String query, String processId) {
		this.ProcessId = processId;
		String sheetName;
		String type;
		String[] parts = query.split(SpreadsheetBuilder.separator);
		type = parts[parts.length-1];
		// The sheet part may carry a comment ahead of the name; removeComment keeps only the text
		// after it.
		sheetName = this.removeComment(parts);				

		query = parts[0];
		
		ArrayList<LinkedHashMap<String, Object>> rows = new ArrayList<LinkedHashMap<String, Object>>();
		
		try {

			if(type.equals(SpreadsheetBuilder.exec)) {				
				rows = this.xlsxGetAll(query,sheetName);
			}
			else if(type.equals(SpreadsheetBuilder.pag)) {
				int max = Integer.parseInt(parts[parts.length-3]);
				int min = Integer.parseInt(parts[parts.length-4]);
				rows = this.xlsxPagination(min,max, query,sheetName);
			}
			else if(type.equals(SpreadsheetBuilder.count)) {	
				rows = this.xlsxCountRows(query,sheetName);
			}
			else if(type.equals(SpreadsheetBuilder.test)) {	
				rows = this.xlsxTest(query);
			}						
		} catch (IOException e) {
			throw new RuntimeException(e);
		} catch (InvalidFormatException e) {
			throw new RuntimeException(e);
		}
		
		return rows;
		
	}	
	
	private String removeComment(String[] parts) {
		String result = parts[parts.length-2];
		String[] commentParts =  result.split("'*/\n");
		result = commentParts[commentParts.length-1].trim();
		
		return result;
	}	
	
	@Loggable
	@ExceptionLoggable
	private ArrayList<LinkedHashMap<String, Object>> xlsxCountRows(String query, String sheetName) throws IOException, InvalidFormatException {
		
		XSSFWorkbook workbook = new XSSFWorkbook(OPCPackage.open(new File(query), PackageAccess.READ));
		XSSFSheet sheet = workbook.getSheet(sheetName);
		ArrayList<LinkedHashMap<String, Object>> rows = new ArrayList<LinkedHashMap<String, Object>>();
		int count = this.getRowsCount(sheet);
		LinkedHashMap<String, Object> line = new LinkedHashMap<String, Object>();
		// The count is stored as a double, matching the Double values numeric cells produce.
		line.put("COUNT",(double) count);
		rows.add(line);
		
		workbook.close();
		
		return rows;
	}

	/**
	 * Only checks that the file opens and has a first sheet; a failure propagates as an exception
	 * and success yields an empty list.
	 */
	@Loggable
	@ExceptionLoggable
	private ArrayList<LinkedHashMap<String, Object>> xlsxTest(String query) throws IOException, InvalidFormatException {
		
		XSSFWorkbook workbook = new XSSFWorkbook(OPCPackage.open(new File(query), PackageAccess.READ));
		workbook.getSheetAt(0);
		workbook.close();

		ArrayList<LinkedHashMap<String, Object>> rows = new ArrayList<LinkedHashMap<String, Object>>();		
		
		return rows;
	}
	
	/**
	 * Counts rows from row 0 until a missing row, or until a row whose last cell in its span is
	 * null, which is counted before stopping, then subtracts one for the header. A header plus
	 * three full rows gives 4 - 1 = 3; if row 0 is missing the result is -1.
	 */
	private int getRowsCount(XSSFSheet sheet) {
		int maxRows = sheet.getLastRowNum(); 
		int count = 0;
		for (int i = 0; i <= maxRows; i++) {
			XSSFRow row = sheet.getRow(i);
			if(row == null) {
				break;
			}
			int maxCells = row.getLastCellNum();
			boolean end=false;
			// end is overwritten on every pass, so after the loop it reflects only the last cell
			// of the row.
			for (int j = 0; j < maxCells; j++) {
				XSSFCell cell = row.getCell(j);
				if(cell == null) {
					end=true;
				}
				else {
					end=false;
				}
			}
			
			count++;
			
			if(end) {
				break;
			}
		}
		
		return (count-1);
	}

	@Loggable
	@ExceptionLoggable
	private ArrayList<LinkedHashMap<String, Object>> xlsxGetAll(String query, String sheetName) throws IOException, InvalidFormatException {
				
		XSSFWorkbook workbook = new XSSFWorkbook(OPCPackage.open(new File(query), PackageAccess.READ));
		XSSFSheet sheet = workbook.getSheet(sheetName);		
		// getLastRowNum is an index, so the range handed to setRows is inclusive of the final row.
		int max = sheet.getLastRowNum();		
		ArrayList<LinkedHashMap<String, Object>>  rows = this.setRows(sheet, max);
		
		workbook.close();
		
		return rows;			
	}
	
	
	@Loggable
	@ExceptionLoggable
	private ArrayList<LinkedHashMap<String, Object>> xlsxPagination(int min, int max, String query, String sheetName) throws IOException, InvalidFormatException {
				
		XSSFWorkbook workbook = new XSSFWorkbook(OPCPackage.open(new File(query), PackageAccess.READ));
		XSSFSheet sheet = workbook.getSheet(sheetName);
		ArrayList<LinkedHashMap<String, Object>>  rows = this.setRows(sheet, max, min);
		
		workbook.close();
		
		return rows;					
	}
	
	private ArrayList<LinkedHashMap<String, Object>> setRows(XSSFSheet sheet, int max) {
		return this.setRows(sheet, max, 0);
	}
	
	/**
	 * min and max are inclusive sheet row indices, not data-row counts; with the header at row 0,
	 * min 1 and max 10 yields at most ten data rows.
	 */
	private ArrayList<LinkedHashMap<String, Object>> setRows(XSSFSheet sheet, int max, int min) {

		ArrayList<String> columns = this.getColumnsName(sheet);		
		
		ArrayList<LinkedHashMap<String, Object>> rows = new ArrayList<LinkedHashMap<String, Object>>();		
						
		for (int i = min; i <= max; i++) {				
			XSSFRow row = sheet.getRow(i);
			
			// Verifica fim de tabela
			if(row == null) {
				break;
			}						

			// The header row is skipped wherever it falls in the range.
			if(row.getRowNum() != sheet.getFirstRowNum()) {
				LinkedHashMap<String, Object> line = getLine(columns, row);
				// An empty map occurs when the header yields no column names, and it ends the
				// read.
				if(line.size() == 0) {
					break;
				}
				rows.add(line);
			}
		}		

		return rows;
	}

	/**
	 * Reads only as many cells as there are header names, so cells beyond the header are ignored.
	 * Duplicate header names share one key, so the later cell's value replaces the earlier one.
	 */
	private LinkedHashMap<String, Object> getLine(ArrayList<String> columns, XSSFRow row) {
		LinkedHashMap<String, Object> line = new LinkedHashMap<String, Object>();

		for (int j = 0; j < columns.size(); j++) {					
			XSSFCell cell = row.getCell(j);
			Object cellValue;

			if(cell != null) {
				cellValue = getCellValue(cell);
				if(columns.size() >= cell.getColumnIndex()) {
					line.put(columns.get(cell.getColumnIndex()), cellValue);
				}
			}
			else {
				// Blank cells are stored as null so every row keeps the same keys in header order.
				line.put(columns.get(j), null);
			}					
		}	
		return line;
	}

	/**
	 * Names are taken from the first row until the first null cell; columns after a gap are
	 * dropped.
	 */
	private ArrayList<String> getColumnsName(XSSFSheet sheet) {

		ArrayList<String> columns = new ArrayList<String>();

		XSSFRow columnsName = sheet.getRow(sheet.getFirstRowNum());
		int maxCells = columnsName.getLastCellNum();
		for (int j = 0; j < maxCells; j++) {				
			XSSFCell cell = columnsName.getCell(j);

			if(cell == null) {
				break;
			}

			String cellValue = getValueGeneric(cell);
			columns.add(DefaultUtilities.removeSpecialCharacters(cellValue));

		}
		return columns;
	}
}
