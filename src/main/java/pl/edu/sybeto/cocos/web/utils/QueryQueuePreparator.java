/*
 * Builds a simulation's current queue: its QUEUED and EXECUTING queries in id order, wrapped in a
 * holder that also reports how many there are.
 */
package pl.edu.sybeto.cocos.web.utils;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.cocos.services.api.CocosQueryRepository;
import pl.edu.sybeto.cocos.services.api.model.query.CocosQuery;
import pl.edu.sybeto.cocos.services.api.model.query.CocosQueryStatus;

@Component
public class QueryQueuePreparator {

    @Autowired
    private CocosQueryRepository cocosQueryRepository;

    public QueryQueueHolder prepareQueryQueue(Long simulationId) {
        return new QueryQueueHolder(cocosQueryRepository.findBySimulationIdAndStatusInOrderByIdAsc(simulationId,
                Arrays.asList(CocosQueryStatus.QUEUED, CocosQueryStatus.EXECUTING)));
    }

    /**
     * Its constructor is private, so only prepareQueryQueue creates a holder.
     */
    public static final class QueryQueueHolder {

        private final List<CocosQuery> queries;

        private QueryQueueHolder(List<CocosQuery> queries) {
            this.queries = queries;
        }

        public List<CocosQuery> getQueries() {
            return queries;
        }

        /**
         * The number of listed queries, so one running and one waiting give 2.
         */
        public int getQuerySize() {
            return queries.size();
        }
    }
}
