/*
 * Pushes messages to STOMP subscribers through the simple broker. Queue changes go to a topic per
 * simulation, and executed-query notices go to a topic per simulation and user.
 */
package pl.edu.sybeto.cocos.web.message.handler;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.messaging.simp.SimpMessagingTemplate;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.cocos.web.message.model.*;

@Component
public class CocosMessagesHandler {

    @Autowired
    private SimpMessagingTemplate messagingTemplate;

    public void deliverMessage(CocosQueryQueueChangeMessage message) {
        messagingTemplate.convertAndSend("/topic/simulation/" + message.getSimulationId(), message);
    }

    public void deliverMessage(CocosQueryExecutedMessage message) {
        // For example, simulation 1 and user dave give /topic/simulation/1/dave, which the test
        // subscribes to.
        messagingTemplate.convertAndSend("/topic/simulation/" + message.getSimulationId() + "/" + message.getUsername(), message);
    }
}
