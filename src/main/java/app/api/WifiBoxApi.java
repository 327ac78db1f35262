/*
 * Declares the calls that manage the wifi boxes bound to a user and the settings of those boxes.
 * Each call is identified by userId and token, and almost all also by a wifiBoxId. Only the
 * weather and time-zone calls also forward a host and port. Results come back as an ApiResponse,
 * never as a thrown exception.
 */
package app.api;

import com.velnorio.api.ApiResponse;

public interface WifiBoxApi {

    /**
     * Implicitly static final, built once from ApiConfig.apiPath.
     */
    String wifiBoxPath = ApiConfig.apiPath + "wifi_boxes/";

    public ApiResponse getWifiBoxInfo(String userId, String token, String wifiBoxId);

    public ApiResponse updateWeatherLocation(String userId, String token, String wifiBoxId, String country,
                                              String countryCode, String province, String city, String owmId, String zip);

    public ApiResponse bindWifiBox(String userId, String token, String wifiBoxId,
                                   String name, String time);

    /**
     * path names a local file, and name is sent as a separate text field.
     */
    public ApiResponse uploadTitleImage(String userId, String token, String wifiBoxId, String path, String name);

    public ApiResponse renameWifiBox(String userId, String token, String wifiBoxId, String name);

    public ApiResponse updateTimeZone(String userId, String token, String wifiBoxId,
                                      String second, String daylight, String host, String port);

    public ApiResponse getWifiBoxList(String userId, String token);

    public ApiResponse getWeather(String userId, String token, String wifiBoxId, String host, String port);

    public ApiResponse unbindWifiBox(String userId, String token, String wifiBoxId);

    public ApiResponse getTitleImage(String userId, String token, String wifiBoxId);

    public ApiResponse getWifiBoxData(String userId, String token, String wifiBoxId);

    public ApiResponse setOutdoorTempSource(String userId, String token, String wifiBoxId, String source);
}
