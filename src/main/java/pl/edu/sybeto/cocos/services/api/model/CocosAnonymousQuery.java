/*
 * Query entity for an anonymous caller, tied to the HTTP session id given when it is created.
 */
package pl.edu.sybeto.cocos.services.api.model;

import javax.persistence.Entity;

import com.fasterxml.jackson.annotation.JsonIgnore;

import pl.edu.sybeto.cocos.services.api.model.query.CocosQuery;

@Entity
public class CocosAnonymousQuery extends CocosQuery {

    private String sessionId;

    protected CocosAnonymousQuery() {
    }

    public CocosAnonymousQuery(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Excluded from JSON, so the session id isn't sent out along with the query.
     */
    @JsonIgnore
    public String getSessionId() {
        return sessionId;
    }
}
