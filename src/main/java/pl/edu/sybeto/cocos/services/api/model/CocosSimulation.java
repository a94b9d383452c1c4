/*
 * Simulation entity with an assigned id and a name, and no setters; its id also names the
 * simulation's in-memory database.
 */
package pl.edu.sybeto.cocos.services.api.model;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class CocosSimulation {

    @Id
    private Long id;

    private String name;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
