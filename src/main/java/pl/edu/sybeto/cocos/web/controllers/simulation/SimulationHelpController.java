package pl.edu.sybeto.cocos.web.controllers.simulation;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping(path = "/simulation/help", method = RequestMethod.GET)
public class SimulationHelpController {

    @RequestMapping(path = "/tables")
    public ModelAndView handleTablesRequest() {
        ModelAndView modelAndView = new ModelAndView("todo.xhtml");
        return modelAndView;
    }

    @RequestMapping(path = "/manual")
    public ModelAndView handleManualRequest() {
        ModelAndView modelAndView = new ModelAndView("todo.xhtml");
        return modelAndView;
    }
}
