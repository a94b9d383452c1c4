package pl.edu.sybeto.cocos.services.api.model.query.events;

import pl.edu.sybeto.cocos.services.api.model.query.CocosQuery;

public class CocosSimulationQueryQueueChangeEvent extends CocosSimulationQueryEvent {

    public CocosSimulationQueryQueueChangeEvent(CocosQuery source) {
        super(source);
    }
}
