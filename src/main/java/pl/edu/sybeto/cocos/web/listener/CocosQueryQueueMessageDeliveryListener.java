/*
 * Turns query lifecycle events into messages that CocosMessagesHandler delivers. A queue change
 * rebuilds the whole queue of the affected simulation through QueryQueuePreparator, the same data
 * fetchQueue returns, and sends it tagged with the simulation id. An executed query is sent with
 * its simulation id and an owner label, which is a username for user queries and a session id for
 * anonymous ones. Obsoleted-query events are received but send nothing.
 */
package pl.edu.sybeto.cocos.web.listener;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.cocos.services.api.model.CocosAnonymousQuery;
import pl.edu.sybeto.cocos.services.api.model.CocosUserQuery;
import pl.edu.sybeto.cocos.services.api.model.query.CocosQuery;
import pl.edu.sybeto.cocos.services.api.model.query.events.CocosSimulationQueryExecutedEvent;
import pl.edu.sybeto.cocos.services.api.model.query.events.CocosSimulationQueryObsoletedEvent;
import pl.edu.sybeto.cocos.services.api.model.query.events.CocosSimulationQueryQueueChangeEvent;
import pl.edu.sybeto.cocos.services.api.utils.HibernateProxyUtil;
import pl.edu.sybeto.cocos.web.message.handler.CocosMessagesHandler;
import pl.edu.sybeto.cocos.web.message.model.CocosQueryExecutedMessage;
import pl.edu.sybeto.cocos.web.message.model.CocosQueryQueueChangeMessage;
import pl.edu.sybeto.cocos.web.utils.QueryQueuePreparator;

@Component
public class CocosQueryQueueMessageDeliveryListener {

    @Autowired
    private CocosMessagesHandler messagesService;

    @Autowired
    private QueryQueuePreparator queryQueuePreparator;

    @EventListener
    public void onCocosSimulationQueryQueueChangeEvent(CocosSimulationQueryQueueChangeEvent event) {
        // Only the simulation id is taken from the changed query. The message carries a freshly
        // prepared queue rather than the single query from the event.
        CocosQuery cocosQuery = event.getSource();
        Long simulationId = cocosQuery.getSimulation().getId();
        QueryQueuePreparator.QueryQueueHolder queue = queryQueuePreparator.prepareQueryQueue(simulationId);
        CocosQueryQueueChangeMessage message = new CocosQueryQueueChangeMessage(simulationId, queue.getQueries(), queue.getQuerySize());
        messagesService.deliverMessage(message);
    }

    @EventListener
    public void onCocosSimulationQueryExecutedEvent(CocosSimulationQueryExecutedEvent event) {
        // The event source may be a Hibernate proxy, and unwrapping it lets the instanceof check
        // in extractUsername see the real subclass.
        CocosQuery cocosQuery = (CocosQuery) new HibernateProxyUtil().initializeAndUnproxy(event.getSource());
        String username = extractUsername(cocosQuery);
        Long simulationId = cocosQuery.getSimulation().getId();
        CocosQueryExecutedMessage message = new CocosQueryExecutedMessage(simulationId, username, cocosQuery);
        messagesService.deliverMessage(message);
    }

    @EventListener
    public void onCocosSimulationQueryObsoletedEvent(CocosSimulationQueryObsoletedEvent event) {
        // obsoleted queries produce no message
    }

    /**
     * Any CocosQuery that is not a CocosUserQuery is cast to CocosAnonymousQuery, so another
     * subtype would throw ClassCastException here.
     */
    private String extractUsername(CocosQuery cocosQuery) {
        if (cocosQuery instanceof CocosUserQuery) {
            return ((CocosUserQuery) cocosQuery).getUser().getUsername();
        }

        return ((CocosAnonymousQuery) cocosQuery).getSessionId();
    }


}
