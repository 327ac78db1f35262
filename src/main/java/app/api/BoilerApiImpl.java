/*
 * Implements every boiler call as a single HTTP request through HttpEngine and returns the parsed
 * ApiResponse. Setters fill a HashMap of form parameters and send a PUT to a fixed endpoint;
 * getters put every value into the path of a GET and pass no parameter map. Each call names its
 * payload type with a Gson TypeToken: String for most, JSONObject or JSONArray for a few. No state
 * is kept between calls, and any exception, whatever its cause, becomes the same failed
 * ApiResponse instead of propagating.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.velnorio.api.ApiResponse;
import com.velnorio.api.HttpEngine;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BoilerApiImpl implements BoilerApi {
  /**
   * Sends a PUT to boilers/dhw_set_point carrying the identifiers, host, port and temperature as
   * strings; the temperature is passed through unchanged, with no range check here.
   */
  @Override
  public ApiResponse setDhwSetPoint(String user_id, String token, String wifi_box_id,
      String temperature, String host, String port) {
    String url = ApiConfig.baseUrl + BoilerApi.boilersUrl + "dhw_set_point";
    Map<String, String> params = new HashMap<>();
    params.put("user_id", user_id);
    params.put("token", token);
    params.put("wifi_box_id", wifi_box_id);
    params.put("temperature", temperature);
    // HashMap iteration order is unspecified, so the order of these puts carries no meaning for
    // the request.
    params.put("port", port);
    params.put("host", host);
    try {
      // The anonymous TypeToken subclass keeps the generic ApiResponse<String> type available at
      // runtime, which Gson needs to parse the body into that shape.
      return HttpEngine.doPut(url, params, new TypeToken<ApiResponse<String>>() {}.getType());
    } catch (Exception e) {
      // Any Exception thrown by HttpEngine, whatever its kind, is printed and replaced by a failed
      // response with code 2 and the ERROR_TIME_OUT text, so callers see the same result for every
      // failure.
      e.printStackTrace();
      return new ApiResponse<>(false, "ERROR_TIME_OUT", 2);
    }
  }

  /**
   * Same PUT shape as setDhwSetPoint but with no value field: only the identifiers, host and port
   * reach boilers/reset.
   */
  @Override
  public ApiResponse reset(String user_id, String token, String wifi_box_id, String host,
      String port) {
    String url = ApiConfig.baseUrl + BoilerApi.boilersUrl + "reset";
    Map<String, String> params = new HashMap<>();
    params.put("user_id", user_id);
    params.put("token", token);
    params.put("wifi_box_id", wifi_box_id);
    params.put("port", port);
    params.put("host", host);
    try {
      return HttpEngine.doPut(url, params, new TypeToken<ApiResponse<String>>() {}.getType());
    } catch (Exception e) {
      e.printStackTrace();
      return new ApiResponse<>(false, "ERROR_TIME_OUT", 2);
    }
  }

  /**
   * PUT to boilers/max_heating_target_temp; the parameter keys match setDhwSetPoint exactly, and
   * only the endpoint differs.
   */
  @Override
  public ApiResponse setMaxHeatingTargetTemp(String user_id, String token, String wifi_box_id,
      String temperature, String host, String port) {
    String url = ApiConfig.baseUrl + BoilerApi.boilersUrl + "max_heating_target_temp";
    Map<String, String> params = new HashMap<>();
    params.put("user_id", user_id);
    params.put("token", token);
    params.put("wifi_box_id", wifi_box_id);
    params.put("temperature", temperature);
    params.put("port", port);
    params.put("host", host);
    try {
      return HttpEngine.doPut(url, params, new TypeToken<ApiResponse<String>>() {}.getType());
    } catch (Exception e) {
      e.printStackTrace();
      return new ApiResponse<>(false, "ERROR_TIME_OUT", 2);
    }
  }

  /**
   * GET with every argument in the path in this fixed order: user_id, token, wifi_box_id,
   * TSP_index, port, host.
   */
  @Override
  public ApiResponse getTsp(String user_id, String token, String wifi_box_id,
      String TSP_indexIndex, String host, String port) {
    // Example: user 7, token abc, box 12, index 4, port 80, host h give baseUrl +
    // /MyDOMO/v1/api/Android/boilers/TSP/user_id/7/token/abc/wifi_box_id/12/TSP_index/4/port/80/host/h.
    // Values are concatenated as given, so a null argument becomes the text null in the path.
    String url = ApiConfig.baseUrl + BoilerApi.boilersUrl + "TSP/user_id/" + user_id + "/token/"
        + token + "/wifi_box_id/" + wifi_box_id + "/TSP_index/" + TSP_indexIndex + "/port/" + port
        + "/host/" + host;
    try {
      // The parameter map is null because everything the request carries is already in the path.
      return HttpEngine.doGet(url, null, new TypeToken<ApiResponse<String>>() {}.getType());
    } catch (Exception e) {
      e.printStackTrace();
      return new ApiResponse<>(false, "ERROR_TIME_OUT", 2);
    }
  }

  /**
   * Same path layout as getTsp without the index segment; the path puts port before host, the
   * reverse of the argument order.
   */
  @Override
  public ApiResponse getSystemPressure(String user_id, String token, String wifi_box_id,
      String host, String port) {
    String url = ApiConfig.baseUrl + BoilerApi.boilersUrl + "system_pressure/user_id/" + user_id
        + "/token/" + token + "/wifi_box_id/" + wifi_box_id + "/port/" + port + "/host/" + host;
    try {
      return HttpEngine.doGet(url, null, new TypeToken<ApiResponse<String>>() {}.getType());
    } catch (Exception e) {
      e.printStackTrace();
      return new ApiResponse<>(false, "ERROR_TIME_OUT", 2);
    }
  }

  /**
   * GET counterpart of setHeatingTargetTempSettingOptions, which sends a PUT to the same endpoint
   * name without the path segments.
   */
  @Override
  public ApiResponse getHeatingTargetTempSettingOptions(String user_id, String token,
      String wifi_box_id, String host, String port) {
    String url = ApiConfig.baseUrl + BoilerApi.boilersUrl + "heating_target_temp_setting_options/user_id/"
        + user_id + "/token/" + token + "/wifi_box_id/" + wifi_box_id + "/port/" + port + "/host/"
        + host;
    try {
      return HttpEngine.doGet(url, null, new TypeToken<ApiResponse<String>>() {}.getType());
    } catch (Exception e) {
      e.printStackTrace();
      return new ApiResponse<>(false, "ERROR_TIME_OUT", 2);
    }
  }

  /**
   * The only method taking a non-String value, so it is turned into text before going into the
   * String-only map.
   */
  @Override
  public ApiResponse setWorkMode(String user_id, String token, String wifi_box_id, int mode,
      String host, String port) {
    String url = ApiConfig.baseUrl + BoilerApi.boilersUrl + "work_mode";
    Map<String, String> params = new HashMap<>();
    params.put("user_id", user_id);
    params.put("token", token);
    params.put("wifi_box_id", wifi_box_id);
    // Concatenation with an empty literal converts the int, so mode 3 becomes "3", and a negative
    // value keeps its minus sign.
    params.put("mode", "" + mode);
    params.put("port", port);
    params.put("host", host);
    try {
      return HttpEngine.doPut(url, params, new TypeToken<ApiResponse<String>>() {}.getType());
    } catch (Exception e) {
      e.printStackTrace();
      return new ApiResponse<>(false, "ERROR_TIME_OUT", 2);
    }
  }

  /**
   * GET counterpart of setDhwSetPoint: same dhw_set_point endpoint name, with the identifiers in
   * the path instead of form parameters.
   */
  @Override
  public ApiResponse getDhwSetPoint(String user_id, String token, String wifi_box_id,
      String host, String port) {
    String url = ApiConfig.baseUrl + BoilerApi.boilersUrl + "dhw_set_point/user_id/" + user_id
        + "/token/" + token + "/wifi_box_id/" + wifi_box_id + "/port/" + port + "/host/" + host;
    try {
      return HttpEngine.doGet(url, null, new TypeToken<ApiResponse<String>>() {}.getType());
    } catch (Exception e) {
      e.printStackTrace();
      return new ApiResponse<>(false, "ERROR_TIME_OUT", 2);
    }
  }

  /**
   * Plain GET reading a String payload, with the same path layout as getSystemPressure.
   */
  @Override
  public ApiResponse getFlowTemperature(String user_id, String token, String wifi_box_id,
      String host, String port) {
    String url = ApiConfig.baseUrl + BoilerApi.boilersUrl + "flow_temperature/user_id/" + user_id
        + "/token/" + token + "/wifi_box_id/" + wifi_box_id + "/port/" + port + "/host/" + host;
    try {
      return HttpEngine.doGet(url, null, new TypeToken<ApiResponse<String>>() {}.getType());
    } catch (Exception e) {
      e.printStackTrace();
      return new ApiResponse<>(false, "ERROR_TIME_OUT", 2);
    }
  }

  /**
   * Reads from max_heating_set_point, while the matching setter writes to max_heating_target_temp,
   * so the two endpoint names differ.
   */
  @Override
  public ApiResponse getMaxHeatingSetPoint(String user_id, String token, String wifi_box_id,
      String host, String port) {
    String url = ApiConfig.baseUrl + BoilerApi.boilersUrl + "max_heating_set_point/user_id/"
        + user_id + "/token/" + token + "/wifi_box_id/" + wifi_box_id + "/port/" + port + "/host/"
        + host;
    try {
      return HttpEngine.doGet(url, null, new TypeToken<ApiResponse<String>>() {}.getType());
    } catch (Exception e) {
      e.printStackTrace();
      return new ApiResponse<>(false, "ERROR_TIME_OUT", 2);
    }
  }

  /**
   * Same GET pattern; only the modulation_ratio endpoint segment changes.
   */
  @Override
  public ApiResponse getModulationRatio(String user_id, String token, String wifi_box_id,
      String host, String port) {
    String url = ApiConfig.baseUrl + BoilerApi.boilersUrl + "modulation_ratio/user_id/" + user_id
        + "/token/" + token + "/wifi_box_id/" + wifi_box_id + "/port/" + port + "/host/" + host;
    try {
      return HttpEngine.doGet(url, null, new TypeToken<ApiResponse<String>>() {}.getType());
    } catch (Exception e) {
      e.printStackTrace();
      return new ApiResponse<>(false, "ERROR_TIME_OUT", 2);
    }
  }

  /**
   * The type passed to HttpEngine is ApiResponse<JSONObject> rather than String, so the payload is
   * parsed as a JSON object.
   */
  @Override
  public ApiResponse getWorkedHours(String user_id, String token, String wifi_box_id,
      String host, String port) {
    String url = ApiConfig.baseUrl + BoilerApi.boilersUrl + "worked_hours/user_id/" + user_id
        + "/token/" + token + "/wifi_box_id/" + wifi_box_id + "/port/" + port + "/host/" + host;
    try {
      return HttpEngine.doGet(url, null, new TypeToken<ApiResponse<JSONObject>>() {}.getType());
    } catch (Exception e) {
      e.printStackTrace();
      return new ApiResponse<>(false, "ERROR_TIME_OUT", 2);
    }
  }

  /**
   * GET on dhw_flow_rate with a String payload and the usual identifier, port and host segments.
   */
  @Override
  public ApiResponse getDhwFlowRate(String user_id, String token, String wifi_box_id,
      String host, String port) {
    String url = ApiConfig.baseUrl + BoilerApi.boilersUrl + "dhw_flow_rate/user_id/" + user_id
        + "/token/" + token + "/wifi_box_id/" + wifi_box_id + "/port/" + port + "/host/" + host;
    try {
      return HttpEngine.doGet(url, null, new TypeToken<ApiResponse<String>>() {}.getType());
    } catch (Exception e) {
      e.printStackTrace();
      return new ApiResponse<>(false, "ERROR_TIME_OUT", 2);
    }
  }

  /**
   * Also parsed as ApiResponse<JSONObject>; the endpoint segment is data, followed by the usual
   * identifier, port and host segments.
   */
  @Override
  public ApiResponse getData(String user_id, String token, String wifi_box_id, String host,
      String port) {
    String url = ApiConfig.baseUrl + BoilerApi.boilersUrl + "data/user_id/" + user_id + "/token/"
        + token + "/wifi_box_id/" + wifi_box_id + "/port/" + port + "/host/" + host;
    try {
      return HttpEngine.doGet(url, null, new TypeToken<ApiResponse<JSONObject>>() {}.getType());
    } catch (Exception e) {
      e.printStackTrace();
      return new ApiResponse<>(false, "ERROR_TIME_OUT", 2);
    }
  }

  /**
   * GET on dhw_temperature with a String payload.
   */
  @Override
  public ApiResponse getDhwTemperature(String user_id, String token, String wifi_box_id,
      String host, String port) {
    String url = ApiConfig.baseUrl + BoilerApi.boilersUrl + "dhw_temperature/user_id/" + user_id
        + "/token/" + token + "/wifi_box_id/" + wifi_box_id + "/port/" + port + "/host/" + host;
    try {
      return HttpEngine.doGet(url, null, new TypeToken<ApiResponse<String>>() {}.getType());
    } catch (Exception e) {
      e.printStackTrace();
      return new ApiResponse<>(false, "ERROR_TIME_OUT", 2);
    }
  }

  /**
   * The one setter with two value fields; TSP_indexIndex goes into the map as TSP_index, matching
   * the path segment name used by getTsp.
   */
  @Override
  public ApiResponse setTsp(String user_id, String token, String wifi_box_id,
      String TSP_indexIndex, String TSP_value, String host, String port) {
    String url = ApiConfig.baseUrl + BoilerApi.boilersUrl + "TSP";
    Map<String, String> params = new HashMap<>();
    params.put("user_id", user_id);
    params.put("token", token);
    params.put("wifi_box_id", wifi_box_id);
    params.put("TSP_index", TSP_indexIndex);
    params.put("TSP_value", TSP_value);
    params.put("port", port);
    params.put("host", host);
    try {
      return HttpEngine.doPut(url, params, new TypeToken<ApiResponse<String>>() {}.getType());
    } catch (Exception e) {
      e.printStackTrace();
      return new ApiResponse<>(false, "ERROR_TIME_OUT", 2);
    }
  }

  /**
   * GET on heating_set_point; the heating setter is setHeatingTargetTemp, which uses the
   * heating_target_temp endpoint instead.
   */
  @Override
  public ApiResponse getHeatingSetPoint(String user_id, String token, String wifi_box_id,
      String host, String port) {
    String url = ApiConfig.baseUrl + BoilerApi.boilersUrl + "heating_set_point/user_id/" + user_id
        + "/token/" + token + "/wifi_box_id/" + wifi_box_id + "/port/" + port + "/host/" + host;
    try {
      return HttpEngine.doGet(url, null, new TypeToken<ApiResponse<String>>() {}.getType());
    } catch (Exception e) {
      e.printStackTrace();
      return new ApiResponse<>(false, "ERROR_TIME_OUT", 2);
    }
  }

  /**
   * GET on heat_exchanger_hours_amassed with a String payload, following the common path layout.
   */
  @Override
  public ApiResponse getHeatExchangerHoursAmassed(String user_id, String token,
      String wifi_box_id, String host, String port) {
    String url = ApiConfig.baseUrl + BoilerApi.boilersUrl + "heat_exchanger_hours_amassed/user_id/"
        + user_id + "/token/" + token + "/wifi_box_id/" + wifi_box_id + "/port/" + port + "/host/"
        + host;
    try {
      return HttpEngine.doGet(url, null, new TypeToken<ApiResponse<String>>() {}.getType());
    } catch (Exception e) {
      e.printStackTrace();
      return new ApiResponse<>(false, "ERROR_TIME_OUT", 2);
    }
  }

  /**
   * PUT to boilers/heating_target_temp with the temperature string, using the same keys as
   * setDhwSetPoint and setMaxHeatingTargetTemp.
   */
  @Override
  public ApiResponse setHeatingTargetTemp(String user_id, String token, String wifi_box_id,
      String temperature, String host, String port) {
    String url = ApiConfig.baseUrl + BoilerApi.boilersUrl + "heating_target_temp";
    Map<String, String> params = new HashMap<>();
    params.put("user_id", user_id);
    params.put("token", token);
    params.put("wifi_box_id", wifi_box_id);
    params.put("temperature", temperature);
    params.put("port", port);
    params.put("host", host);
    try {
      return HttpEngine.doPut(url, params, new TypeToken<ApiResponse<String>>() {}.getType());
    } catch (Exception e) {
      e.printStackTrace();
      return new ApiResponse<>(false, "ERROR_TIME_OUT", 2);
    }
  }

  /**
   * GET on flame_status with a String payload.
   */
  @Override
  public ApiResponse getFlameStatus(String user_id, String token, String wifi_box_id,
      String host, String port) {
    String url = ApiConfig.baseUrl + BoilerApi.boilersUrl + "flame_status/user_id/" + user_id
        + "/token/" + token + "/wifi_box_id/" + wifi_box_id + "/port/" + port + "/host/" + host;
    try {
      return HttpEngine.doGet(url, null, new TypeToken<ApiResponse<String>>() {}.getType());
    } catch (Exception e) {
      e.printStackTrace();
      return new ApiResponse<>(false, "ERROR_TIME_OUT", 2);
    }
  }

  /**
   * The only call whose payload type is ApiResponse<JSONArray>, so the data is parsed as an array
   * rather than a single value.
   */
  @Override
  public ApiResponse getAlarmRecords(String user_id, String token, String wifi_box_id,
      String host, String port) {
    String url = ApiConfig.baseUrl + BoilerApi.boilersUrl + "alarm_records/user_id/" + user_id
        + "/token/" + token + "/wifi_box_id/" + wifi_box_id + "/port/" + port + "/host/" + host;
    try {
      return HttpEngine.doGet(url, null, new TypeToken<ApiResponse<JSONArray>>() {}.getType());
    } catch (Exception e) {
      e.printStackTrace();
      return new ApiResponse<>(false, "ERROR_TIME_OUT", 2);
    }
  }

  /**
   * PUT with an option field to heating_target_temp_setting_options; the option string is sent as
   * given.
   */
  @Override
  public ApiResponse setHeatingTargetTempSettingOptions(String user_id, String token,
      String wifi_box_id, String option, String host, String port) {
    String url = ApiConfig.baseUrl + BoilerApi.boilersUrl + "heating_target_temp_setting_options";
    Map<String, String> params = new HashMap<>();
    params.put("user_id", user_id);
    params.put("token", token);
    params.put("wifi_box_id", wifi_box_id);
    params.put("option", option);
    params.put("port", port);
    params.put("host", host);
    try {
      return HttpEngine.doPut(url, params, new TypeToken<ApiResponse<String>>() {}.getType());
    } catch (Exception e) {
      e.printStackTrace();
      return new ApiResponse<>(false, "ERROR_TIME_OUT", 2);
    }
  }
}
