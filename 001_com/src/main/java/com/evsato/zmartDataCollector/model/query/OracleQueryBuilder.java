package com.evsato.zmartDataCollector.model.query;

import com.evsato.zmartDataCollector.aspects.ExceptionLoggable;
import com.evsato.zmartDataCollector.aspects.Loggable;

public class OracleQueryBuilder implements QueryBuilder {
    protected String select = "";
    protected String[] keys = {};
    protected int page = 0;
    protected int pageSize = DEFAULT_PAGE_SIZE;

    public String ProcessId = "";

    @Override
    public QueryBuilder setSelect(final String select) {
        this.select = select;
        return this;
    }

    @Override
    public QueryBuilder setKeys(final String[] keys) {
        this.keys = keys;
        return this;
    }

    @Override
    public QueryBuilder setPage(final int page) {
        this.page = page;
        return this;
    }

    @Override
    public QueryBuilder setPageSize(final int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    // Page 0 means no pagination: the whole select is returned, only numbered by the keys.
    @Override
    @Loggable
    @ExceptionLoggable
    public String build() {
        return this.page != 0 ? this.ensureQueryWithPagination(this.select) : this.ensureQueryWithOrderByKeys(this.select);
    }

    @Override
    public String build(final String ProcessId){
        this.ProcessId = ProcessId;
        return this.build();
    }

    @Override
    public String buildCountQuery() {
        return this.ensureQueryWithCountSelect(this.select);
    }

    protected String ensureQueryWithOrderByKeys(final String select) {
        final StringBuilder query = new StringBuilder();
        query.append("SELECT USER_SELECT.*, ROW_NUMBER() OVER (ORDER BY " + String.join(", ", this.keys) + ") ZM_ROWNUM");

        query.append(" FROM (" + select + ") USER_SELECT");

        return query.toString();
    }

    protected String ensureQueryWithPagination(final String select) {
        final StringBuilder query = new StringBuilder();

        query.append("SELECT * FROM (");
            query.append(this.ensureQueryWithOrderByKeys(select));
        query.append(") WHERE ZM_ROWNUM BETWEEN " + this.getFirstResult() + " AND " + this.getLastResult());

        return query.toString();
    }

    protected int getFirstResult() {
        return ((this.page - 1) * this.pageSize) + 1;
    }

      protected int getLastResult() {
          return this.page * this.pageSize;
      }

    protected String ensureQueryWithCountSelect(final String select) {
        return "SELECT COUNT(*) AS COUNT FROM (" + select + ")";
    }

    @Override
    public String ensureQueryNotPage(){
        return this.select;
    }
}
