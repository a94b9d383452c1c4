/*
 * Returns the real entity behind a Hibernate proxy, loading it if needed, and returns any other
 * object unchanged.
 */
package pl.edu.sybeto.cocos.services.api.utils;

import org.hibernate.proxy.HibernateProxy;

public class HibernateProxyUtil {

    public Object initializeAndUnproxy(Object entity) {
        return entity instanceof HibernateProxy ? ((HibernateProxy) entity).getHibernateLazyInitializer().getImplementation() : entity;
    }
}
