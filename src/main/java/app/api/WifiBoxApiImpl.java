/*
 * Implements the wifi box calls on top of HttpEngine, with every URL rooted at ApiConfig.baseUrl
 * plus wifiBoxPath. Changes are sent as a parameter map through doPut and the title image through
 * uploadFile. Reads append each argument, unencoded, as a name/value path segment for doGet. A
 * Gson TypeToken fixes the expected payload type for each call. Any exception is printed and
 * turned into a failed ApiResponse with ERROR_TIME_OUT and code 2, so the caller always gets a
 * response object back.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.velnorio.api.ApiResponse;
import com.velnorio.api.HttpEngine;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WifiBoxApiImpl implements WifiBoxApi {

    @Override
    public ApiResponse getWifiBoxInfo(String userId, String token, String wifiBoxId) {
        // Reads append user_id, token and wifi_box_id after the action name, so ids 7 and b with
        // token t give info/user_id/7/token/t/wifi_box_id/b.
        String wifiBoxInfoUrl = ApiConfig.baseUrl + wifiBoxPath + "info"
                + "/user_id/" + userId + "/token/" + token + "/wifi_box_id/" + wifiBoxId;
        try {
            // The anonymous TypeToken subclass preserves ApiResponse<JSONObject> at runtime, which
            // a plain class literal cannot express.
            return HttpEngine.doGet(wifiBoxInfoUrl, null, new TypeToken<ApiResponse<JSONObject>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return new ApiResponse(false, "ERROR_TIME_OUT", 2);
        }
    }

    @Override
    public ApiResponse updateWeatherLocation(String userId, String token, String wifiBoxId, String country,
                                              String countryCode, String province, String city, String owmId, String zip) {

        // Mirrors UserApiImpl.updateLocation field for field and adds wifi_box_id, so the location
        // is tied to this box rather than to the user.
        String updateLocationUrl = ApiConfig.baseUrl + wifiBoxPath + "weather_location";

        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        params.put("token", token);
        params.put("wifi_box_id", wifiBoxId);
        params.put("country", country);
        params.put("country_code", countryCode);
        params.put("province", province);
        params.put("city", city);
        params.put("owm_id", owmId);
        params.put("zip", zip);

        try {
            return HttpEngine.doPut(updateLocationUrl, params, new TypeToken<ApiResponse<String>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return new ApiResponse(false, "ERROR_TIME_OUT", 2);
        }
    }

    @Override
    public ApiResponse bindWifiBox(String userId, String token, String wifiBoxId,
                                   String name, String time) {
        // Binding is a PUT like the other changes. name and time are forwarded as given, with no
        // format check here.
        String bindWifiBox = ApiConfig.baseUrl + wifiBoxPath
                + "bind";

        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        params.put("token", token);
        params.put("wifi_box_id", wifiBoxId);
        params.put("name", name);
        params.put("time", time);

        try {
            return HttpEngine.doPut(bindWifiBox, params, new TypeToken<ApiResponse<String>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return new ApiResponse(false, "ERROR_TIME_OUT", 2);
        }
    }

    @Override
    public ApiResponse uploadTitleImage(String userId, String token, String wifiBoxId, String path, String name) {
        // The upload goes to title_image2, the same path that getTitleImage reads with GET.
        String uploadImageUrl = ApiConfig.baseUrl + wifiBoxPath + "title_image2";

        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        params.put("token", token);
        params.put("wifi_box_id", wifiBoxId);
        params.put("name", name);

        Map<String, File> fileMap = new HashMap<String, File>();
        // path is wrapped in java.io.File, so it is treated as a filesystem path. The file is
        // keyed image, next to the user_id, token, wifi_box_id and name text fields.
        fileMap.put("image", new File(path));
        try {
            return HttpEngine.uploadFile(uploadImageUrl, params, fileMap, new TypeToken<ApiResponse<String>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return new ApiResponse(false, "ERROR_TIME_OUT", 2);
        }
    }

    @Override
    public ApiResponse renameWifiBox(String userId, String token, String wifiBoxId, String name) {
        // Renaming sends the new name through PUT to the name action, together with the three
        // identifying fields.
        String renameWifiBox = ApiConfig.baseUrl + wifiBoxPath + "name";

        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        params.put("token", token);
        params.put("wifi_box_id", wifiBoxId);
        params.put("name", name);

        try {
            return HttpEngine.doPut(renameWifiBox, params, new TypeToken<ApiResponse<String>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return new ApiResponse(false, "ERROR_TIME_OUT", 2);
        }
    }

    @Override
    public ApiResponse updateTimeZone(String userId, String token, String wifiBoxId,
                                      String second, String daylight, String host, String port) {
        // second and daylight are strings passed through unchanged. host and port go in the body
        // here, whereas getWeather puts them in the path.
        String updateTimeZone = ApiConfig.baseUrl + wifiBoxPath + "time_zone";

        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        params.put("token", token);
        params.put("wifi_box_id", wifiBoxId);
        params.put("second", second);
        params.put("daylight", daylight);
        params.put("host", host);
        params.put("port", port);

        try {
            return HttpEngine.doPut(updateTimeZone, params, new TypeToken<ApiResponse<String>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return new ApiResponse(false, "ERROR_TIME_OUT", 2);
        }
    }

    @Override
    public ApiResponse getWifiBoxList(String userId, String token) {
        // Only user_id and token identify this request. The payload is read as a JSONArray rather
        // than a JSONObject.
        String wifiBoxList = ApiConfig.baseUrl + wifiBoxPath + "list"
                + "/user_id/" + userId + "/token/" + token;
        try {
            return HttpEngine.doGet(wifiBoxList, null, new TypeToken<ApiResponse<JSONArray>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return new ApiResponse(false, "ERROR_TIME_OUT", 2);
        }
    }

    @Override
    public ApiResponse getWeather(String userId, String token, String wifiBoxId, String host, String port) {
        // The segment order here is host before port, the reverse of the order used by the
        // thermostat reads.
        String weatherUrl = ApiConfig.baseUrl + wifiBoxPath + "weather"
                + "/user_id/" + userId + "/token/" + token + "/wifi_box_id/" + wifiBoxId + "/host/" + host + "/port/" + port;
        try {
            return HttpEngine.doGet(weatherUrl, null, new TypeToken<ApiResponse<JSONObject>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return new ApiResponse(false, "ERROR_TIME_OUT", 2);
        }
    }

    @Override
    public ApiResponse unbindWifiBox(String userId, String token, String wifiBoxId) {

        // Unbinding is a PUT that carries only user_id, token and wifi_box_id.
        String unbindWifiBoxUrl = ApiConfig.baseUrl + wifiBoxPath + "unbind";

        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        params.put("token", token);
        params.put("wifi_box_id", wifiBoxId);
        try {
            return HttpEngine.doPut(unbindWifiBoxUrl, params, new TypeToken<ApiResponse<String>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return new ApiResponse(false, "ERROR_TIME_OUT", 2);
        }
    }

    @Override
    public ApiResponse getTitleImage(String userId, String token, String wifiBoxId) {
        // A GET on the title_image2 path that uploadTitleImage writes to, expecting a JSONObject
        // payload.
        String titleImageUrl = ApiConfig.baseUrl + wifiBoxPath + "title_image2"
                + "/user_id/" + userId + "/token/" + token + "/wifi_box_id/" + wifiBoxId;
        try {
            return HttpEngine.doGet(titleImageUrl, null, new TypeToken<ApiResponse<JSONObject>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return new ApiResponse(false, "ERROR_TIME_OUT", 2);
        }
    }

    @Override
    public ApiResponse getWifiBoxData(String userId, String token, String wifiBoxId) {
        // This path puts wifi_box_id before token, unlike info and title_image2. Reordering the
        // segments changes the URL that is sent.
        String wifiBoxDataUrl = ApiConfig.baseUrl + wifiBoxPath + "data"
                + "/user_id/" + userId + "/wifi_box_id/" + wifiBoxId + "/token/" + token;
        try {
            return HttpEngine.doGet(wifiBoxDataUrl, null, new TypeToken<ApiResponse<JSONObject>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return new ApiResponse(false, "ERROR_TIME_OUT", 2);
        }
    }

    @Override
    public ApiResponse setOutdoorTempSource(String userId, String token, String wifiBoxId, String source) {
        // source is sent as given, and its value is not checked here.
        String setOutdoorTempSourceUrl = ApiConfig.baseUrl + wifiBoxPath + "outdoor_temp_source";

        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        params.put("token", token);
        params.put("wifi_box_id", wifiBoxId);
        params.put("source", source);
        try {
            return HttpEngine.doPut(setOutdoorTempSourceUrl, params, new TypeToken<ApiResponse<String>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return new ApiResponse(false, "ERROR_TIME_OUT", 2);
        }
    }
}
