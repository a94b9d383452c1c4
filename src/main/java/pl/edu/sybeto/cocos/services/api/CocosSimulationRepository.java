/*
 * Spring Data repository for simulations, looked up by id when a query is created.
 */
package pl.edu.sybeto.cocos.services.api;

import org.springframework.data.jpa.repository.JpaRepository;

import pl.edu.sybeto.cocos.services.api.model.CocosSimulation;

public interface CocosSimulationRepository extends JpaRepository<CocosSimulation, Long> {
}
