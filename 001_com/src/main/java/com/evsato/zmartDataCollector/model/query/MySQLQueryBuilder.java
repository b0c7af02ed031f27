package com.evsato.zmartDataCollector.model.query;

import com.evsato.zmartDataCollector.aspects.Loggable;

public class MySQLQueryBuilder implements QueryBuilder {
	protected String select = "";
	protected String[] keys = new String[0];
	protected int page = 0;
	protected int pageSize = 500;
	public String ProcessId = "";

	public MySQLQueryBuilder() {
	}

	public QueryBuilder setSelect(String select) {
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
		return this.page != 0 ? this.ensureQueryWithPagination(this.select) : this.ensureQueryWithOrderByKeys(this.select);
	}

	public String build(String processId) {
		this.ProcessId = processId;
		return this.build();
	}

	public String buildCountQuery() {
		return this.ensureQueryWithCountSelect(this.select);
	}

	protected String ensureQueryWithOrderByKeys(String select) {
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("SELECT USER_SELECT.*, @ROWNUM := @ROWNUM + 1 AS ZM_ROWNUM");
		queryBuilder.append(" FROM (" + select + ") AS USER_SELECT, (SELECT @ROWNUM := 0) AS ROWNUMBER");
		return queryBuilder.toString();
	}

	protected String ensureQueryWithPagination(String select) {
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("SELECT * FROM (");
		queryBuilder.append(this.ensureQueryWithOrderByKeys(select));
		queryBuilder.append(") AS EXTERNAL_SELECT WHERE ZM_ROWNUM BETWEEN " + this.getFirstResult() + " AND " + this.getLastResult());
		return queryBuilder.toString();
	}

	protected int getFirstResult() {
		return (this.page - 1) * this.pageSize + 1;
	}

	protected int getLastResult() {
		return this.page * this.pageSize;
	}

	protected String ensureQueryWithCountSelect(String select) {
		return "SELECT COUNT(*) AS COUNT FROM (" + select + ") AS COUNT_SELECT";
	}

	public String ensureQueryNotPage() {
		return this.select;
	}
}
