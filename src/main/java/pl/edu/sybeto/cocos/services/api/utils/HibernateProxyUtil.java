package pl.edu.sybeto.cocos.services.api.utils;

import org.hibernate.proxy.HibernateProxy;

public class HibernateProxyUtil {

    public Object initializeAndUnproxy(Object entity) {
        if (entity instanceof HibernateProxy) {
            return ((HibernateProxy) entity).getHibernateLazyInitializer().getImplementation();
        }
        return entity;
    }
}
