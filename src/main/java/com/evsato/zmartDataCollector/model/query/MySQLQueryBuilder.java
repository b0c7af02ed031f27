/*
 * Wraps a user select in MySQL SQL that numbers its rows with ROW_NUMBER, optionally cuts it to
 * one page of those numbers, or wraps it in a COUNT(*). The setters store the pieces on the
 * instance and return it for chaining, and build reads them, so the setters must be called first;
 * page 0 means no page filter.
 */
package com.evsato.zmartDataCollector.model.query;

import com.evsato.zmartDataCollector.aspects.Loggable;

public class MySQLQueryBuilder implements QueryBuilder {
    protected String select;
    protected String[] keys;
    protected int page;
    protected int pageSize;
    public String ProcessId = "";

	public MySQLQueryBuilder() {
		this.select = "";
		this.keys = new String[0];
		this.page = 0;
		this.pageSize = DEFAULT_PAGE_SIZE;
	}

	public QueryBuilder setSelect(String select) {
		this.select = select;
		return this;
	}

    @Override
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

	@Loggable
	public String build() {
		if (page != 0) 
			return ensureQueryWithPagination(select);

		else 
			return ensureQueryWithOrderByKeys(select);
	}

    @Override
    public String build(String processId) {
        this.ProcessId = processId;
        return this.build();
    }

	public String buildCountQuery() {
		return ensureQueryWithCountSelect(select);
	}

	protected String ensureQueryWithOrderByKeys(String query) {
		StringBuilder queryBuilder = new StringBuilder();

        // With no keys the OVER clause is empty, so the row numbers follow no declared order.
        queryBuilder.append("SELECT USER_SELECT.*, ROW_NUMBER() OVER (" + (keys.length > 0 ? "ORDER BY " + String.join(", ", keys) : "") + ") AS ZM_ROWNUM");
		queryBuilder.append(" FROM (" + query + ") AS USER_SELECT");

		return queryBuilder.toString();
	}

	protected String ensureQueryWithPagination(String query) {
		StringBuilder queryBuilder = new StringBuilder();

		queryBuilder.append("SELECT * FROM (");
		queryBuilder.append(ensureQueryWithOrderByKeys(query));
		queryBuilder.append(") AS EXTERNAL_SELECT WHERE ZM_ROWNUM BETWEEN " + getFirstResult() + " AND " + getLastResult());

		return queryBuilder.toString();
	}

	protected int getFirstResult() {
		// Example: page 3 with page size 500 gives rows 1001 to 1500, both bounds included by
		// BETWEEN.
		return (page - 1) * pageSize + 1;
	}

	protected int getLastResult() {
		return page*pageSize;
	}

	protected String ensureQueryWithCountSelect(String query) {
		// MySQL requires every derived table to have an alias, hence COUNT_SELECT.
		return "SELECT COUNT(*) AS COUNT FROM (" + query + ") AS COUNT_SELECT";
	}

	public String ensureQueryNotPage() {
		return select;
	}
}
