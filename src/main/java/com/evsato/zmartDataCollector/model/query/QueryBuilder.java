/*
 * Declares the builder contract: chained setters for the select, keys and paging, then build
 * methods for the paged, count and unpaged queries.
 */
package com.evsato.zmartDataCollector.model.query;

public interface QueryBuilder {
	int DEFAULT_PAGE_SIZE = 500;
	QueryBuilder setSelect(String select);
	QueryBuilder setSelectBind(String select, String selectBind);
	QueryBuilder setKeys(String[] keys);
	QueryBuilder setPage(int page);
	QueryBuilder setPageSize(int pageSize);

	String build();
	String build(String processId);
	String buildCountQuery();
	String ensureQueryNotPage();
}
