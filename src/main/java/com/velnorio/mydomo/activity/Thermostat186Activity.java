/*
 * Changes nothing in ThermostatActivity except which setpoint type its wheel edits.
 */
package com.velnorio.mydomo.activity;

/**
 * Thermostat screen opened for model "1" thermostats.
 */
public class Thermostat186Activity extends ThermostatActivity {

    /** The wheel sets comfort (type 0): the setpoint this screen shows and manual mode runs on. */
    @Override
    protected int getSetpointType() {
        return 0;
    }
}
