/*
 * Handles the query pages of the current simulation: submitting query text, listing the queue and
 * paged results, showing one result's rows, and aborting, cancelling or removing queries. Handlers
 * that need a simulation take its id from UserSettingsHolder, which SimulationMainController
 * fills, so these endpoints rely on a simulation having been opened first. Access to a single
 * query goes through validateRight, which accepts an id only if it is among this HTTP session's
 * anonymous queries or the list from getUserQueries(). The state-changing POST actions also
 * require a CocosUserQuery and answer 401 when any check fails.
 */
package pl.edu.sybeto.cocos.web.controllers.simulation;

import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

import pl.edu.sybeto.cocos.services.api.CocosQueryResultService;
import pl.edu.sybeto.cocos.services.api.CocosQueryService;
import pl.edu.sybeto.cocos.services.api.exceptions.CocosNotImplementedException;
import pl.edu.sybeto.cocos.services.api.exceptions.CocosQueryErrorException;
import pl.edu.sybeto.cocos.services.api.exceptions.SqlProcessingException;
import pl.edu.sybeto.cocos.services.api.model.CocosAnonymousQuery;
import pl.edu.sybeto.cocos.services.api.model.CocosUserQuery;
import pl.edu.sybeto.cocos.services.api.model.query.CocosQuery;
import pl.edu.sybeto.cocos.services.api.model.query.CocosQueryExecution;
import pl.edu.sybeto.cocos.services.api.model.query.CocosQueryStatus;
import pl.edu.sybeto.cocos.web.model.UserSettingsHolder;
import pl.edu.sybeto.cocos.web.utils.QueryQueuePreparator;
import pl.edu.sybeto.cocos.web.utils.QueryResultPreparator;

@Controller
@RequestMapping(path = "/simulation/queries", method = RequestMethod.GET)
public class SimulationQueriesController {

    @Autowired
    private UserSettingsHolder userSettingsHolder;
    @Autowired
    private CocosQueryService cocosQueryService;
    @Autowired
    private CocosQueryResultService cocosQueryResultService;
    @Autowired
    private QueryQueuePreparator queryQueuePreparator;
    @Autowired
    private QueryResultPreparator queryResultPreparator;

    /**
     * Renders the executions page. It shares its model building with fetchResultsList, which
     * renders a different view.
     */
    @RequestMapping(path = "/execution")
    public ModelAndView handleExecutionsShow(HttpServletRequest request, HttpSession session) {
        ModelAndView modelAndView = new ModelAndView("simulation/queriesExecutions.xhtml");

        populateModelWithResultList(request, session, modelAndView);

        return modelAndView;
    }

    /**
     * Returns a two-element array, the queued queries followed by the queue size, written directly
     * as the response body. CocosQueryQueueMessageDeliveryListener pushes the same data whenever
     * the queue changes.
     */
    @RequestMapping(path = "/fetchQueue")
    @ResponseBody
    public Object[] fetchQueue() {
        Long simulationId = userSettingsHolder.getCurrentSimulationData().getId();
        QueryQueuePreparator.QueryQueueHolder queue = queryQueuePreparator.prepareQueryQueue(simulationId);
        return new Object[] {queue.getQueries(), queue.getQuerySize()};
    }

    @RequestMapping(path = "/fetchResultsList")
    public ModelAndView fetchResultsList(HttpServletRequest request, HttpSession session) {
        ModelAndView modelAndView = new ModelAndView("simulation/queryResultsList.xhtml");
        populateModelWithResultList(request, session, modelAndView);

        return modelAndView;
    }

    @RequestMapping(path = "/fetchResultData")
    public ModelAndView fetchResultData(HttpServletRequest request, HttpSession session) {
        // page is 1-based and defaults to 1. queryId defaults to -1 when absent, and the check
        // below rejects that value.
        int page = ServletRequestUtils.getIntParameter(request, "page", 1);
        Long queryId = ServletRequestUtils.getLongParameter(request, "queryId", -1L);
        // A missing or inaccessible id ends in CocosNotImplementedException rather than a status
        // code.
        if (queryId > 0 && validateRight(queryId, session.getId())) {
            ModelAndView modelAndView = new ModelAndView("simulation/queryResultsData.xhtml");
            CocosQueryExecution queryResult = cocosQueryResultService.getExecution(cocosQueryService.fetchQuery(queryId));
            modelAndView.addObject("queryResult", queryResult);
            // PageRequest counts pages from 0, hence page - 1. For example, page=3 asks for index
            // 2 of 50-row pages in ascending rowNumber order, which is the 101st to 150th rows.
            modelAndView.addObject("resultRows",
                    cocosQueryResultService.getResultRows(queryResult, new PageRequest(page - 1, 50, Sort.Direction.ASC, "rowNumber")));
            return modelAndView;
        } else {
            throw new CocosNotImplementedException();
        }
    }

    /**
     * Fills "results" with the prepared result list for the current simulation and this session
     * id, at the requested 1-based page (default 1). The third argument is always passed as null
     * here.
     */
    private void populateModelWithResultList(HttpServletRequest request, HttpSession session, ModelAndView modelAndView) {
        int page = ServletRequestUtils.getIntParameter(request, "page", 1);
        Long simulationId = userSettingsHolder.getCurrentSimulationData().getId();

        modelAndView.addObject("results", queryResultPreparator.prepareQueryResult(simulationId, session.getId(), null, page));
    }

    @RequestMapping(path = "/execute", method = RequestMethod.POST)
    @ResponseBody
    public String handleQueryExecution(@RequestParam String query, HttpSession session) {
        Long simulationId = userSettingsHolder.getCurrentSimulationData().getId();

        // The query text is trimmed before the query is created. An empty response body means
        // success, and any other text is an error message.
        try {
            cocosQueryService.createQuery(simulationId, session.getId(), StringUtils.trim(query));
        } catch (CocosQueryErrorException e) {
            // Prefers the wrapped cause's message when it is not blank, and otherwise falls back
            // to the exception's own message.
            String message = e.getCause().getMessage();
            if (StringUtils.isNotBlank(message)) {
                return message;
            }
            return e.getMessage();
        } catch (SqlProcessingException e) {
            // SqlProcessingException messages are returned with an "Unsupported statement: "
            // prefix.
            return "Unsupported statement: " + e.getMessage();
        }
        return "";
    }

    @RequestMapping(path = "/abort", method = RequestMethod.POST)
    public void handleAbortExecution(@RequestParam Long queryId,
                                     HttpSession session,
                                     HttpServletResponse response) {
        // Aborting is allowed only for a query this session can see that is also a CocosUserQuery.
        // Cancelling below applies the same two checks.
        if (validateRight(queryId, session.getId()) && isUserQuery(queryId)) {
            cocosQueryService.abortQuery(queryId);
            response.setStatus(HttpServletResponse.SC_OK);
        } else {
            response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
        }
    }

    @RequestMapping(path = "/cancel", method = RequestMethod.POST)
    public void handleCancelExecution(@RequestParam Long queryId,
                                      HttpSession session,
                                      HttpServletResponse response) {
        if (validateRight(queryId, session.getId()) && isUserQuery(queryId)) {
            cocosQueryService.cancelQuery(queryId);
            response.setStatus(HttpServletResponse.SC_OK);
        } else {
            response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
        }
    }

    @RequestMapping(path = "/removeResults", method = RequestMethod.POST)
    public void handleRemoveResults(@RequestParam Long queryId,
                                    HttpSession session,
                                    HttpServletResponse response) {
        // Results can be removed only from a user query whose status is EXECUTED. The same query
        // is fetched again inside validateRight's lists and isUserQuery.
        CocosQuery query = cocosQueryService.fetchQuery(queryId);
        if (validateRight(queryId, session.getId()) && isUserQuery(queryId) && query.getStatus().equals(CocosQueryStatus.EXECUTED)) {
            cocosQueryResultService.removeResult(query);
            response.setStatus(HttpServletResponse.SC_OK);
        } else {
            response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
        }
    }

    @RequestMapping(path = "/remove", method = RequestMethod.POST)
    public void handleDeleteExecution(@RequestParam Long queryId,
                                      HttpSession session,
                                      HttpServletResponse response) {
        // Deleting the query itself is limited to the ABORTED, CANCELLED and OBSOLETE statuses
        // accepted by hasAppropriateStatus.
        if (validateRight(queryId, session.getId()) && isUserQuery(queryId) && hasAppropriateStatus(queryId)) {
            cocosQueryService.removeQuery(queryId);
            response.setStatus(HttpServletResponse.SC_OK);
        } else {
            response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
        }
    }

    /**
     * Each call fetches the query from the service again, so a single request can look up the same
     * query several times.
     */
    private boolean isUserQuery(Long queryId) {
        return cocosQueryService.fetchQuery(queryId) instanceof CocosUserQuery;
    }

    private boolean hasAppropriateStatus(Long queryId) {
        CocosQuery query = cocosQueryService.fetchQuery(queryId);
        return Arrays.asList(
                CocosQueryStatus.ABORTED,
                CocosQueryStatus.CANCELLED,
                CocosQueryStatus.OBSOLETE).contains(query.getStatus());
    }

    /**
     * Scans the anonymous queries tied to this session id first, then the list from
     * getUserQueries(), and returns true on the first id match. A null queryId matches nothing.
     */
    private boolean validateRight(Long queryId, String sessionId) {
        for (CocosAnonymousQuery query : cocosQueryService.getCurrentSessionQueries(sessionId)) {
            if (query.getId().equals(queryId)) {
                return true;
            }
        }

        for (CocosUserQuery query : cocosQueryService.getUserQueries()) {
            if (query.getId().equals(queryId)) {
                return true;
            }
        }
        return false;
    }
}
