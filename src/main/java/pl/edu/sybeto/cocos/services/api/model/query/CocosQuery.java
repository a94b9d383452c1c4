/*
 * Abstract persistent base of a submitted SQL query: its generated id, the simulation it targets,
 * its text and its lifecycle status. The anonymous and user subtypes add who submitted it.
 */
package pl.edu.sybeto.cocos.services.api.model.query;

import javax.persistence.*;

import pl.edu.sybeto.cocos.services.api.model.CocosSimulation;

@Entity
public abstract class CocosQuery {

    @Id
    @GeneratedValue
    private Long id;

    @ManyToOne(optional = false)
    private CocosSimulation simulation;

    /**
     * A large-object column, so long SQL text isn't bound by a normal string column length.
     */
    @Lob
    private String query;

    private CocosQueryStatus status;

    public Long getId() {
        return id;
    }

    public CocosSimulation getSimulation() {
        return simulation;
    }

    public void setSimulation(CocosSimulation simulation) {
        this.simulation = simulation;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public CocosQueryStatus getStatus() {
        return status;
    }

    public void setStatus(CocosQueryStatus status) {
        this.status = status;
    }
}
