/*
 * Spring application event announcing that a query's stored result was removed; the query is its
 * source.
 */
package pl.edu.sybeto.cocos.services.api.model.query.events;

import org.springframework.context.ApplicationEvent;

import pl.edu.sybeto.cocos.services.api.model.query.CocosQuery;

public class CocosSimulationQueryObsoletedEvent extends ApplicationEvent {

    public CocosSimulationQueryObsoletedEvent(CocosQuery source) {
        super(source);
    }
}
