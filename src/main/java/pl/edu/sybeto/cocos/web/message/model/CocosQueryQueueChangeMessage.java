/*
 * Immutable payload sent to a simulation's topic with the queries in its queue and their count;
 * the handler routes it by simulation id.
 */
package pl.edu.sybeto.cocos.web.message.model;

import java.util.List;

import pl.edu.sybeto.cocos.services.api.model.query.CocosQuery;

public class CocosQueryQueueChangeMessage {

    private final Long simulationId;
    private final List<CocosQuery> queries;
    /**
     * The caller supplies this count; the class does not derive it from the list.
     */
    private final int querySize;

    public CocosQueryQueueChangeMessage(Long simulationId, List<CocosQuery> queries, int querySize) {
        this.simulationId = simulationId;
        this.queries = queries;
        this.querySize = querySize;
    }

    public Long getSimulationId() {
        return simulationId;
    }

    public List<CocosQuery> getQueries() {
        return queries;
    }

    public int getQuerySize() {
        return querySize;
    }
}
