/*
 * Drives the thermostat program screen. Each public method sends one request through an
 * ExtendedApi client, and its callback updates the shared Thermostat model before telling the
 * ProgramView. The user id, session token, both device ids and the gateway host and port are read
 * once in the constructor and reused by every request. The local model changes only after a
 * request reports success, so a failed call leaves it as it was.
 */
package app.gateway;

import com.velnorio.model.Gateway;
import com.velnorio.model.Thermostat;
import com.velnorio.mydomo.MainApplication;

import app.api.ApiConfig;
import app.api2.ExtendedApi;
import app.api2.ExtendedApiClient;
import app.api2.ResultCallback;
import app.view.ProgramView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgramPresenter {
    private ProgramView view;
    private ExtendedApi thermostatApi;

    private MainApplication app;
    private String userId;
    private String token;
    private Gateway gateway;
    private Thermostat thermostat;
    private String gatewayDeviceId;
    private String thermostatDeviceId;
    private String host;
    private String port;

    /**
     * Every id and address is copied into fields here, so later changes to the gateway or the
     * session are not seen by this presenter.
     */
    public ProgramPresenter(ProgramView view, Gateway gateway, Thermostat thermostat) {
        this.view = view;

        thermostatApi = new ExtendedApiClient();
        app = MainApplication.getInstance();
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
     * workDays is indexed by day 0 to 6 and needs at least seven entries; programIndex picks which
     * stored program is applied to the checked days.
     */
    public void saveProgramDays(final int programIndex, final boolean[] workDays) {
        thermostatApi.applyDayProgram(userId, token, gatewayDeviceId, thermostatDeviceId, programIndex, workDays, host, port, new ResultCallback<String>() {
            @Override
            public void onError(int code, String message, boolean appError) {
                view.onProgramDaysError(code, appError);
            }

            @Override
            public void onSuccess(String result) {
                // Mirrors the server change locally. For workDays {true, false, true, ...},
                // program programIndex is fetched and passed to setProgram for days 0 and 2 only,
                // and unchecked days keep their schedule.
                for (int i = 0; i < 7; i++) {
                    if (workDays[i]) {
                        int[] program = thermostat.getProgram(programIndex);
                        thermostat.setProgram(program, i);
                    }
                }
                view.onProgramDaysSaved();
            }
        });

    }

    public void loadProgram(final int programIndex) {
        thermostatApi.getProgram(userId, token, gatewayDeviceId, thermostatDeviceId, programIndex, host, port, new ResultCallback<JSONObject>() {
            @Override
            public void onError(int code, String message, boolean appError) {
                view.onProgramError(code, appError);
            }

            @Override
            public void onSuccess(JSONObject result) {
                // The result is written in place into the stored array. On a JSONException,
                // entries already copied stay changed and showDayProgram is not called.
                int[] program = thermostat.getProgram(programIndex);
                JSONArray array = null;
                try {
                    array = result.getJSONArray("program");
                    for (int i = 0; i < array.length(); i++) {
                        program[i] = array.getInt(i);
                    }
                    view.showDayProgram(programIndex);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public void saveProgramEntry(final int startTime, final int endTime, final int temperature, final int day) {
        // setProgram takes the day first.
        thermostatApi.setProgram(userId, token, gatewayDeviceId, thermostatDeviceId, day, startTime, endTime, temperature, host, port, new ResultCallback<String>() {
            @Override
            public void onError(int code, String message, boolean appError) {
                view.onProgramEntryError(code, appError);
            }

            @Override
            public void onSuccess(String s) {
                // The local entry is updated only here, after the server confirmed it, and with
                // the same values that were sent.
                thermostat.setProgram(startTime, endTime, temperature, day);
                view.onProgramEntrySaved(day);
            }
        });

    }
}
