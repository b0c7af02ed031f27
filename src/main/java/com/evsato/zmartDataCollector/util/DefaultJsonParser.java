/*
 * Serves JsonParser by delegating both directions to one Gson instance with default settings,
 * shared by every call on this parser.
 */
package com.evsato.zmartDataCollector.util;

import com.google.gson.Gson;

public class DefaultJsonParser implements JsonParser {

  protected Gson gson = new Gson();

  public String toJson(Object object) {
    return gson.toJson(object);
  }

  public <T> T fromJson(String json, Class<T> classOfT) {
    return gson.fromJson(json, classOfT);
  }
}
