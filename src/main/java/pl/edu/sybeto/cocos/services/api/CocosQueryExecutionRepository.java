/*
 * Spring Data repository for stored query executions, with a lookup of the single execution
 * recorded for a given query.
 */
package pl.edu.sybeto.cocos.services.api;

import org.springframework.data.jpa.repository.JpaRepository;

import pl.edu.sybeto.cocos.services.api.model.query.CocosQuery;
import pl.edu.sybeto.cocos.services.api.model.query.CocosQueryExecution;

public interface CocosQueryExecutionRepository extends JpaRepository<CocosQueryExecution, Long> {

    CocosQueryExecution findByQuery(CocosQuery query);
}
