package com.velnorio.mydomo.activity;

/**
 * Thermostat screen opened for model "1" thermostats.
 */
public class Thermostat186Activity extends ThermostatActivity {
}
