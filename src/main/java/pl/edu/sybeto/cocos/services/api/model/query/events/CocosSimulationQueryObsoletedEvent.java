package pl.edu.sybeto.cocos.services.api.model.query.events;

import pl.edu.sybeto.cocos.services.api.model.query.CocosQuery;

public class CocosSimulationQueryObsoletedEvent extends CocosSimulationQueryEvent {

    public CocosSimulationQueryObsoletedEvent(CocosQuery source) {
        super(source);
    }
}
