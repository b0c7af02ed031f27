/*
 * Supplies the loaded Environment and names its JSON file.
 */
package com.evsato.zmartDataCollector.config;

public interface EnvironmentProvider {
    String ENVIRONMENT_FILE = "environment.json";

    Environment get();
}
