/*
 * Wraps a caller-supplied SQL Server SELECT inside outer queries instead of editing it. The
 * chained setters hold the state that `build` reads. `build` adds a `ZM_ROWNUM` column ordered by
 * the keys, and when a page is set it also filters that column to the page's row window.
 * `buildCountQuery` wraps the same SELECT in a COUNT.
 */
package com.evsato.zmartDataCollector.model.query;

import com.evsato.zmartDataCollector.aspects.Loggable;

public class SQLServerQueryBuilder implements QueryBuilder {

    protected String select;
    protected String[] keys;
    protected int page;
    protected int pageSize;
    public String ProcessId = "";

    public SQLServerQueryBuilder() {
        this.select = "";
        this.keys = new String[0];
        this.page = 0;
        this.pageSize = DEFAULT_PAGE_SIZE;
    }

    public QueryBuilder setSelect(String select) {
        this.select = select;
        return this;
    }

    public QueryBuilder setSelectBind(String select, String selectBind) {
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

    // Page 0 means the whole result, ordered by the keys, without pagination
    @Loggable
    public String build() {
        return page != 0 ? ensureQueryWithPagination(this.select) : ensureQueryWithOrderByKeys(this.select);
    }

    public String build(String processId) {
        // The process id is stored on the public field before building, so it stays readable after
        // the call.
        this.ProcessId = processId;
        return build();
    }

    public String buildCountQuery() {
        return ensureQueryWithCountSelect(this.select);
    }

    protected String ensureQueryWithOrderByKeys(String select) {
        StringBuilder queryBuilder = new StringBuilder();
        // Keys are joined with ", ", so {"A","B"} gives ORDER BY A, B, which fixes the row order
        // that the page window relies on.
        queryBuilder.append("SELECT USER_SELECT.*, ROW_NUMBER() OVER (ORDER BY " + String.join(", ", keys)+ ") AS ZM_ROWNUM");
        queryBuilder.append(" FROM (" + select + ") AS USER_SELECT");
        return queryBuilder.toString();
    }

    protected String ensureQueryWithPagination(String select) {
        StringBuilder queryBuilder = new StringBuilder();
        queryBuilder.append("SELECT * FROM (");
        queryBuilder.append(ensureQueryWithOrderByKeys(select));
        // ROW_NUMBER starts at 1 and BETWEEN includes both ends, so each page has exactly pageSize
        // rows.
        queryBuilder.append(") AS EXTERNAL_SELECT WHERE ZM_ROWNUM BETWEEN " + getFirstResult() + " AND " + getLastResult());
        return queryBuilder.toString();
    }

    protected int getFirstResult() {
        // Example: page 3 with pageSize 50 gives (3-1)*50+1 = 101 here and 3*50 = 150 as the last
        // result.
        return (this.page - 1) * this.pageSize + 1;
    }

    protected int getLastResult() {
        return this.page * this.pageSize;
    }

    protected String ensureQueryWithCountSelect(String select) {
        return "SELECT COUNT(*) AS COUNT FROM (" + select + ") AS COUNT_SELECT";
    }

    @Override
    public String ensureQueryNotPage() {
        return this.select;
    }
}
