/*
 * Spring Data repository for result rows, returning one page at a time of the rows that belong to
 * a single execution.
 */
package pl.edu.sybeto.cocos.services.api;

import org.springframework.data.domain.*;
import org.springframework.data.jpa.repository.JpaRepository;

import pl.edu.sybeto.cocos.services.api.model.query.*;

public interface CocosQueryResultRowRepository extends JpaRepository<CocosQueryResultRow, Long> {

    Page<CocosQueryResultRow> findByExecution(CocosQueryExecution execution, Pageable pageable);
}
