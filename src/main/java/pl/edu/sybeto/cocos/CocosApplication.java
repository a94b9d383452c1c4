/*
 * Starts the Spring Boot application and sets up the infrastructure other beans share. It turns on
 * scheduled tasks, which the query worker needs, and declares one UserSettingsHolder per HTTP
 * session. It also sets up form login, and a WebSocket endpoint with an in-memory STOMP broker
 * through which server code pushes messages to subscribed clients.
 */
package pl.edu.sybeto.cocos;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.*;
import org.springframework.messaging.simp.config.MessageBrokerRegistry;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.socket.config.annotation.*;

import pl.edu.sybeto.cocos.web.model.UserSettingsHolder;

@SpringBootApplication
@EnableScheduling
@EnableWebSocketMessageBroker
public class CocosApplication extends AbstractWebSocketMessageBrokerConfigurer {

    public static void main(String[] args) {
        SpringApplication.run(CocosApplication.class, args);
    }

    /**
     * Session scope with a class-based proxy lets singleton beans hold this bean while each call
     * reaches the current HTTP session's instance.
     */
    @Bean
    @Scope(value = WebApplicationContext.SCOPE_SESSION, proxyMode = ScopedProxyMode.TARGET_CLASS)
    public UserSettingsHolder userSettingsHolder() {
        return new UserSettingsHolder();
    }

    @Bean
    public WebSecurityConfigurerAdapter webSecurityConfigurer() {
        return new WebSecurityConfigurerAdapter() {
            @Override
            protected void configure(HttpSecurity http) throws Exception {
                // This override replaces the adapter's default rules, so form login is the only
                // thing set up here and no URL restrictions are added.
                http.formLogin();
            }
        };
    }

    @Override
    public void configureMessageBroker(MessageBrokerRegistry registry) {
        // The simple broker handles destinations under /topic, which is where CocosMessagesHandler
        // sends its messages.
        registry.enableSimpleBroker("/topic");
    }

    @Override
    public void registerStompEndpoints(StompEndpointRegistry registry) {
        // STOMP clients open their WebSocket connection at this path.
        registry.addEndpoint("/messages");
    }
}
