package app.api2;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every request takes apiId, username and deviceId first and answers through the callback. In
 * requestWithIntParam, mode comes before controller. The letter suffixes only tell same-shaped
 * requests apart, so the client call AsyncApiService makes is noted on each.
 */
public interface ApiService {
    // String request (6 params)
    void requestWithSixParams(String apiId, String username, String deviceId, String controller,
                              String param1, String param2, ResultCallback<String> callback);
    // String request (5 params)
    void requestWithFiveParams(String apiId, String username, String deviceId, String controller,
                               String param1, ResultCallback<String> callback);
    /**
     * AsyncApiService calls getHeatingSetPoint.
     */
    void requestWithFiveParamsC(String apiId, String username, String deviceId, String controller,
                               String param1, ResultCallback<String> callback);
    /**
     * AsyncApiService calls getFlameStatus.
     */
    void requestWithFiveParamsD(String apiId, String username, String deviceId, String controller,
                               String param1, ResultCallback<String> callback);
    /**
     * AsyncApiService calls setMaxHeatingTargetTemp.
     */
    void requestWithSixParamsE(String apiId, String username, String deviceId, String controller,
                              String param1, String param2, ResultCallback<String> callback);
    /**
     * AsyncApiService calls getDhwFlowRate.
     */
    void requestWithFiveParamsF(String apiId, String username, String deviceId, String controller,
                               String param1, ResultCallback<String> callback);
    /**
     * AsyncApiService calls getModulationRatio.
     */
    void requestWithFiveParamsG(String apiId, String username, String deviceId, String controller,
                               String param1, ResultCallback<String> callback);
    // JSONObject request
    void requestJsonObject(String apiId, String username, String deviceId, String controller,
                           String param1, ResultCallback<JSONObject> callback);
    /**
     * AsyncApiService calls getMaxHeatingSetPoint.
     */
    void requestWithFiveParamsI(String apiId, String username, String deviceId, String controller,
                               String param1, ResultCallback<String> callback);
    /**
     * AsyncApiService calls getTsp.
     */
    void requestWithSixParamsJ(String apiId, String username, String deviceId, String controller,
                              String param1, String param2, ResultCallback<String> callback);

    /**
     * AsyncApiService calls getDhwSetPoint.
     */
    void requestWithFiveParamsK(String apiId, String username, String deviceId, String controller,
                               String param1, ResultCallback<String> callback);
    // Request with an int parameter
    void requestWithIntParam(String apiId, String username, String deviceId, int mode,
                             String controller, String param1, ResultCallback<String> callback);
    /**
     * AsyncApiService calls reset.
     */
    void requestWithFiveParamsM(String apiId, String username, String deviceId, String controller,
                               String param1, ResultCallback<String> callback);
   /**
    * AsyncApiService calls getSystemPressure.
    */
   void requestWithFiveParamsN(String apiId, String username, String deviceId, String controller,
                               String param1, ResultCallback<String> callback);

    /**
     * AsyncApiService calls setTsp.
     */
    void requestWithSevenParams(String apiId, String username, String deviceId, String controller,
                                String param1, String param2, String param3, ResultCallback<String> callback);
    /**
     * AsyncApiService calls getWorkedHours.
     */
    void requestJsonObjectP(String apiId, String username, String deviceId, String controller,
                             String param1, ResultCallback<JSONObject> callback);
    /**
     * AsyncApiService calls setHeatingTargetTemp.
     */
    void requestWithSixParamsQ(String apiId, String username, String deviceId, String controller,
                                String param1, String param2, ResultCallback<String> callback);
    /**
     * AsyncApiService calls getHeatExchangerHoursAmassed.
     */
    void requestWithFiveParamsR(String apiId, String username, String deviceId, String controller,
                               String param1, ResultCallback<String> callback);
    /**
     * AsyncApiService calls getAlarmRecords.
     */
    void requestJsonArray(String apiId, String username, String deviceId, String controller,
                          String param1, ResultCallback<JSONArray> callback);
    /**
     * AsyncApiService calls getFlowTemperature.
     */
    void requestWithFiveParamsT(String apiId, String username, String deviceId, String controller,
                               String param1, ResultCallback<String> callback);
    /**
     * AsyncApiService calls setHeatingTargetTempSettingOptions.
     */
    void requestWithSixParamsU(String apiId, String username, String deviceId, String controller,
                              String param1, String param2, ResultCallback<String> callback);
    /**
     * AsyncApiService calls getHeatingTargetTempSettingOptions.
     */
    void requestWithFiveParamsV(String apiId, String username, String deviceId, String controller,
                                String param1, ResultCallback<String> callback);
}
