package app.api2;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Requests here differ in their leading arguments: some take only userId, token and wifiBoxId,
 * and getWifiBoxList omits wifiBoxId as well.
 */
public interface SecondaryApiService {
    /**
     * Takes only userId, token and wifiBoxId.
     */
    void unbindWifiBox(String userId, String token, String wifiBoxId, ResultCallback<String> callback);
    /**
     * country to zip are all Strings, so callers must keep their order; the compiler cannot
     * catch a swap.
     */
    void updateWeatherLocation(String userId, String token, String wifiBoxId, String country,
                               String countryCode, String province, String city, String owmId, String zip,
                               ResultCallback<String> callback);
    void getWeather(String userId, String token, String wifiBoxId, String host,
                    String port, ResultCallback<JSONObject> callback);
    void getWifiBoxInfo(String userId, String token, String wifiBoxId, ResultCallback<JSONObject> callback);
    void uploadTitleImage(String userId, String token, String wifiBoxId, String path,
                          String name, ResultCallback<String> callback);
    void bindWifiBox(String userId, String token, String wifiBoxId, String name,
                     String time, ResultCallback<String> callback);
    void setOutdoorTempSource(String userId, String token, String wifiBoxId, String source,
                              ResultCallback<String> callback);
    void updateTimeZone(String userId, String token, String wifiBoxId, String second,
                        String daylight, String host, String port, ResultCallback<String> callback);
    void getWifiBoxData(String userId, String token, String wifiBoxId, ResultCallback<JSONObject> callback);
    void renameWifiBox(String userId, String token, String wifiBoxId, String name,
                       ResultCallback<String> callback);
    void getTitleImage(String userId, String token, String wifiBoxId, ResultCallback<JSONObject> callback);
    /**
     * The only request taking no wifiBoxId; the result arrives as a JSONArray.
     */
    void getWifiBoxList(String userId, String token, ResultCallback<JSONArray> callback);
}
