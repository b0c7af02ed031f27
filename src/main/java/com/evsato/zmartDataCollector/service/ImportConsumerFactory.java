/*
 * Creates an ImportConsumer bound to one specific importation id string.
 */
package com.evsato.zmartDataCollector.service;

public interface ImportConsumerFactory {
    ImportConsumer factory(String importationId);
}
