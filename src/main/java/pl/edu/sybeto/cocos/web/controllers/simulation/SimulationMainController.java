package pl.edu.sybeto.cocos.web.controllers.simulation;

import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping(path = "/simulation", method = RequestMethod.GET)
public class SimulationMainController {

    @RequestMapping
    public ModelAndView handleRequest(@RequestParam String simulationId, HttpServletResponse response) {
        ModelAndView modelAndView = new ModelAndView("simulation/simulation.xhtml");

        return modelAndView;
    }


}
