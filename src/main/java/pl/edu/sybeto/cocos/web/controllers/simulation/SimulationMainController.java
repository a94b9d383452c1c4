/*
 * Opens a simulation on GET /simulation. It loads the simulation by id, stores it in
 * UserSettingsHolder as the current simulation and renders simulation/simulation.xhtml with it
 * under "simulation". SimulationQueriesController reads the current simulation back from that
 * holder, so this request has to come before its endpoints are used.
 */
package pl.edu.sybeto.cocos.web.controllers.simulation;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.ModelAndView;

import pl.edu.sybeto.cocos.services.api.CocosSimulationRepository;
import pl.edu.sybeto.cocos.services.api.model.CocosSimulation;
import pl.edu.sybeto.cocos.web.model.UserSettingsHolder;

@Controller
@RequestMapping(path = "/simulation", method = RequestMethod.GET)
public class SimulationMainController {

    @Autowired
    private UserSettingsHolder userSettingsHolder;
    @Autowired
    private CocosSimulationRepository cocosSimulationRepository;

    @RequestMapping
    public ModelAndView handleRequest(@RequestParam String simulationId, HttpServletResponse response) {
        ModelAndView modelAndView = new ModelAndView("simulation/simulation.xhtml");
        // simulationId arrives as text, so a non-numeric value makes Long.valueOf throw
        // NumberFormatException before the repository is queried.
        CocosSimulation simulation = cocosSimulationRepository.findOne(Long.valueOf(simulationId));
        if (simulation == null) {
            response.setStatus(HttpServletResponse.SC_NOT_FOUND);
            // An unknown id sets 404 and returns no view, and the holder keeps whatever simulation
            // it held before.
            return null;
        }
        userSettingsHolder.setCurrentSimulationData(simulation);
        modelAndView.addObject("simulation", simulation);

        return modelAndView;
    }


}
