/*
 * Holds one user's settings: the simulation currently being worked on, which callers read and
 * replace, and a date pattern that can only be read.
 */
package pl.edu.sybeto.cocos.web.model;

import pl.edu.sybeto.cocos.services.api.model.CocosSimulation;

public class UserSettingsHolder {

    private CocosSimulation currentSimulationData;
    /**
     * There is no setter, so this pattern (24-hour clock, minute precision) is always the value
     * returned.
     */
    private String dateFormat = "yyyy-MM-dd HH:mm";
   
   
    public CocosSimulation getCurrentSimulationData() {
        return this.currentSimulationData;
    }

    public void setCurrentSimulationData(final CocosSimulation currentSimulationData) {
        this.currentSimulationData = currentSimulationData;
    }

    public String getDateFormat() {
        return this.dateFormat;
    }
    
 
}
