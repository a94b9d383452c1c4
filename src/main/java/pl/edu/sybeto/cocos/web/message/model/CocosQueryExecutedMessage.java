/*
 * Immutable payload telling one user that a query in a simulation finished. The handler routes it
 * by simulation id and username, and it is sent as JSON with these three properties.
 */
package pl.edu.sybeto.cocos.web.message.model;

import pl.edu.sybeto.cocos.services.api.model.query.CocosQuery;

public class CocosQueryExecutedMessage {

    private final Long simulationId;
    private final String username;
    private final CocosQuery query;

    public CocosQueryExecutedMessage(Long simulationId, String username, CocosQuery query) {
        this.simulationId = simulationId;
        this.username = username;
        this.query = query;
    }

    public Long getSimulationId() {
        return simulationId;
    }

    public String getUsername() {
        return username;
    }

    public CocosQuery getQuery() {
        return query;
    }
}
