/*
 * Spring application event published when the query service saves a change to a query's status;
 * getSource is narrowed so listeners get the query without a cast.
 */
package pl.edu.sybeto.cocos.services.api.model.query.events;

import org.springframework.context.ApplicationEvent;

import pl.edu.sybeto.cocos.services.api.model.query.CocosQuery;

public class CocosSimulationQueryQueueChangeEvent extends ApplicationEvent {

    public CocosSimulationQueryQueueChangeEvent(CocosQuery source) {
        super(source);
    }

    @Override
    public CocosQuery getSource() {
        return (CocosQuery) super.getSource();
    }
}
