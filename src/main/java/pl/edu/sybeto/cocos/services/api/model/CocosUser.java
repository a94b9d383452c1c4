/*
 * Embeddable username value, stored in the columns of the query entity that owns it.
 */
package pl.edu.sybeto.cocos.services.api.model;

import javax.persistence.Embeddable;

@Embeddable
public class CocosUser {

    private String username;

    protected CocosUser() {
    }

    public CocosUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }
}
