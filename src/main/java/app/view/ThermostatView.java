package app.view;

import com.velnorio.model.HeatingHistory;

/**
 * The heating-history screen. The ids are the gateway and thermostat positions in the user's lists.
 */
public interface ThermostatView {
    int getGatewayId();

    int getThermostatId();

    void showHeatingHistory(HeatingHistory[] histories);

    void showHeatingHistoryError(int code, boolean appError);
}
