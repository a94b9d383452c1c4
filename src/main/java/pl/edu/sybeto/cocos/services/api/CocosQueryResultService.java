package pl.edu.sybeto.cocos.services.api;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import pl.edu.sybeto.cocos.services.api.model.query.CocosQuery;
import pl.edu.sybeto.cocos.services.api.model.query.CocosQueryExecution;
import pl.edu.sybeto.cocos.services.api.model.query.CocosQueryResultRow;
import pl.edu.sybeto.cocos.services.api.model.query.CocosQueryStatus;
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

    @Transactional
    public void removeResult(CocosQuery query) {
        CocosQueryExecution execution = getExecution(query);
        cocosQueryResultRowRepository.deleteByExecution(execution);
        cocosQueryExecutionRepository.delete(execution);
        query.setStatus(CocosQueryStatus.OBSOLETE);
        eventPublisher.publishEvent(new CocosSimulationQueryObsoletedEvent(cocosQueryRepository.save(query)));
    }
}
