/*
 * Marker annotation that makes MethodLogger log a method's call, result and duration.
 */
package com.evsato.zmartDataCollector.aspects;

public @interface Loggable {}
