/*
 * Declares the boiler requests as void methods whose outcome comes only through the ResultCallback
 * passed last. Arguments run userId, token and wifiBoxId, then any value the request writes or
 * selects, then host and port. The callback's type parameter fixes what onSuccess receives: a
 * JSONObject for getData and getWorkedHours, a JSONArray for getAlarmRecords, and a String for the
 * rest. AsyncApiService implements it by running each request on a background thread.
 */
package app.api2;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every request takes userId, token and wifiBoxId first and answers through the callback. In
 * setWorkMode, mode comes before host. Each request is named after the BoilerApi call that
 * AsyncApiService makes.
 */
public interface ApiService {
    // String request (6 params)
    void setDhwSetPoint(String userId, String token, String wifiBoxId, String temperature,
                        String host, String port, ResultCallback<String> callback);
    // String request (5 params)
    void getDhwTemperature(String userId, String token, String wifiBoxId, String host,
                           String port, ResultCallback<String> callback);
    void getHeatingSetPoint(String userId, String token, String wifiBoxId, String host,
                            String port, ResultCallback<String> callback);
    void getFlameStatus(String userId, String token, String wifiBoxId, String host,
                        String port, ResultCallback<String> callback);
    /**
     * temperature is a String and is passed through as given; nothing in this interface fixes its
     * units or format.
     */
    void setMaxHeatingTargetTemp(String userId, String token, String wifiBoxId, String temperature,
                                 String host, String port, ResultCallback<String> callback);
    void getDhwFlowRate(String userId, String token, String wifiBoxId, String host,
                        String port, ResultCallback<String> callback);
    void getModulationRatio(String userId, String token, String wifiBoxId, String host,
                            String port, ResultCallback<String> callback);
    // JSONObject request
    void getData(String userId, String token, String wifiBoxId, String host,
                 String port, ResultCallback<JSONObject> callback);
    void getMaxHeatingSetPoint(String userId, String token, String wifiBoxId, String host,
                               String port, ResultCallback<String> callback);
    /**
     * tspIndex sits between wifiBoxId and host, and since all of them are Strings, a misplaced
     * argument still compiles.
     */
    void getTsp(String userId, String token, String wifiBoxId, String tspIndex,
                String host, String port, ResultCallback<String> callback);

    void getDhwSetPoint(String userId, String token, String wifiBoxId, String host,
                        String port, ResultCallback<String> callback);
    // Request with an int parameter
    void setWorkMode(String userId, String token, String wifiBoxId, int mode,
                     String host, String port, ResultCallback<String> callback);
    /**
     * reset takes no value argument, only the three leading identifiers plus host and port.
     */
    void reset(String userId, String token, String wifiBoxId, String host,
               String port, ResultCallback<String> callback);
   void getSystemPressure(String userId, String token, String wifiBoxId, String host,
                          String port, ResultCallback<String> callback);

    /**
     * tspIndex comes before tspValue, and the index is the same kind of argument that getTsp
     * takes; both are Strings, so swapping them still compiles.
     */
    void setTsp(String userId, String token, String wifiBoxId, String tspIndex,
                String tspValue, String host, String port, ResultCallback<String> callback);
    /**
     * Unlike most of its neighbours, this request delivers a JSONObject, so a callback written for
     * the String requests cannot be reused here.
     */
    void getWorkedHours(String userId, String token, String wifiBoxId, String host,
                        String port, ResultCallback<JSONObject> callback);
    void setHeatingTargetTemp(String userId, String token, String wifiBoxId, String temperature,
                              String host, String port, ResultCallback<String> callback);
    void getHeatExchangerHoursAmassed(String userId, String token, String wifiBoxId, String host,
                                      String port, ResultCallback<String> callback);
    /**
     * The only request in this interface whose callback receives a JSONArray.
     */
    void getAlarmRecords(String userId, String token, String wifiBoxId, String host,
                         String port, ResultCallback<JSONArray> callback);
    void getFlowTemperature(String userId, String token, String wifiBoxId, String host,
                            String port, ResultCallback<String> callback);
    void setHeatingTargetTempSettingOptions(String userId, String token, String wifiBoxId, String option,
                                            String host, String port, ResultCallback<String> callback);
    void getHeatingTargetTempSettingOptions(String userId, String token, String wifiBoxId, String host,
                                            String port, ResultCallback<String> callback);
}
