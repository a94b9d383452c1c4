package pl.edu.sybeto.cocos.services.api;

import java.util.Collection;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;

import pl.edu.sybeto.cocos.services.api.model.CocosUserQuery;
import pl.edu.sybeto.cocos.services.api.model.query.CocosQueryStatus;

public interface CocosUserQueryRepository extends JpaRepository<CocosUserQuery, Long> {

    List<CocosUserQuery> findByUserUsername(String username);

    Page<CocosUserQuery> findByUserUsernameAndSimulationIdAndStatusIn(String username, Long simulationId,
            Collection<CocosQueryStatus> statuses, Pageable pageable);
}
