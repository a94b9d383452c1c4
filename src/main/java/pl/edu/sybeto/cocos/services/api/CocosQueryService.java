/*
 * Accepts SQL for a simulation, stores it as a queued query, and runs queued queries one at a time
 * against that simulation's in-memory H2 database. createQuery parses and checks the text, then
 * saves it as QUEUED. The scheduled worker takes the oldest queued query, marks it EXECUTING, runs
 * it, captures columns and rows, an update count or an error, and saves the outcome as EXECUTED.
 * cancelQuery withdraws a query that is still waiting, while abortQuery stops the running one
 * through the shared executingStatement, and the worker's final step and abortQuery lock the same
 * monitor.
 */
package pl.edu.sybeto.cocos.services.api;

import java.sql.*;
import java.util.*;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.data.domain.*;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.security.authentication.AnonymousAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.statement.alter.Alter;
import net.sf.jsqlparser.statement.create.table.CreateTable;
import net.sf.jsqlparser.statement.delete.Delete;
import net.sf.jsqlparser.statement.drop.Drop;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.update.Update;
import pl.edu.sybeto.cocos.services.api.exceptions.*;
import pl.edu.sybeto.cocos.services.api.model.*;
import pl.edu.sybeto.cocos.services.api.model.query.*;
import pl.edu.sybeto.cocos.services.api.model.query.events.*;

@Service
public class CocosQueryService {

    @Autowired
    private CocosSimulationRepository cocosSimulationRepository;
    @Autowired
    private CocosQueryRepository cocosQueryRepository;
    @Autowired
    private CocosQueryExecutionRepository cocosQueryExecutionRepository;
    @Autowired
    private ApplicationEventPublisher eventPublisher;

    /**
     * The worker writes this field and abortQuery reads it on a request thread; volatile makes the
     * latest assignment visible there. After its run the field still refers to the closed
     * statement.
     */
    private volatile Statement executingStatement;

    /**
     * Text the parser can't read raises CocosQueryErrorException, and parsed statements of any
     * other kind raise SqlProcessingException; in both cases nothing is saved.
     */
    public void createQuery(Long simulationId, String sessionId, String sql) throws CocosQueryErrorException, SqlProcessingException {
        net.sf.jsqlparser.statement.Statement statement;
        try {
            statement = CCJSqlParserUtil.parse(sql);
        } catch (JSQLParserException e) {
            throw new CocosQueryErrorException(e);
        }
        if (!(statement instanceof Select || statement instanceof Insert || statement instanceof Update || statement instanceof Delete
                || statement instanceof CreateTable || statement instanceof Drop || statement instanceof Alter)) {
            // String.valueOf turns a null statement, which the test gets from empty text, into the
            // word null.
            throw new SqlProcessingException(String.valueOf(statement));
        }
        String username = currentUsername();
        // A logged-in caller gets a user query tied to their name, while an anonymous caller gets
        // one tied to the session id passed in.
        CocosQuery query = username != null ? new CocosUserQuery(new CocosUser(username)) : new CocosAnonymousQuery(sessionId);
        query.setSimulation(cocosSimulationRepository.findOne(simulationId));
        query.setQuery(sql);
        query.setStatus(CocosQueryStatus.QUEUED);
        // Saving here assigns the generated id, and the queue-change event announces the new
        // waiting query.
        changeQueue(query);
    }

    /**
     * fixedDelay starts the next run 100 ms after the previous one finishes, so runs never overlap
     * and queries execute one at a time.
     */
    @Scheduled(fixedDelay = 100)
    public void executeNextQuery() {
        // The oldest queued query runs first; when none is queued the run ends at once.
        CocosQuery query = cocosQueryRepository.findFirstByStatusOrderByIdAsc(CocosQueryStatus.QUEUED);
        if (query == null) {
            return;
        }
        CocosQueryExecution execution = new CocosQueryExecution();
        execution.setQuery(query);
        // Each simulation id names its own in-memory database, so id 1 gives
        // jdbc:h2:mem:simulation1. DB_CLOSE_DELAY=-1 keeps that database alive after this
        // connection closes, so a table created by one query is still there for the next.
        try (Connection connection = DriverManager.getConnection(
                "jdbc:h2:mem:simulation" + query.getSimulation().getId() + ";DB_CLOSE_DELAY=-1");
             Statement statement = connection.createStatement()) {
            // The statement is published before the status becomes EXECUTING, so an abort that
            // sees EXECUTING finds this statement to cancel.
            executingStatement = statement;
            query.setStatus(CocosQueryStatus.EXECUTING);
            changeQueue(query);
            // execute returns true when the result is a ResultSet, as for SELECT, and false when
            // there is an update count or no result.
            if (statement.execute(query.getQuery())) {
                ResultSet resultSet = statement.getResultSet();
                int columnCount = resultSet.getMetaData().getColumnCount();
                for (int i = 1; i <= columnCount; i++) {
                    // JDBC columns are numbered from 1, and the label reflects any column alias.
                    execution.getColumnNames().add(resultSet.getMetaData().getColumnLabel(i));
                }
                while (resultSet.next()) {
                    List<String> cells = new ArrayList<>();
                    for (int i = 1; i <= columnCount; i++) {
                        cells.add(resultSet.getString(i));
                    }
                    // The row number is the list size before the add, so it counts from 0: the
                    // third row gets 2.
                    execution.getRows().add(new CocosQueryResultRow(execution, execution.getRows().size(), cells));
                }
                execution.setRowCount(execution.getRows().size());
            } else {
                // When there is no result set, the update count is the number of rows changed, for
                // example 60 for an insert of 60 rows.
                execution.setRowCount(statement.getUpdateCount());
            }
        } catch (SQLException e) {
            // A failed or cancelled statement still produces an execution, holding only the
            // driver's message, and the query still ends as EXECUTED unless it was aborted.
            execution.setError(e.getMessage());
        }
        // Shares the monitor with abortQuery, so an abort can't slip in between the aborted check
        // and the EXECUTED save and then be overwritten by it.
        synchronized (this) {
            // The status is read from the database because abortQuery changes it on another
            // thread; an aborted query gets no stored execution and no executed event.
            if (cocosQueryRepository.findStatusById(query.getId()) == CocosQueryStatus.ABORTED) {
                return;
            }
            cocosQueryExecutionRepository.save(execution);
            // The executed event carries the query already set to EXECUTED, and changeQueue then
            // saves it and announces the queue change.
            query.setStatus(CocosQueryStatus.EXECUTED);
            eventPublisher.publishEvent(new CocosSimulationQueryExecutedEvent(query));
            changeQueue(query);
        }
    }

    public void cancelQuery(Long queryId) {
        CocosQuery query = fetchQuery(queryId);
        // Only a waiting query can be cancelled; a query in any other status is left as it is.
        if (query.getStatus() == CocosQueryStatus.QUEUED) {
            query.setStatus(CocosQueryStatus.CANCELLED);
            changeQueue(query);
        }
    }

    /**
     * synchronized, so this status change and the cancel happen wholly before or after the
     * worker's final aborted check.
     */
    public synchronized void abortQuery(Long queryId) {
        CocosQuery query = fetchQuery(queryId);
        // The stored status decides; if the query isn't executing, nothing happens.
        if (cocosQueryRepository.findStatusById(queryId) == CocosQueryStatus.EXECUTING) {
            query.setStatus(CocosQueryStatus.ABORTED);
            changeQueue(query);
            try {
                // Cancelling makes the worker's blocked execute fail with an SQLException; the
                // worker records that as the error and then sees ABORTED and discards the outcome.
                executingStatement.cancel();
            } catch (SQLException e) {
                // the statement is closed: the query has just finished
            }
        }
    }

    public void removeQuery(Long queryId) {
        cocosQueryRepository.delete(queryId);
    }

    public CocosQuery fetchQuery(Long queryId) {
        return cocosQueryRepository.findOne(queryId);
    }

    public List<CocosAnonymousQuery> getCurrentSessionQueries(String sessionId) {
        return cocosQueryRepository.findBySessionId(sessionId);
    }

    public List<CocosUserQuery> getUserQueries() {
        return cocosQueryRepository.findByUsername(currentUsername());
    }

    public Page<CocosUserQuery> getUserSimulationQueries(Long simulationId, List<CocosQueryStatus> statuses, Pageable pageable) {
        // A null status list is replaced by all statuses, so nothing is filtered out.
        return cocosQueryRepository.findByUsername(currentUsername(), simulationId,
                statuses == null ? Arrays.asList(CocosQueryStatus.values()) : statuses, pageable);
    }

    private void changeQueue(CocosQuery query) {
        // Publishes the instance returned by save, so listeners get the stored query with its id.
        eventPublisher.publishEvent(new CocosSimulationQueryQueueChangeEvent(cocosQueryRepository.save(query)));
    }

    private String currentUsername() {
        Authentication auth = SecurityContextHolder.getContext().getAuthentication();
        // Anonymous callers give null, which createQuery turns into a session query; any other
        // authentication gives its name.
        return auth instanceof AnonymousAuthenticationToken ? null : auth.getName();
    }
}
