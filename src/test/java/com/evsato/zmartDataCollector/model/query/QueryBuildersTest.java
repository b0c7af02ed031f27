/*
 * Checks the exact text each driver's query builder makes from one select, without any database.
 * builder takes a builder from DefaultQueryBuilderFactory by driver class name and sets the
 * select, the keys ID and NAME, a page and a page size of 10. Page 0 yields the numbered query
 * alone, while a positive page wraps it in a ZM_ROWNUM range. The last test calls
 * DefaultQueryRunner's named-parameter parsing directly.
 */
package com.evsato.zmartDataCollector.model.query;

import static org.junit.jupiter.api.Assertions.*;

import java.util.LinkedHashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

// The SQL (or sheet commands) each driver's builder makes; Oracle and SQL Server have no server here
class QueryBuildersTest {
    static final String SELECT = "SELECT * FROM T";
    final QueryBuilderFactory factory = new DefaultQueryBuilderFactory();

    QueryBuilder builder(String driver, int page) throws Exception {
        // The keys become the ORDER BY list of ROW_NUMBER, giving every row a stable number that
        // pages can be cut from.
        return factory.factory(driver, "p").setSelect(SELECT).setKeys(new String[] {"ID", "NAME"}).setPage(page).setPageSize(10);
    }

    @Test
    void oracleNumbersByTheKeysAndCutsPages() throws Exception {
        String ordered = "SELECT USER_SELECT.*, ROW_NUMBER() OVER (ORDER BY ID, NAME) ZM_ROWNUM FROM (SELECT * FROM T) USER_SELECT";
        assertEquals(ordered, builder(QueryBuilderFactory.ORACLE_DRIVER_CLASS, 0).build());
        // Page p of size s covers rows (p - 1) * s + 1 to p * s, so page 2 of 10 gives 11 to 20.
        assertEquals("SELECT * FROM (" + ordered + ") WHERE ZM_ROWNUM BETWEEN 11 AND 20",
            builder(QueryBuilderFactory.ORACLE_DRIVER_CLASS, 2).build());
        assertEquals("SELECT COUNT(*) AS COUNT FROM (SELECT * FROM T)", builder(QueryBuilderFactory.ORACLE_DRIVER_CLASS, 0).buildCountQuery());
        // For Oracle, ensureQueryNotPage returns the bind form of the select; for SQL Server below
        // it returns the plain select and ignores the bind text.
        assertEquals("SELECT * FROM T WHERE ID = :ID", factory.factory(QueryBuilderFactory.ORACLE_DRIVER_CLASS, "p")
            .setSelectBind(SELECT, "SELECT * FROM T WHERE ID = :ID").ensureQueryNotPage());
    }

    @Test
    void sqlServerNumbersByTheKeysAndCutsPages() throws Exception {
        // Same numbering as Oracle, but SQL Server writes AS before the aliases and names the
        // outer derived table EXTERNAL_SELECT.
        String ordered = "SELECT USER_SELECT.*, ROW_NUMBER() OVER (ORDER BY ID, NAME) AS ZM_ROWNUM FROM (SELECT * FROM T) AS USER_SELECT";
        assertEquals(ordered, builder(QueryBuilderFactory.SQL_SERVER_DRIVER_CLASS, 0).build());
        assertEquals("SELECT * FROM (" + ordered + ") AS EXTERNAL_SELECT WHERE ZM_ROWNUM BETWEEN 1 AND 10",
            builder(QueryBuilderFactory.SQL_SERVER_DRIVER_CLASS, 1).build());
        assertEquals("SELECT COUNT(*) AS COUNT FROM (SELECT * FROM T) AS COUNT_SELECT",
            builder(QueryBuilderFactory.SQL_SERVER_DRIVER_CLASS, 0).buildCountQuery());
        assertEquals(SELECT, factory.factory(QueryBuilderFactory.SQL_SERVER_DRIVER_CLASS, "p")
            .setSelectBind(SELECT, "ignored").ensureQueryNotPage());
    }

    @Test
    void mySqlNumbersRowsByTheKeysAndCutsPages() throws Exception {
        // MySQL takes the SQL Server alias form; page 3 of 10 gives rows 21 to 30.
        assertEquals("SELECT * FROM (SELECT USER_SELECT.*, ROW_NUMBER() OVER (ORDER BY ID, NAME) AS ZM_ROWNUM FROM (SELECT * FROM T) AS USER_SELECT)"
            + " AS EXTERNAL_SELECT WHERE ZM_ROWNUM BETWEEN 21 AND 30",
            builder(QueryBuilderFactory.MYSQL_DRIVER_CLASS, 3).build());
    }

    @Test
    void spreadsheetBuildsSheetCommands() throws Exception {
        // Sheet commands join their parts with ::::, with the row range first and the mode last:
        // page 2 of 10 gives PAG, no page gives EXEC, and a count gives COUNT.
        assertEquals("11::::20::::T::::PAG", factory.factory("Spreadsheet", "p").setSelect("T").setPage(2).setPageSize(10).build());
        assertEquals("T::::EXEC", factory.factory("Spreadsheet", "p").setSelect("T").build());
        assertEquals("T::::COUNT", factory.factory("Spreadsheet", "p").setSelect("T").buildCountQuery());
        assertEquals("T::::EXEC", factory.factory("Spreadsheet", "p").setSelectBind("T", "B").ensureQueryNotPage());
    }

    @Test
    void anUnknownDriverFails() {
        // A driver class with no builder is refused by the factory itself, with the class name at
        // the start of the message.
        Exception e = assertThrows(Exception.class, () -> factory.factory("org.h2.Driver", "p"));
        assertEquals("org.h2.Driver jdbc driver not found.", e.getMessage());
    }

    @Test
    void namedParametersAreOrderedByPositionOutsideComments() throws Exception {
        LinkedHashMap<String, String> binds = new LinkedHashMap<>();
        binds.put("B", "bee");
        binds.put("A", "ay");
        String sql = "SELECT * FROM T /* :B skipped */ WHERE a = :A AND b = :B -- :A skipped\n OR a2 = :a";
        // Three values come back in the order their placeholders stand in the text, A's value
        // before B's, even though binds holds B first.
        assertEquals(List.of("ay", "bee", "ay"), List.copyOf(new DefaultQueryRunner().NamedParamStatement(sql, binds).values()));

        // a name that starts another is bound only where it stands alone
        binds = new LinkedHashMap<>();
        // The result two then one shows that :IDX gets IDX's value and :ID gets ID's, so neither
        // name is taken for a prefix of the other.
        binds.put("IDX", "two");
        binds.put("ID", "one");
        assertEquals(List.of("two", "one"), List.copyOf(new DefaultQueryRunner().NamedParamStatement("SELECT * FROM T WHERE x = :IDX AND y = :ID", binds).values()));
    }
}
