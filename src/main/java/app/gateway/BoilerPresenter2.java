/*
 * Drives the boiler screen. Each public method sends one asynchronous request for the gateway
 * chosen by the view's position. On success it writes the reply, or the value it sent, into the
 * shared Boiler or Gateway model and then calls the matching view callback. Credentials, device id
 * and address are read once in the constructor, and every call reuses them. Boiler reads and sets
 * go through ApiService, while weather and weather-location calls go through SecondaryApiService.
 * No call depends on another having run first.
 */
package app.gateway;

import app.api.ApiConfig;
import app.api2.ApiService;
import app.api2.AsyncApiClient;
import app.api2.AsyncApiService;
import app.api2.ResultCallback;
import app.api2.SecondaryApiService;
import app.view.BoilerLocationListener;
import com.velnorio.model.Boiler;
import com.velnorio.model.Gateway;
import com.velnorio.mydomo.MainApplication;

import org.json.JSONObject;

/**
 * The boiler screen. Replies are written into the shared Boiler and Gateway models before the view
 * is told. Failures of the user's own sets go to the view callbacks that lower its pending count.
 */
public class BoilerPresenter2 {
    private BoilerLocationListener view;
    private ApiService api;
    private SecondaryApiService gatewayApi;
    private Boiler boiler;
    private Gateway gateway;
    /**
     * All of these are assigned only in the constructor, so a session token or gateway address
     * that changes later is not seen by this presenter.
     */
    private String host, port, deviceId, userId, session;

    /**
     * Needs a logged-in current user, and boilerView must already answer getGatewayPosition,
     * because the gateway and its Boiler are picked here and kept for the presenter's life.
     */
    public BoilerPresenter2(BoilerLocationListener boilerView) {
        view = boilerView;
        api = new AsyncApiService();
        gatewayApi = new AsyncApiClient();
        MainApplication app = MainApplication.getInstance();
        userId = app.getCurrentUser().getId();
        session = ApiConfig.getSessionToken();
        gateway = app.getCurrentUser().getGateway(boilerView.getGatewayPosition());
        deviceId = gateway.getDeviceId();
        boiler = gateway.getBoiler();
        host = gateway.getHost();
        port = gateway.getPort();
    }

    /**
     * Fills the Boiler from one status reply and only then calls refreshBoilerData; a server
     * failure goes straight to onBoilerDataError with the server's code.
     */
    public void requestBoilerData() {
        api.getData(userId, session, deviceId, host, port, new ResultCallback<JSONObject>() {
            @Override
            public void onError(int code, String message, boolean appError) {
                view.onBoilerDataError(code, appError);
            }

            @Override
            public void onSuccess(JSONObject data) {
                try {
                    JSONObject error = data.getJSONObject("error");
                    // Every flag is true only for the text "1", so "0", "2" or any other value is
                    // false. A missing key in the error object throws and lands in the catch
                    // below.
                    boiler.setError(error.getString("pressure").equals("1"), error.getString("heating_temp").equals("1"),
                            error.getString("flame").equals("1"), error.getString("status").equals("1"),
                            error.getString("lock").equals("1"), error.getInt("code"));
                    boiler.setWorkMode(data.getInt("work_mode"));
                    boiler.setHeatingStatus(data.getString("heating_status").equals("1"));
                    boiler.setFlameStatus(data.getString("flame_status").equals("1"));
                    // Read as double and narrowed to float, so a value like 1.35 is stored as the
                    // nearest float.
                    boiler.setSystemPressure((float) data.getDouble("system_pressure"));
                    boiler.setHeatingCurrentTemperature((float) data.getDouble("heating_current_temp"));
                    boiler.setHeatingTargetTemperature((float) data.getDouble("heating_target_temp"));
                    boiler.setDhwCurrentTemperature((float) data.getDouble("dhw_current_temp"));
                    // Read as a whole number, unlike the other temperatures, matching the int that
                    // setDhwTargetTemperature stores after a set.
                    boiler.setDhwTargetTemperature(data.getInt("dhw_target_temp"));
                    // Reached only when every key parsed. A failure halfway leaves the setters
                    // before it applied and the rest unchanged.
                    view.refreshBoilerData();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A malformed reply is reported as code 2 with appError true, which
                    // ErrorMessages.getMessage would look up in the app_error array.
                    view.onBoilerDataError(2, true);
                }
            }
        });
    }

    /**
     * Loads the heating target setting option and the maximum heating target, which the heating
     * target dialog needs.
     */
    public void requestSettings() {
        // The two requests below run independently and may finish in either order. onDataRefreshed
        // fires once per success, so the view can get two refreshes, or one refresh and one
        // onNoOpResult.
        api.getHeatingTargetTempSettingOptions(userId, session, deviceId, host, port, new ResultCallback<String>() {
            @Override
            public void onError(int code, String message, boolean appError) {
                view.onNoOpResult(code, appError);
            }

            @Override
            public void onSuccess(String s) {
                // The reply text must parse as an int for the option to be stored.
                boiler.setHeatingTargetTempSettingOptions(Integer.parseInt(s));
                view.onDataRefreshed();
            }
        });
        api.getMaxHeatingSetPoint(userId, session, deviceId, host, port, new ResultCallback<String>() {
            @Override
            public void onError(int code, String message, boolean appError) {
                view.onNoOpResult(code, appError);
            }

            @Override
            public void onSuccess(String s) {
                // Parsed as float and truncated toward zero, e.g. "80.7" stores 80 and "80" stores
                // 80.
                boiler.setMaxHeatingTargetTemperature((int) Float.parseFloat(s));
                view.onDataRefreshed();
            }
        });
    }

    public void refreshGatewayData() {
        // On success the int temperature, weather text and location are written to the Gateway
        // model before updateWeatherIcon. A reply missing a key is only printed, and the view gets
        // no callback.
        gatewayApi.getWeather(userId, session, deviceId, host, port, new ResultCallback<JSONObject>() {
            @Override
            public void onError(int code, String message, boolean appError) {
                view.onWeatherError(code, appError);
            }

            @Override
            public void onSuccess(JSONObject result) {
                try {
                    gateway.setWeather(result.getInt("temperature"), result.getString("weather"), result.getString("location"));
                    view.updateWeatherIcon();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The model takes the new mode only after the server accepts it. On error the Boiler keeps its
     * previous mode.
     */
    public void setWorkMode(final int mode) {
        api.setWorkMode(userId, session, deviceId, mode, host, port, new ResultCallback<String>() {
            @Override
            public void onError(int code, String message, boolean appError) {
                view.onWorkModeError(code, appError);
            }

            @Override
            public void onSuccess(String s) {
                boiler.setWorkMode(mode);
                view.showWorkModeChanged();
            }
        });
    }

    /**
     * The text goes to the server as given. On success it is stored parsed, e.g. "21.5" becomes
     * 21.5f.
     */
    public void setHeatingTargetTemperature(final String temperature) {
        api.setHeatingTargetTemp(userId, session, deviceId, temperature, host, port, new ResultCallback<String>() {
            @Override
            public void onError(int code, String message, boolean appError) {
                view.onHeatingTargetError(code, appError);
            }

            @Override
            public void onSuccess(String s) {
                boiler.setHeatingTargetTemperature(Float.parseFloat(temperature));
                view.onHeatingTargetSet();
            }
        });
    }

    /**
     * The text must be a whole number for the model update, e.g. "50" stores 50.
     */
    public void setDhwTargetTemperature(final String temperature) {
        api.setDhwSetPoint(userId, session, deviceId, temperature, host, port, new ResultCallback<String>() {
            @Override
            public void onError(int code, String message, boolean appError) {
                view.onDhwTargetError(code, appError);
            }

            @Override
            public void onSuccess(String s) {
                boiler.setDhwTargetTemperature(Integer.parseInt(temperature));
                view.onDhwTargetSet();
            }
        });
    }

    /**
     * Success changes neither the model nor the view; only a failure is reported, through
     * onNoOpResult.
     */
    public void resetBoiler() {
        api.reset(userId, session, deviceId, host, port, new ResultCallback<String>() {
            @Override
            public void onError(int code, String message, boolean appError) {
                view.onNoOpResult(code, appError);
            }

            @Override
            public void onSuccess(String s) {
            }
        });
    }

    /**
     * Unlike the other calls, this one passes no host or port, and success changes no model, only
     * calling onLocationSet.
     */
    public void updateWeatherLocation(String country, String countryCode, String province, String city, String owmId, String zip) {
        gatewayApi.updateWeatherLocation(userId, session, deviceId, country, countryCode, province, city, owmId, zip, new ResultCallback<String>() {
            @Override
            public void onError(int code, String message, boolean appError) {
                view.onLocationError(code, appError);
            }

            @Override
            public void onSuccess(String s) {
                view.onLocationSet();
            }
        });
    }
}
