/*
 * Builds a request string for a spreadsheet source rather than SQL: the select text and, for
 * pages, its row bounds, joined by "::::" and ended by a mode tag, COUNT, EXEC or PAG. The setters
 * store values and return this for chaining, and build then reads page to choose between a paged
 * and a whole request. build runs its body through MethodLogger's around advice, using a join
 * point made once in the static initializer.
 */
package com.evsato.zmartDataCollector.model.query;

import com.evsato.zmartDataCollector.aspects.ExceptionLoggable;
import com.evsato.zmartDataCollector.aspects.Loggable;
import com.evsato.zmartDataCollector.aspects.MethodLogger;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class SpreadsheetBuilder implements QueryBuilder {

    protected String select;
    protected String[] keys;
    protected int page;
    protected int pageSize;
    /**
     * Only build(String) writes this, just before building; the value never appears in the built
     * string.
     */
    public String ProcessId = "";

    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    /**
     * Mode tags; each request ends with one of these after the last separator.
     */
    static String count = "COUNT";
    static String exec = "EXEC";
    static String pag = "PAG";
    static String test = "SELECT 1 FROM DUAL";
    public static String driver = "Spreadsheet";

    static String separator = "::::";

    public SpreadsheetBuilder() {
        this.select = "";
        this.keys = new String[] {};
        this.page = 0;
        this.pageSize = DEFAULT_PAGE_SIZE;
    }

    @Override
    public QueryBuilder setSelect(String select) {
        this.select = select;

        return this;
    }

    @Override
    public QueryBuilder setSelectBind(String select, String selectBind) {
        // selectBind is dropped; a spreadsheet request carries only the plain select.
        this.select = select;

        return this;
    }

    @Override
    public QueryBuilder setKeys(String[] keys) {
        this.keys = keys;

        return this;
    }

    @Override
    public QueryBuilder setPage(int page) {
        this.page = page;

        return this;
    }

    @Override
    public QueryBuilder setPageSize(int pageSize) {
        this.pageSize = pageSize;

        return this;
    }

    // Runs the build body through the MethodLogger around advice.
    @Override
    @Loggable
    @ExceptionLoggable
    public String build() {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this);
            MethodLogger logger = MethodLogger.aspectOf();
            Object[] state = new Object[] {this, point};
            // The closure carries this and the join point, letting the around advice run
            // build_aroundBody0 for the actual result.
            return (String) logger.around(new SpreadsheetBuilder$AjcClosure1(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // Whatever the advice throws leaves unchanged, checked or not.
            throw rethrow(thrown);
        }
    }

    @Override
    public String build(String processId) {
        ProcessId = processId;
        return build();
    }

    @Override
    public String buildCountQuery() {
        return ensureQueryWithCountSelect(this.select);
    }

    protected String ensureQueryWithOrderByKeys(String queryString) {
        // Keys play no part: "SELECT a" becomes "SELECT a::::EXEC".
        return queryString + separator + exec;
    }

    protected String ensureQueryWithPagination(String queryString) {
        // Example: page 2 of size 2 gives "3::::4::::SELECT a::::PAG", the bounds first and then
        // the query.
        return getFirstResult() + separator + getLastResult() + separator + queryString + separator + pag;
    }

    @Override
    public String ensureQueryNotPage() {
        return this.select + separator + exec;
    }

    protected int getFirstResult() {
        // One-based and inclusive: page 1 of size 500 spans rows 1 to 500; page 0 would give -499,
        // but build never paginates page 0.
        return (this.page - 1) * this.pageSize + 1;
    }

    protected int getLastResult() {
        return this.page * this.pageSize;
    }

    protected String ensureQueryWithCountSelect(String queryString) {
        return queryString + separator + count;
    }

    static final String build_aroundBody0(SpreadsheetBuilder builder, JoinPoint point) {
        // Any nonzero page, negative included, takes the paged form; page 0, the constructor's
        // default, requests everything with EXEC, the same string ensureQueryNotPage gives.
        return builder.page != 0 ? builder.ensureQueryWithPagination(builder.select)
                : builder.ensureQueryWithOrderByKeys(builder.select);
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("SpreadsheetBuilder.java", SpreadsheetBuilder.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "build", "com.evsato.zmartDataCollector.model.query.SpreadsheetBuilder", "",
                        "", "", "java.lang.String"), 55);
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T erases to Throwable, so a checked exception passes out of
        // callers that declare none; the RuntimeException return type lets them write throw
        // rethrow(e).
        throw (T) thrown;
    }
}
