/*
 * Query entity for a logged-in user; the repository filters on the embedded user's username.
 */
package pl.edu.sybeto.cocos.services.api.model;

import javax.persistence.Entity;

import pl.edu.sybeto.cocos.services.api.model.query.CocosQuery;

@Entity
public class CocosUserQuery extends CocosQuery {

    private CocosUser user;

    protected CocosUserQuery() {
    }

    public CocosUserQuery(CocosUser user) {
        this.user = user;
    }

    public CocosUser getUser() {
        return user;
    }
}
