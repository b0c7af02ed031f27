/*
 * Converts objects to JSON text and back into a requested class.
 */
package com.evsato.zmartDataCollector.util;

public interface JsonParser {

  public String toJson(Object object);
  public <T> T fromJson(String json, Class<T> classOfT);

}
