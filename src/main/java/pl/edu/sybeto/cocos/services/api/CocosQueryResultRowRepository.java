package pl.edu.sybeto.cocos.services.api;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;

import pl.edu.sybeto.cocos.services.api.model.query.CocosQueryExecution;
import pl.edu.sybeto.cocos.services.api.model.query.CocosQueryResultRow;

public interface CocosQueryResultRowRepository extends JpaRepository<CocosQueryResultRow, Long> {

    Page<CocosQueryResultRow> findByExecution(CocosQueryExecution execution, Pageable pageable);
}
