/*
 * Reads and discards the stored outcome of an executed query. Results are found as the query's
 * single execution, and its rows are paged from there. Removing a result deletes the execution,
 * marks the query OBSOLETE, saves the query and announces the change with an obsoleted event.
 */
package pl.edu.sybeto.cocos.services.api;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.data.domain.*;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.cocos.services.api.model.query.*;
import pl.edu.sybeto.cocos.services.api.model.query.events.CocosSimulationQueryObsoletedEvent;

@Service
public class CocosQueryResultService {

    @Autowired
    private CocosQueryRepository cocosQueryRepository;
    @Autowired
    private CocosQueryExecutionRepository cocosQueryExecutionRepository;
    @Autowired
    private CocosQueryResultRowRepository cocosQueryResultRowRepository;
    @Autowired
    private ApplicationEventPublisher eventPublisher;

    public CocosQueryExecution getExecution(CocosQuery query) {
        return cocosQueryExecutionRepository.findByQuery(query);
    }

    public Page<CocosQueryResultRow> getResultRows(CocosQueryExecution execution, Pageable pageable) {
        return cocosQueryResultRowRepository.findByExecution(execution, pageable);
    }

    public void removeResult(CocosQuery query) {
        // Deleting the execution also deletes its rows, through the cascade on the execution's row
        // list.
        cocosQueryExecutionRepository.delete(getExecution(query));
        query.setStatus(CocosQueryStatus.OBSOLETE);
        // The event carries the instance returned by save, not the argument.
        eventPublisher.publishEvent(new CocosSimulationQueryObsoletedEvent(cocosQueryRepository.save(query)));
    }
}
