/*
 * Heating history arrives as one array per request; a failure gives a code and appError pair
 * instead.
 */
package app.view;

import com.velnorio.model.HeatingHistory;

/**
 * The heating-history screen. The positions are those of the gateway and thermostat in the user's lists.
 */
public interface ThermostatView {
    int getGatewayPosition();

    int getThermostatPosition();

    void showHeatingHistory(HeatingHistory[] histories);

    void showHeatingHistoryError(int code, boolean appError);
}
