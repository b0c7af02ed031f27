/*
 * Marker annotation that makes MethodLogger log exceptions thrown by a method.
 */
package com.evsato.zmartDataCollector.aspects;

public @interface ExceptionLoggable {}
