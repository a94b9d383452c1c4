package pl.edu.sybeto.cocos.services.api;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

import pl.edu.sybeto.cocos.services.api.model.CocosAnonymousQuery;

public interface CocosAnonymousQueryRepository extends JpaRepository<CocosAnonymousQuery, Long> {

    List<CocosAnonymousQuery> findBySessionId(String sessionId);
}
