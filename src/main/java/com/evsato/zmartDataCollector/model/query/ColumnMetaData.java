/*
 * Pairs a result column's name with its type name as two public mutable fields.
 */
package com.evsato.zmartDataCollector.model.query;

public class ColumnMetaData {
    public String name;
    public String type;

    public ColumnMetaData(String name, String type) {
        this.name = name;
        this.type = type;
    }
}
