package com.evsato.zmartDataCollector.model.query;

public interface QueryBuilder {
    public int DEFAULT_PAGE_SIZE = 500;

    public QueryBuilder setSelect(final String select);

    public QueryBuilder setKeys(final String[] keys);

    public QueryBuilder setPage(final int page);

    public QueryBuilder setPageSize(final int pageSize);

    public String build();

    public String build(final String ProcessId);

    public String buildCountQuery();
  
    public String ensureQueryNotPage();
  }
