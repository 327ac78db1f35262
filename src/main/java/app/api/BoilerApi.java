/*
 * Declares the boiler operations a client can call: each takes the user id, token and Wi-Fi box id
 * plus a host and port, and returns an ApiResponse. BoilerApiImpl builds every request URL from
 * ApiConfig.baseUrl followed by boilersUrl. Setters go out as PUT with form parameters, and
 * getters go out as GET with the values placed in the path.
 */
package app.api;

import com.velnorio.api.ApiResponse;

public interface BoilerApi {
  /**
   * This is a relative path starting with ApiConfig.apiPath, so it needs a base URL in front;
   * BoilerApiImpl prepends ApiConfig.baseUrl.
   */
  public static final String boilersUrl = ApiConfig.apiPath + "boilers/";

  ApiResponse setDhwSetPoint(String user_id, String token, String wifi_box_id,
      String temperature, String host, String port);

  ApiResponse reset(String user_id, String token, String wifi_box_id, String host,
      String port);

  ApiResponse setMaxHeatingTargetTemp(String user_id, String token, String wifi_box_id,
      String temperature, String host, String port);

  /**
   * TSP_indexIndex is sent under the name TSP_index, as a path segment here and as a form
   * parameter in setTsp.
   */
  ApiResponse getTsp(String user_id, String token, String wifi_box_id,
      String TSP_indexIndex, String host, String port);

  ApiResponse getSystemPressure(String user_id, String token, String wifi_box_id,
      String host, String port);

  ApiResponse getHeatingTargetTempSettingOptions(String user_id, String token,
      String wifi_box_id, String host, String port);

  /**
   * mode is an int; BoilerApiImpl sends its decimal text, so 2 goes out as "2".
   */
  ApiResponse setWorkMode(String user_id, String token, String wifi_box_id, int mode,
      String host, String port);

  ApiResponse getDhwSetPoint(String user_id, String token, String wifi_box_id, String host,
      String port);

  ApiResponse getFlowTemperature(String user_id, String token, String wifi_box_id,
      String host, String port);

  ApiResponse getMaxHeatingSetPoint(String user_id, String token, String wifi_box_id,
      String host, String port);

  ApiResponse getModulationRatio(String user_id, String token, String wifi_box_id,
      String host, String port);

  ApiResponse getWorkedHours(String user_id, String token, String wifi_box_id, String host,
      String port);

  ApiResponse getDhwFlowRate(String user_id, String token, String wifi_box_id, String host,
      String port);

  /**
   * Unlike most getters, the implementation parses this payload as a JSONObject; getWorkedHours
   * does the same, and getAlarmRecords parses a JSONArray.
   */
  ApiResponse getData(String user_id, String token, String wifi_box_id, String host,
      String port);

  ApiResponse getDhwTemperature(String user_id, String token, String wifi_box_id,
      String host, String port);

  ApiResponse setTsp(String user_id, String token, String wifi_box_id, String TSP_indexIndex,
      String TSP_value, String host, String port);

  ApiResponse getHeatingSetPoint(String user_id, String token, String wifi_box_id,
      String host, String port);

  ApiResponse getHeatExchangerHoursAmassed(String user_id, String token, String wifi_box_id,
      String host, String port);

  ApiResponse setHeatingTargetTemp(String user_id, String token, String wifi_box_id,
      String temperature, String host, String port);

  ApiResponse getFlameStatus(String user_id, String token, String wifi_box_id, String host,
      String port);

  ApiResponse getAlarmRecords(String user_id, String token, String wifi_box_id, String host,
      String port);

  ApiResponse setHeatingTargetTempSettingOptions(String user_id, String token,
      String wifi_box_id, String option, String host, String port);
}
