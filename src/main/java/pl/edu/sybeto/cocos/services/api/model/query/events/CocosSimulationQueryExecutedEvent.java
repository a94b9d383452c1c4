/*
 * Spring application event announcing that a query finished and its execution was stored; the
 * query is its source.
 */
package pl.edu.sybeto.cocos.services.api.model.query.events;

import org.springframework.context.ApplicationEvent;

import pl.edu.sybeto.cocos.services.api.model.query.CocosQuery;

public class CocosSimulationQueryExecutedEvent extends ApplicationEvent {

    public CocosSimulationQueryExecutedEvent(CocosQuery source) {
        super(source);
    }
}
