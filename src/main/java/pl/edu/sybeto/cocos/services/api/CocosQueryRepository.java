package pl.edu.sybeto.cocos.services.api;

import java.util.Collection;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

import pl.edu.sybeto.cocos.services.api.model.query.CocosQuery;
import pl.edu.sybeto.cocos.services.api.model.query.CocosQueryStatus;

public interface CocosQueryRepository extends JpaRepository<CocosQuery, Long> {

    CocosQuery findFirstByStatusOrderByIdAsc(CocosQueryStatus status);

    List<CocosQuery> findBySimulationIdAndStatusInOrderByIdAsc(Long simulationId, Collection<CocosQueryStatus> statuses);
}
