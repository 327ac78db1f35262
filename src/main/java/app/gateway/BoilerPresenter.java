/*
 * Reads boiler readings and settings through the gateway API, stores each parsed result in the
 * gateway's Boiler model, and then tells the view which item is ready or which one failed. The
 * constructor copies the user id, session token, device id, host and port once, and every request
 * reuses them. Each load method makes one request. Its callback either writes a value into the
 * boiler and calls the matching show method, or calls the matching error method. The view's show
 * methods take no arguments, so the view must read the new value back from the boiler. Set methods
 * change the model only after the server confirms.
 */
package app.gateway;

import app.api.ApiConfig;
import app.api2.ApiService;
import app.api2.AsyncApiService;
import app.api2.ResultCallback;
import com.velnorio.model.AlarmRecord;
import com.velnorio.model.Boiler;
import com.velnorio.model.Gateway;
import com.velnorio.mydomo.MainApplication;
import app.view.BoilerProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoilerPresenter {
    private BoilerProvider view;
    private MainApplication app;
    private ApiService api;
    private Boiler boiler;
    /**
     * Copied once when the presenter is built, so a presenter made before the session token or
     * gateway address changes keeps sending the old values.
     */
    private String host, port, deviceId, userId, session;
    private Gateway gateway;

    public BoilerPresenter(BoilerProvider boilerView) {
        view = boilerView;
        api = new AsyncApiService();
        app = MainApplication.getInstance();
        userId = app.getCurrentUser().getId();
        session = ApiConfig.getSessionToken();
        // The view's gateway index must name an existing gateway of the current user, and the view
        // must be able to answer it while being passed in.
        gateway = app.getCurrentUser().getGateway(boilerView.getGatewayIndex());
        deviceId = gateway.getDeviceId();
        // Every successful load and set writes into the object returned here.
        boiler = gateway.getBoiler();
        host = gateway.getHost();
        port = gateway.getPort();
    }

    public void loadAlarmRecords() {
        api.getAlarmRecords(userId, session, deviceId, host, port, new ResultCallback<JSONArray>() {
            @Override
            public void onError(int code, String message, boolean appError) {
                view.showAlarmError();
            }

            @Override
            public void onSuccess(JSONArray jsonArray) {
                // The array is sized to the reply, so an empty reply gives zero records and still
                // reaches showAlarmRecords.
                AlarmRecord[] records = new AlarmRecord[jsonArray.length()];
                try {
                    // Each element must be an object with string fields date, time and alarm_code.
                    // The replace swaps every A, so A01 becomes E01 and A1A becomes E1E.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        records[i] = new AlarmRecord();
                        records[i].setDate(jsonArray.getJSONObject(i).getString("date"));
                        records[i].setTime(jsonArray.getJSONObject(i).getString("time"));
                        // Alarm codes are shown with E in place of A
                        records[i].setCode(jsonArray.getJSONObject(i).getString("alarm_code").replace("A", "E"));
                    }
                    // Reached only after the whole loop succeeds, so a bad element part way
                    // through leaves the boiler's earlier records in place and shows the error
                    // instead.
                    boiler.setAlarmRecords(records);
                    view.showAlarmRecords();
                } catch (Exception e) {
                    view.showAlarmError();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Calls eleven load methods in turn without waiting on any result. Each reports its own
     * success or error to the view, so one failed reading does not stop the others.
     */
    public void refreshAll() {
        loadHeatingTargetOptions();
        loadSystemPressure();
        loadHeatingTarget();
        loadMaxHeatingTarget();
        loadDhwTarget();
        loadHeatingFlowTemperature();
        loadDhwTemperature();
        loadFlameStatus();
        loadHeatingHours();
        loadModulationRatio();
        loadHotWaterFlowRate();
    }

    public void loadDhwTemperature() {
        api.getDhwTemperature(userId, session, deviceId, host, port, new ResultCallback<String>() {
            @Override
            public void onError(int code, String message, boolean appError) {
                view.showDhwTemperatureError();
            }

            @Override
            public void onSuccess(String s) {
                // The reply must be a decimal string such as 45.5, which becomes 45.5f.
                boiler.setDhwCurrentTemperature(Float.parseFloat(s));
                view.showDhwTemperature();
            }
        });
    }

    public void loadDhwTarget() {
        api.getDhwSetPoint(userId, session, deviceId, host, port, new ResultCallback<String>() {
            @Override
            public void onError(int code, String message, boolean appError) {
                view.showDhwTargetError();
            }

            @Override
            public void onSuccess(String s) {
                // The DHW set point is parsed as a whole number, so the reply must be an integer
                // string such as 50.
                boiler.setDhwTargetTemperature(Integer.parseInt(s));
                view.showDhwTarget();
            }
        });
    }

    public void loadFlameStatus() {
        api.getFlameStatus(userId, session, deviceId, host, port, new ResultCallback<String>() {
            @Override
            public void onError(int code, String message, boolean appError) {
                view.showFlameStatusError();
            }

            @Override
            public void onSuccess(String s) {
                // Only the exact string 1 counts as flame on; 0, true or 1 with spaces all count
                // as off.
                boiler.setFlameStatus(s.equals("1"));
                view.showFlameStatus();
            }
        });
    }

    public void loadHeatingFlowTemperature() {
        api.getFlowTemperature(userId, session, deviceId, host, port, new ResultCallback<String>() {
            @Override
            public void onError(int code, String message, boolean appError) {
                view.showHeatingFlowError();
            }

            @Override
            public void onSuccess(String s) {
                boiler.setHeatingFlowTemperature(Float.parseFloat(s));
                view.showHeatingFlowTemperature();
            }
        });
    }

    /**
     * The endpoint is chosen by the gateway's project code on each call, so the same presenter can
     * take either path.
     */
    public void loadHeatingHours() {
        // Project 15604 reports heating and DHW hours together
        if (gateway.getProjectCode().equals("15604"))
            api.getWorkedHours(userId, session, deviceId, host, port, new ResultCallback<JSONObject>() {
                @Override
                public void onError(int code, String message, boolean appError) {
                    view.showHeatingHoursError();
                }

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    try {
                        // Both keys must be present. If heating is read but dhw is missing, the
                        // heating hours are already stored when the error is shown.
                        boiler.setHeatingHours(jsonObject.getInt("heating"));
                        boiler.setDhwHours(jsonObject.getInt("dhw"));
                        view.showHeatingHours();
                    } catch (JSONException e) {
                        view.showHeatingHoursError();
                    }
                }
            });
        else
            api.getHeatExchangerHoursAmassed(userId, session, deviceId, host, port, new ResultCallback<String>() {
                @Override
                public void onError(int code, String message, boolean appError) {
                    view.showHeatingHoursError();
                }

                @Override
                public void onSuccess(String s) {
                    // This path sets only heating hours and leaves the boiler's DHW hours as they
                    // were.
                    boiler.setHeatingHours(Integer.parseInt(s));
                    view.showHeatingHours();
                }
            });
    }

    public void loadHeatingTargetOptions() {
        api.getHeatingTargetTempSettingOptions(userId, session, deviceId, host, port, new ResultCallback<String>() {
            @Override
            public void onError(int code, String message, boolean appError) {
                // Unlike the plain readings, this error passes the code and the appError flag on to
                // the view.
                view.showHeatingTargetOptionsError(code, appError);
            }

            @Override
            public void onSuccess(String s) {
                // The option arrives as an integer string and is kept as an int in the boiler.
                boiler.setHeatingTargetTempSettingOptions(Integer.parseInt(s));
                view.showHeatingTargetOptions();
            }
        });
    }

    public void loadHeatingTarget() {
        api.getHeatingSetPoint(userId, session, deviceId, host, port, new ResultCallback<String>() {
            @Override
            public void onError(int code, String message, boolean appError) {
                view.showHeatingTargetError();
            }

            @Override
            public void onSuccess(String s) {
                boiler.setHeatingTargetTemperature(Float.parseFloat(s));
                view.showHeatingTarget();
            }
        });
    }

    public void loadHotWaterFlowRate() {
        api.getDhwFlowRate(userId, session, deviceId, host, port, new ResultCallback<String>() {
            @Override
            public void onError(int code, String message, boolean appError) {
                view.showHotWaterFlowError();
            }

            @Override
            public void onSuccess(String s) {
                boiler.setHotWaterFlowRate(Float.parseFloat(s));
                view.showHotWaterFlowRate();
            }
        });
    }

    public void loadMaxHeatingTarget() {
        api.getMaxHeatingSetPoint(userId, session, deviceId, host, port, new ResultCallback<String>() {
            @Override
            public void onError(int code, String message, boolean appError) {
                view.showMaxHeatingTargetLoadError();
            }

            @Override
            public void onSuccess(String s) {
                // The maximum is parsed as a float and then truncated toward zero, so 55.7 is
                // stored as 55.
                boiler.setMaxHeatingTargetTemperature((int) Float.parseFloat(s));
                view.showMaxHeatingTarget();
            }
        });
    }

    public void loadModulationRatio() {
        api.getModulationRatio(userId, session, deviceId, host, port, new ResultCallback<String>() {
            @Override
            public void onError(int code, String message, boolean appError) {
                view.showModulationRatioError();
            }

            @Override
            public void onSuccess(String s) {
                boiler.setModulationRatio(Float.parseFloat(s));
                view.showModulationRatio();
            }
        });
    }

    public void loadSystemPressure() {
        api.getSystemPressure(userId, session, deviceId, host, port, new ResultCallback<String>() {
            @Override
            public void onError(int code, String message, boolean appError) {
                view.showSystemPressureError();
            }

            @Override
            public void onSuccess(String s) {
                boiler.setSystemPressure(Float.parseFloat(s));
                view.showSystemPressure();
            }
        });
    }

    /**
     * Reads a single value by index and hands it straight to the view without storing it in the
     * boiler. The reply must be an integer string.
     */
    public void readTsp(String tspIndex) {
        api.getTsp(userId, session, deviceId, tspIndex, host, port, new ResultCallback<String>() {
            @Override
            public void onError(int code, String message, boolean appError) {
                view.showTspReadError();
            }

            @Override
            public void onSuccess(String s) {
                view.showTspValue(Integer.parseInt(s));
            }
        });
    }

    public void setHeatingTargetOption(final int option) {
        // The option goes to the server as its decimal string. On success the local option, not
        // the server's reply, is stored, so the model matches what was sent.
        api.setHeatingTargetTempSettingOptions(userId, session, deviceId, String.valueOf(option), host, port, new ResultCallback<String>() {
            @Override
            public void onError(int code, String message, boolean appError) {
                view.showHeatingTargetOptionError(code, appError);
            }

            @Override
            public void onSuccess(String s) {
                boiler.setHeatingTargetTempSettingOptions(option);
                view.showHeatingTargetOptionSet();
            }
        });
    }

    public void setMaxHeatingTargetValue(final String target) {
        api.setMaxHeatingTargetTemp(userId, session, deviceId, target, host, port, new ResultCallback<String>() {
            @Override
            public void onError(int code, String message, boolean appError) {
                view.showMaxHeatingTargetSetError(code, appError);
            }

            @Override
            public void onSuccess(String s) {
                // The target is sent as given and parsed only after the server accepts it, so it
                // must be an integer string such as 60.
                boiler.setMaxHeatingTargetTemperature(Integer.parseInt(target));
                view.showMaxHeatingTargetSet();
            }
        });
    }

    /**
     * Both index and value are passed through as strings with no local checks.
     */
    public void writeTsp(String tspIndex, String tspValue) {
        api.setTsp(userId, session, deviceId, tspIndex, tspValue, host, port, new ResultCallback<String>() {
            @Override
            public void onError(int code, String message, boolean appError) {
                view.showTspWriteError();
            }

            @Override
            public void onSuccess(String s) {
                // A write changes nothing in the model; only the view is told.
                view.showTspWritten();
            }
        });
    }
}
