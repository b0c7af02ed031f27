package com.evsato.zmartDataCollector.model.query;

import com.evsato.zmartDataCollector.aspects.ExceptionLoggable;
import com.evsato.zmartDataCollector.aspects.Loggable;

public class SpreadsheetBuilder implements QueryBuilder {

    protected String select;
    protected String[] keys;
    protected int page;
    protected int pageSize;
    public String ProcessId = "";

    static String count= "COUNT";
    static String exec = "EXEC";
    static String pag = "PAG";
    static String test = "SELECT 1 FROM DUAL";
    public static String driver = "Spreadsheet";
    static String separator = "::::";

    public SpreadsheetBuilder() {
        this.select = "";
        this.keys = new String[0];
        this.page = 0;
        this.pageSize = 500;
    }

    public QueryBuilder setSelect(String select) {
        this.select = select;
        return this;
    }

    public QueryBuilder setSelectBind(String select, String queryKey) {
        this.select = select;
        return this;
    }

    public QueryBuilder setKeys(String[] keys) {
        this.keys = keys;
        return this;
    }

    public QueryBuilder setPage(int page) {
        this.page = page;
        return this;
    }

    public QueryBuilder setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    // Builds a separator-joined command string instead of SQL
    @Loggable
    @ExceptionLoggable
    public String build() {
        return page != 0 ? ensureQueryWithPagination(this.select) : ensureQueryWithOrderByKeys(this.select);
    }

    public String build(String processId) {
        this.ProcessId = processId;
        return build();
    }

    public String buildCountQuery() {
        return ensureQueryWithCountSelect(this.select);
    }

    protected String ensureQueryWithOrderByKeys(String select) {
        return exec;
    }

    protected String ensureQueryWithPagination(String select) {
        return getFirstResult()+ separator + getLastResult() + separator + select + separator + pag;
    }

    public String ensureQueryNotPage() {
        return this.select+ separator + exec;
    }

    protected int getFirstResult() {
        return (this.page - 1) * this.pageSize + 1;
    }

    protected int getLastResult() {
        return this.page * this.pageSize;
    }

    protected String ensureQueryWithCountSelect(String select) {
        return select + separator + count;
    }

}
