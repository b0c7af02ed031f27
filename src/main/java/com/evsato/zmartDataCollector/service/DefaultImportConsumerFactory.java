/*
 * Builds import consumers for a given importation id, handing each new DefaultImportConsumer the
 * same five collaborators that Guice injected into this factory once. The factory keeps no
 * per-import state, so one instance can serve many importations; only the id differs between the
 * consumers it returns.
 */
package com.evsato.zmartDataCollector.service;

import com.google.inject.Inject;
import com.evsato.zmartDataCollector.aspects.Loggable;
import com.evsato.zmartDataCollector.http.HttpEngine;
import com.evsato.zmartDataCollector.model.ClientEntityManager;
import com.evsato.zmartDataCollector.model.ZmartEntityManager;
import com.evsato.zmartDataCollector.model.query.QueryBuilderFactory;
import com.evsato.zmartDataCollector.util.Utilities;

public class DefaultImportConsumerFactory implements ImportConsumerFactory {

    /**
     * These collaborators are not copied: every consumer built receives the very same instances,
     * so any state they hold is shared across importations.
     */
    protected ZmartEntityManager zmartEntityManager;
    protected ClientEntityManager clientEntityManager;
    protected HttpEngine httpEngine;
    protected QueryBuilderFactory queryBuilderFactory;
    protected Utilities utilities;

    @Inject
    public DefaultImportConsumerFactory(ZmartEntityManager zmartEntityManager,
                                        ClientEntityManager clientEntityManager,
                                        HttpEngine httpEngine,
                                        QueryBuilderFactory queryBuilderFactory,
                                        Utilities utilities){
        this.zmartEntityManager = zmartEntityManager;
        this.clientEntityManager = clientEntityManager;
        this.httpEngine = httpEngine;
        this.queryBuilderFactory = queryBuilderFactory;
        this.utilities = utilities;
    }

    @Loggable
    @Override
    public ImportConsumer factory(String importationId) {
        return new DefaultImportConsumer(
                this.zmartEntityManager,
                this.clientEntityManager,
                this.httpEngine,
                this.queryBuilderFactory,
                this.utilities,
                importationId
        );
    }
}
