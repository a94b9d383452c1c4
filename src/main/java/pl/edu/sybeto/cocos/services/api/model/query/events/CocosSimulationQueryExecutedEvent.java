package pl.edu.sybeto.cocos.services.api.model.query.events;

import pl.edu.sybeto.cocos.services.api.model.query.CocosQuery;

public class CocosSimulationQueryExecutedEvent extends CocosSimulationQueryEvent {

    public CocosSimulationQueryExecutedEvent(CocosQuery source) {
        super(source);
    }
}
