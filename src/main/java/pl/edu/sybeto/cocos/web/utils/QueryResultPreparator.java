/*
 * Builds a page of query/execution pairs for display. Authenticated callers get their simulation's
 * queries, filtered by status, ten per page. Anonymous callers get every query of the given
 * session as one page. In both cases each query is paired with its execution by the shared
 * converter, which looks the execution up in the result service.
 */
package pl.edu.sybeto.cocos.web.utils;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.convert.converter.Converter;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.security.authentication.AnonymousAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.cocos.services.api.CocosQueryResultService;
import pl.edu.sybeto.cocos.services.api.CocosQueryService;
import pl.edu.sybeto.cocos.services.api.model.CocosAnonymousQuery;
import pl.edu.sybeto.cocos.services.api.model.CocosUserQuery;
import pl.edu.sybeto.cocos.services.api.model.query.CocosQuery;
import pl.edu.sybeto.cocos.services.api.model.query.CocosQueryExecution;
import pl.edu.sybeto.cocos.services.api.model.query.CocosQueryStatus;

@Component
public class QueryResultPreparator  {

    @Autowired
    private CocosQueryService cocosQueryService;
    
    @Autowired
    private CocosQueryResultService cocosQueryResultService;
    
    
    /**
     * Runs once per query on the page, so a full page of ten costs ten getExecution calls.
     */
    private final Converter<CocosQuery, CocosQueryResultWrapper> queriesToResultConverter = new Converter<CocosQuery, CocosQueryResultWrapper>() {
        @Override
        public CocosQueryResultWrapper convert(CocosQuery source) {
            return new CocosQueryResultWrapper(source, cocosQueryResultService.getExecution(source));
        }
    };
    
    /**
     * The page number is 1-based. simulationId, statusList and page are used only for
     * authenticated callers; sessionId is used only for anonymous ones.
     */
    public Page<CocosQueryResultWrapper> prepareQueryResult(Long simulationId, String sessionId, List<CocosQueryStatus> statusList, int page) {
        Authentication auth = SecurityContextHolder.getContext().getAuthentication();
        // A null authentication is not an AnonymousAuthenticationToken, so it takes the
        // authenticated branch.
        if (!(auth instanceof AnonymousAuthenticationToken)) {    	
            Page<CocosUserQuery> userQueries = fetchPageWithFallBackToLast(simulationId, statusList, page);        
           return userQueries.map(queriesToResultConverter);
        } else {
            List<CocosAnonymousQuery> queries = cocosQueryService.getCurrentSessionQueries(sessionId);
            // PageImpl over a plain list makes one page holding every session query, with no size
            // limit.
            return new PageImpl<> (queries).map(queriesToResultConverter);
        }
    }
    
    /**
     * Converts the 1-based page to a zero-based index; page 0 or less gives a negative index,
     * which PageRequest rejects. Example: page 5 is requested but only 3 pages exist, so index 4
     * is empty and index 2, the last page, is fetched instead. When nothing matches at all, the
     * result is index 0, which is returned without a retry.
     */
    private Page<CocosUserQuery> fetchPageWithFallBackToLast(Long simulationId, List<CocosQueryStatus> statusList, int page) {
        Page<CocosUserQuery> userQueries = cocosQueryService.getUserSimulationQueries(simulationId, statusList, new PageRequest(page - 1, 10));
        if (userQueries.getNumberOfElements() == 0 && userQueries.getNumber() > 0 && userQueries.getTotalPages() > 0) {
            //requested page is empty. Load last page.
            userQueries = cocosQueryService.getUserSimulationQueries(simulationId, statusList, new PageRequest(userQueries.getTotalPages() - 1, 10));
        }
        return userQueries;
    }
    
    /**
     * Pairs a query with its execution.
     */
    public final class CocosQueryResultWrapper {

        private final CocosQuery query;
        private final CocosQueryExecution result;

        protected CocosQueryResultWrapper(CocosQuery query, CocosQueryExecution result) {
            this.query = query;
            this.result = result;
        }

        public CocosQuery getQuery() {
            return query;
        }
        
        public CocosQueryExecution getResult() {            
            return result;
        }
    }


}
