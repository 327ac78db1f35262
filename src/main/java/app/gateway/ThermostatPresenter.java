/*
 * Drives the main thermostat screen: it loads status, program and weather, and sends setpoint,
 * mode, time zone and weather-location changes. Requests go through two clients, an ExtendedApi
 * for thermostat calls and a SecondaryApiService for gateway-level ones. Each callback writes the
 * reply into the shared Thermostat or Gateway model before notifying ThermostatView2. Credentials
 * and addresses are cached in fields at construction, and refreshCredentials reloads them. Local
 * models change only on success; error callbacks pass the code and appError flag to the view.
 */
package app.gateway;

import com.velnorio.model.Gateway;
import com.velnorio.model.Thermostat;
import com.velnorio.mydomo.MainApplication;

import app.api.ApiConfig;
import app.api2.AsyncApiClient;
import app.api2.ExtendedApi;
import app.api2.ExtendedApiClient;
import app.api2.ResultCallback;
import app.api2.SecondaryApiService;
import app.view.ThermostatView2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThermostatPresenter {
    private ThermostatView2 view;
    private ExtendedApi thermostatApi;
    private SecondaryApiService deviceApi;
    private MainApplication app;
    private Thermostat thermostat;
    private Gateway gateway;
    private String userId;
    private String token;
    private String gatewayDeviceId;
    private String thermostatDeviceId;
    private String host;
    private String port;

    public ThermostatPresenter(ThermostatView2 view, Gateway gateway, Thermostat thermostat) {
        this.view = view;
        app = MainApplication.getInstance();
        thermostatApi = new ExtendedApiClient();
        deviceApi = new AsyncApiClient();
        userId = app.getCurrentUser().getId();
        token = ApiConfig.getSessionToken();
        this.gateway = gateway;
        this.thermostat = thermostat;
        gatewayDeviceId = gateway.getDeviceId();
        thermostatDeviceId = thermostat.getDeviceId();
        host = gateway.getHost();
        port = gateway.getPort();
    }

    /**
     * On success, values are written into the shared Thermostat and Gateway objects in order. If a
     * key is missing, the JSONException stops partway: earlier fields are already updated, later
     * ones keep their old values, and onStatusUpdated is not called.
     */
    public void loadStatus() {
        thermostatApi.getThermostatData(userId, token, gatewayDeviceId, thermostatDeviceId, host, port, new ResultCallback<JSONObject>() {
            @Override
            public void onError(int code, String message, boolean appError) {
                view.onStatusError(code, appError);
            }

            @Override
            public void onSuccess(JSONObject result) {
                try {
                    thermostat.setComfortTemp((float) result.getDouble("comfort_temp"));
                    thermostat.setEconomyTemp((float) result.getDouble("economy_temp"));
                    thermostat.setFrostTemp((float) result.getDouble("frost_temp"));
                    thermostat.setTargetTemp((float) result.getDouble("target_temp"));
                    thermostat.setCurrentTemp((float) result.getDouble("current_temp"));
                    thermostat.setWorkMode(result.getInt("mode"));
                    // Heating status and heating enable come back as strings; only the exact value
                    // "1" counts as true, and anything else as false.
                    thermostat.setIsHeating(result.getString("heating_status").equals("1"));
                    thermostat.setHeatingEnabled(result.getString("heating_enable").equals("1"));

                    // The boiler block updates the Gateway's boiler rather than the Thermostat.
                    JSONObject boilerObj = result.getJSONObject("boiler");

                    // Passes five error flags, each true only for the string "1", followed by the
                    // numeric error code. The error object is looked up again for each argument.
                    gateway.getBoiler().setError(
                            boilerObj.getJSONObject("error").getString("pressure").equals("1"),
                            boilerObj.getJSONObject("error").getString("heating_temp").equals("1"),
                            boilerObj.getJSONObject("error").getString("flame").equals("1"),
                            boilerObj.getJSONObject("error").getString("status").equals("1"),
                            boilerObj.getJSONObject("error").getString("lock").equals("1"),
                            boilerObj.getJSONObject("error").getInt("code"));

                    gateway.getBoiler().setWorkMode(boilerObj.getInt("work_mode"));

                    JSONObject wifiBoxObj = result.getJSONObject("wifi_box");
                    // The receiver flag sets the gateway's online state, again true only for "1".
                    gateway.setReveiverOnline(wifiBoxObj.getString("receiver").equals("1"));

                    view.onStatusUpdated();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void loadProgram(final int programIndex) {
        thermostatApi.getProgram(userId, token, gatewayDeviceId, thermostatDeviceId, programIndex, host, port, new ResultCallback<JSONObject>() {
            @Override
            public void onError(int code, String message, boolean appError) {
                view.onDeviceError(code, appError);
            }

            @Override
            public void onSuccess(JSONObject result) {
                // Entries are written straight into the array returned by getProgram, and no
                // setter is called.
                int[] program = thermostat.getProgram(programIndex);
                try {
                    JSONArray programArr = result.getJSONArray("program");
                    for (int i = 0; i < programArr.length(); i++) {
                        program[i] = programArr.getInt(i);
                    }

                    JSONObject timezoneObj = result.getJSONObject("time_zone");
                    // time_zone arrives as a string and is parsed to an int, so "8" becomes 8;
                    // auto_daylight maps "1" to true.
                    gateway.setTimeZone(Integer.parseInt(timezoneObj.getString("time_zone")));
                    gateway.setAutoDaylightSavingTime(timezoneObj.getString("auto_daylight").equals("1"));
                    // Reached only when every field parsed. If time_zone is missing, the program
                    // entries are already written while the time zone keeps its old value.
                    view.onProgramLoaded(programIndex);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    public void loadWeather() {
        deviceApi.getWeather(userId, token, gatewayDeviceId, host, port, new ResultCallback<JSONObject>() {
            @Override
            public void onError(int code, String message, boolean appError) {
                view.onWeatherError(code, appError);
            }

            @Override
            public void onSuccess(JSONObject result) {
                // Catches any Exception, not only JSONException, so a failure in parsing or in
                // setWeather skips onOutdoorWeatherUpdated and nothing is sent to the view.
                try {
                    gateway.setWeather(result.getInt("temperature"), result.getString("weather"), result.getString("location"));
                    view.onOutdoorWeatherUpdated();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Every request reads the cached fields at call time. After a new login, a new session token
     * or a changed gateway address, this must run before the next request, or the old values are
     * sent.
     */
    public void refreshCredentials() {
        userId = app.getCurrentUser().getId();
        token = ApiConfig.getSessionToken();
        gatewayDeviceId = gateway.getDeviceId();
        thermostatDeviceId = thermostat.getDeviceId();
        host = gateway.getHost();
        port = gateway.getPort();
    }

    public void setTemperature(final float temp, final int setpointType) {
        thermostatApi.setTemperature(userId, token, gatewayDeviceId, thermostatDeviceId, setpointType, temp, host, port, new ResultCallback<String>() {
            @Override
            public void onError(int code, String message, boolean appError) {
                view.onTemperatureError(code, appError);
            }

            @Override
            public void onSuccess(String result) {
                // Model "1" keeps three setpoints chosen by setpointType: 0 is comfort, 1 is
                // economy and any other value is frost, so type 2 updates frost. Any other model
                // has only its comfort value updated, whatever type was sent.
                if (thermostat.getModel().equals("1")) {
                    switch (setpointType) {
                        case 0:
                            thermostat.setComfortTemp(temp);
                            break;
                        case 1:
                            thermostat.setEconomyTemp(temp);
                            break;
                        default:
                            thermostat.setFrostTemp(temp);
                            break;
                    }
                } else {
                    thermostat.setComfortTemp(temp);
                }
                view.onTemperatureSet();
            }
        });
    }

    public void setWorkMode(final int mode) {
        thermostatApi.setMode(userId, token, gatewayDeviceId, thermostatDeviceId, mode, host, port, new ResultCallback<String>() {
            @Override
            public void onError(int code, String message, boolean appError) {
                view.onWorkModeError(code, appError);
            }

            @Override
            public void onSuccess(String result) {
                // The mode is stored locally only after the server accepted it, so the view
                // refreshes from the confirmed value.
                thermostat.setWorkMode(mode);
                view.onModeChanged();
            }
        });
    }

    public void setTimeZone(final int timeZone, final boolean isAuto) {
        // The gateway API takes strings: timeZone 8 with isAuto true is sent as "8" and "1".
        deviceApi.updateTimeZone(userId, token, gatewayDeviceId, String.valueOf(timeZone), isAuto ? "1" : "0", host, port, new ResultCallback<String>() {
            @Override
            public void onError(int code, String message, boolean appError) {
                view.onTimeZoneError(code, appError);
            }

            @Override
            public void onSuccess(String result) {
                // These are the same fields that loadProgram fills from the server, kept in step
                // after a successful save.
                gateway.setTimeZone(timeZone);
                gateway.setAutoDaylightSavingTime(isAuto);
                view.onTimeZoneSaved();
            }
        });
    }

    public void updateWeatherLocation(String country, String countryCode, String province, String city, String owmId, String zip) {
        // Unlike the other calls here, no host or port is passed and no local model is updated;
        // only the view is told. Errors share onDeviceError with loadProgram.
        deviceApi.updateWeatherLocation(userId, token, gatewayDeviceId, country, countryCode, province, city, owmId, zip,
                new ResultCallback<String>() {
                    @Override
                    public void onError(int code, String message, boolean appError) {
                        view.onDeviceError(code, appError);
                    }

                    @Override
                    public void onSuccess(String result) {
                        view.onLocationSet();
                    }
                });
    }
}
