/*
 * Loads one thermostat's heating records between two times and turns them into a HeatingHistory
 * array for the view. The constructor resolves the gateway and thermostat once from the view's
 * positions and caches their ids together with the gateway's host and port. A later change of
 * selection in the view is not seen by an existing presenter.
 */
package app.gateway;

import com.velnorio.model.Gateway;
import com.velnorio.model.HeatingHistory;
import com.velnorio.model.Thermostat;
import com.velnorio.mydomo.MainApplication;

import app.api.ApiConfig;
import app.api2.ExtendedApi;
import app.api2.ExtendedApiClient;
import app.api2.ResultCallback;
import app.view.ThermostatView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeatingHistoryPresenter {

    private ThermostatView view;
    private ExtendedApi thermostatApi;
    private MainApplication app;
    private String userId, token;
    private String host, port, gatewayId, thermostatId;
    private Gateway gateway;
    private Thermostat thermostat;

    public HeatingHistoryPresenter(ThermostatView view) {
        this.view = view;
        this.app = MainApplication.getInstance();
        this.thermostatApi = new ExtendedApiClient();
        this.userId = this.app.getCurrentUser().getId();
        this.token = ApiConfig.getSessionToken();
        // Both positions must be valid when the presenter is built. A gateway or thermostat that
        // cannot be resolved here is dereferenced on the next line.
        this.gateway = this.app.getCurrentUser().getGateway(view.getGatewayPosition());
        this.gatewayId = this.gateway.getDeviceId();
        this.thermostat = this.gateway.getThermostat(view.getThermostatPosition());
        this.thermostatId = this.thermostat.getDeviceId();
        this.host = this.gateway.getHost();
        this.port = this.gateway.getPort();
    }

    public void loadHeatingHistory(String startTime, String endTime) {
        // The gateway's host and port go with the ids, and the server's JSON array comes back to
        // onSuccess.
        this.thermostatApi.getHeatingHistory(this.userId, this.token, this.gatewayId, this.thermostatId, startTime, endTime, this.host, this.port, new ResultCallback<JSONArray>() {
            @Override
            public void onError(int code, String message, boolean appError) {
                view.showHeatingHistoryError(code, appError);
            }

            @Override
            public void onSuccess(JSONArray historiesJSONArray) {
                // The array has one slot per server record, so an empty response shows an empty
                // history.
                HeatingHistory[] histories = new HeatingHistory[historiesJSONArray.length()];
                for (int i = 0; i < historiesJSONArray.length(); i++) {
                    histories[i] = new HeatingHistory();
                    try {
                        JSONObject historyJSONObject = historiesJSONArray.getJSONObject(i);
                        histories[i].setRecordTime(historyJSONObject.getString("record_time"));
                        // Numbers arrive as strings and are parsed: "21.5" becomes 21.5f, while
                        // "abc" throws NumberFormatException.
                        histories[i].setCurrentTemperature(Float.parseFloat(historyJSONObject.getString("current_temp")));
                        histories[i].setTargetTemperature(Float.parseFloat(historyJSONObject.getString("target_temp")));
                        // Heating counts as on only when the status is exactly "1".
                        histories[i].setHeatingStatus(historyJSONObject.getString("heating_status").equals("1"));
                        histories[i].setWorkMode(Integer.parseInt(historyJSONObject.getString("work_mode")));
                    } catch (JSONException | NumberFormatException e) {
                        view.showHeatingHistoryError(2, true);
                        return;
                    }
                }
                view.showHeatingHistory(histories);
            }
        });
    }

}
