/*
 * Serves GET requests on the root path by rendering the main.xhtml view with a list of twenty
 * generated key/value entries, exposed to the view as "list".
 */
package pl.edu.sybeto.cocos.web.controllers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping(path = "/", method = RequestMethod.GET)
public class MainController {


    /**
     * Serializable bean whose getters and setters let the view read key and value as properties.
     */
    public static class KeyValueObject implements Serializable{

        private static final long serialVersionUID = 8446836230788586473L;

        private String key;

        private String value;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    @RequestMapping
    public ModelAndView handleRequest() {
        ModelAndView modelAndView = new ModelAndView("main.xhtml");
        List<KeyValueObject> objects = new ArrayList<>();
        // Keys are the loop index as text, "0" through "19". Each value is a fresh random UUID, so
        // the values change on every request while the keys stay the same.
        for (int i = 0; i < 20; i++) {
            KeyValueObject obj = new KeyValueObject();
            obj.setKey(String.valueOf(i));
            obj.setValue(UUID.randomUUID().toString());
            objects.add(obj);
        }
        modelAndView.addObject("list", objects);

        return modelAndView;
    }

}
