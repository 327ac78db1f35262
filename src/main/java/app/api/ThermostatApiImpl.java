/*
 * Implements the thermostat calls by building a URL from ApiConfig.baseUrl and thermostatPath and
 * handing it to HttpEngine. Setters send a parameter map with doPut; readers append every argument
 * as path segments and call doGet. A Gson TypeToken tells HttpEngine whether the payload is a
 * String, a JSONObject or a JSONArray. Any exception during the request is caught, its stack trace
 * is printed, and a failed ApiResponse with message ERROR_TIME_OUT and code 2 is returned, so
 * callers never receive the exception itself.
 */
package app.api;

import android.net.Uri;

import com.google.gson.reflect.TypeToken;
import com.velnorio.api.ApiResponse;
import com.velnorio.api.HttpEngine;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThermostatApiImpl implements ThermostatApi {

    @Override
    public ApiResponse applyDayProgram(String userId, String token, String wifiBoxId, String thermostatId,
                                       int dayTemplate, boolean[] days, String host, String port) {
        String applyProgramUrl = ApiConfig.baseUrl + thermostatPath
                + "program_apply";

        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("token", token);
        params.put("wifi_box_id", wifiBoxId);
        params.put("thermostat_id", thermostatId);
        params.put("day_template", dayTemplate + "");
        // days runs from Sunday at index 0 to Saturday at index 6 and must hold at least seven
        // entries. Each flag is sent as 1 or 0, so {false, true, false, ...} sends sun=0 and
        // mon=1. These lines run before the try, so a null or short array throws straight to the
        // caller.
        params.put("sun", days[0] ? "1" : "0");
        params.put("mon", days[1] ? "1" : "0");
        params.put("tues", days[2] ? "1" : "0");
        params.put("wed", days[3] ? "1" : "0");
        params.put("thur", days[4] ? "1" : "0");
        params.put("fri", days[5] ? "1" : "0");
        params.put("sat", days[6] ? "1" : "0");
        params.put("port", port);
        params.put("host", host);

        try {
            // The anonymous TypeToken subclass keeps the generic argument ApiResponse<String>
            // available at runtime through getType, which a plain ApiResponse.class literal cannot
            // express.
            return HttpEngine.doPut(applyProgramUrl, params, new TypeToken<ApiResponse<String>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return new ApiResponse(false, "ERROR_TIME_OUT", 2);
        }
    }

    @Override
    public ApiResponse setTemperature(String userId, String token, String wifiBoxId, String thermostatId, int tempMode, float temperature,
                                      String host, String port) {
        String setTemperatureUrl = ApiConfig.baseUrl + thermostatPath + "temperature";

        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("token", token);
        params.put("wifi_box_id", wifiBoxId);
        params.put("thermostat_id", thermostatId);
        params.put("temp_mode", tempMode + "");
        // Float concatenation always prints a decimal part: 21.5f sends "21.5" and 20f sends
        // "20.0".
        params.put("temperature", temperature + "");
        params.put("port", port);
        params.put("host", host);

        try {
            return HttpEngine.doPut(setTemperatureUrl, params, new TypeToken<ApiResponse<String>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return new ApiResponse(false, "ERROR_TIME_OUT", 2);
        }
    }

    @Override
    public ApiResponse getHeatingHistory(String userId, String token, String wifiBoxId, String thermostatId
            , String startTime, String endTime, String host, String port) {
        try {
            String getHeatingHistoryUrl = "http://" + host + ApiConfig.apiPath +
                    "thermostats/heating_history/user_id/" + userId + "/token/" + token + "/wifi_box_id/" + wifiBoxId
                    + "/thermostat_id/" + thermostatId + "/start_time/" + Uri.encode(startTime)
                    + "/end_time/" + Uri.encode(endTime) + "/port/" + port + "/host/" + host;
            try {
                // The inner catch covers the request and the outer one covers building the URL.
                // Both return the same failed response.
                return HttpEngine.doGet(getHeatingHistoryUrl, null, new TypeToken<ApiResponse<JSONArray>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
                return new ApiResponse(false, "ERROR_TIME_OUT", 2);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return new ApiResponse(false, "ERROR_TIME_OUT", 2);
        }
    }

    @Override
    public ApiResponse getThermostatData(String userId, String token, String wifiBoxId, String thermostatId,
                                         String host, String port) {
        // Read URLs carry each argument as a name/value path segment in a fixed order, here ending
        // with port and then host.
        String thermostatData = ApiConfig.baseUrl + thermostatPath + "data"
                + "/user_id/" + userId + "/token/" + token + "/wifi_box_id/" + wifiBoxId + "/thermostat_id/" + thermostatId
                + "/port/" + port + "/host/" + host;
        try {
            // The payload is parsed as a single JSONObject, whereas the heating history is read as
            // a JSONArray.
            return HttpEngine.doGet(thermostatData, null, new TypeToken<ApiResponse<JSONObject>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return new ApiResponse(false, "ERROR_TIME_OUT", 2);
        }
    }

    @Override
    public ApiResponse setMode(String userId, String token, String wifiBoxId, String thermostatId, int mode, String host, String port) {
        String setModeUrl = ApiConfig.baseUrl + thermostatPath + "mode";

        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("token", token);
        params.put("wifi_box_id", wifiBoxId);
        params.put("thermostat_id", thermostatId);
        // mode is sent as its decimal text; for example, 2 becomes "2".
        params.put("mode", mode + "");
        params.put("port", port);
        params.put("host", host);
        try {
            return HttpEngine.doPut(setModeUrl, params, new TypeToken<ApiResponse<String>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return new ApiResponse(false, "ERROR_TIME_OUT", 2);
        }
    }

    @Override
    public ApiResponse setProgram(String userId, String token, String wifiBoxId, String thermostatId, int day, int startTime, int endTime, int temperature, String host, String port) {
        String setProgramUrl = ApiConfig.baseUrl + thermostatPath + "program";


        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("token", token);
        params.put("wifi_box_id", wifiBoxId);
        params.put("thermostat_id", thermostatId);
        // day, startTime, endTime and temperature are ints sent as plain decimal strings, and no
        // range is checked here.
        params.put("day", day + "");
        params.put("start_time", startTime + "");
        params.put("end_time", endTime + "");
        params.put("temperature", temperature + "");
        params.put("port", port);
        params.put("host", host);
        try {
            return HttpEngine.doPut(setProgramUrl, params, new TypeToken<ApiResponse<String>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return new ApiResponse(false, "ERROR_TIME_OUT", 2);
        }
    }

    @Override
    public ApiResponse getProgram(String userId, String token, String wifiBoxId, String thermostatId,
                                  int day, String host, String port) {
        // day is appended after thermostat_id. The same program path is read here by GET and
        // written by setProgram with PUT.
        String getProgramUrl = ApiConfig.baseUrl + thermostatPath + "program"
                + "/user_id/" + userId + "/token/" + token + "/wifi_box_id/" + wifiBoxId + "/thermostat_id/" + thermostatId + "/day/" + day
                + "/port/" + port + "/host/" + host;
        try {
            return HttpEngine.doGet(getProgramUrl, null, new TypeToken<ApiResponse<JSONObject>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return new ApiResponse(false, "ERROR_TIME_OUT", 2);
        }
    }

}
