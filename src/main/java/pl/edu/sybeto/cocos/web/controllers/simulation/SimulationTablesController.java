package pl.edu.sybeto.cocos.web.controllers.simulation;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping(path = "/simulation/tables", method = RequestMethod.GET)
public class SimulationTablesController {

    @RequestMapping(path = "/creation")
    public ModelAndView handleCreationRequest() {
        ModelAndView modelAndView = new ModelAndView("todo.xhtml");
        return modelAndView;
    }

    @RequestMapping(path = "/explore")
    public ModelAndView handleExploreRequest() {
        ModelAndView modelAndView = new ModelAndView("todo.xhtml");
        return modelAndView;
    }
}
