/*
 * Persists submitted queries of both subtypes and provides the lookups used by the queue worker,
 * the per-session and per-user listings, and a simulation's queue view.
 */
package pl.edu.sybeto.cocos.services.api;

import java.util.Collection;
import java.util.List;

import org.springframework.data.domain.*;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

import pl.edu.sybeto.cocos.services.api.model.*;
import pl.edu.sybeto.cocos.services.api.model.query.*;

public interface CocosQueryRepository extends JpaRepository<CocosQuery, Long> {

    /**
     * Naming the anonymous entity in the JPQL restricts the result to session queries, so user
     * queries never appear here.
     */
    @Query("select q from CocosAnonymousQuery q where q.sessionId = ?1")
    List<CocosAnonymousQuery> findBySessionId(String sessionId);

    @Query("select q from CocosUserQuery q where q.user.username = ?1")
    List<CocosUserQuery> findByUsername(String username);

    /**
     * Pages one user's queries in one simulation, keeping only the given statuses; the service
     * passes every status when the caller gives no filter.
     */
    @Query("select q from CocosUserQuery q where q.user.username = ?1 and q.simulation.id = ?2 and q.status in ?3")
    Page<CocosUserQuery> findByUsername(String username, Long simulationId, Collection<CocosQueryStatus> statuses, Pageable pageable);

    /**
     * Reads just the status through a database query rather than a loaded entity, so the service
     * sees a status that another thread has saved.
     */
    @Query("select q.status from CocosQuery q where q.id = ?1")
    CocosQueryStatus findStatusById(Long id);

    /**
     * Picks the lowest id among queries with the status, which gives first-in, first-out order.
     */
    CocosQuery findFirstByStatusOrderByIdAsc(CocosQueryStatus status);

    List<CocosQuery> findBySimulationIdAndStatusInOrderByIdAsc(Long simulationId, Collection<CocosQueryStatus> statuses);
}
