/*
 * Implements the account calls over HttpEngine. Each method builds a URL from ApiConfig.baseUrl
 * and userPath. It then either puts the arguments into a parameter map for doPost, doPut or
 * uploadFile, or appends them as name/value path segments for doGet. The TypeToken picks the shape
 * of the returned data. Any exception from the request becomes a failed ApiResponse with
 * ERROR_TIME_OUT and code 2, so callers test the response instead of catching.
 */
package app.api;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.velnorio.api.ApiResponse;
import com.velnorio.api.HttpEngine;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserApiImpl implements UserApi {


    @Override
    public ApiResponse uploadPortrait(String userId, String token, String imageUrl, String imageName) {
        String uploadPortraitUrl = ApiConfig.baseUrl + userPath + "portrait";

        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("name", imageName);
        params.put("token", token);

        Map<String, File> fileMap = new HashMap<>();
        // imageUrl is wrapped in java.io.File, so it is treated as a filesystem path. The file
        // goes under form key image, while user_id, name and token travel as plain text fields in
        // the same request.
        fileMap.put("image", new File(imageUrl));
        try {
            return HttpEngine.uploadFile(uploadPortraitUrl, params, fileMap, new TypeToken<ApiResponse<String>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return new ApiResponse(false, "ERROR_TIME_OUT", 2);
        }

    }

    @Override
    public ApiResponse updateLocation(String userId, String token, String country,
                                       String countryCode, String province, String city, String owmId, String zip) {


        // Sends the same location fields as WifiBoxApiImpl.updateWeatherLocation, but without a
        // box id, through PUT.
        String updateLocationUrl = ApiConfig.baseUrl + userPath + "location";

        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("token", token);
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
    public ApiResponse submitFeedback(String userId, String token,
                                      final String type, final String content, final String phone, final String email,
                                      final String appVersion, final String deviceModel, final String system, final String systemVersion) {
        String feedbackUrl = ApiConfig.baseUrl + userPath + "feedback";
        // The map keys are the field names sent on the wire; deviceModel is sent under
        // device_mode.
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        params.put("token", token);
        params.put("type", type);
        params.put("content", content);
        params.put("phone", phone);
        params.put("email", email);
        params.put("app_version", appVersion);
        params.put("device_mode", deviceModel);
        params.put("system", system);
        params.put("system_version", systemVersion);
        try {
            // In this class only feedback and register use POST; the other changes use PUT or
            // uploadFile.
            return HttpEngine.doPost(feedbackUrl, params, new TypeToken<ApiResponse<String>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return new ApiResponse(false, "ERROR_TIME_OUT", 2);

        }

    }

    @Override
    public ApiResponse login(String userName, String password) {
        // Logs ApiConfig.baseUrl at debug level on every login attempt.
        Log.d("检查所选服务器 - api - login",ApiConfig.baseUrl);
        String loginUrl = null;
        try {
            // Only the credentials are encoded, using URLEncoder's UTF-8 form encoding, so "a b@c"
            // becomes "a+b%40c". A null userName or password makes encode throw
            // NullPointerException, which neither catch handles, so it reaches the caller.
            loginUrl = ApiConfig.baseUrl + userPath + "login"
                    + "/username/" + URLEncoder.encode(userName, "utf-8") + "/password/" + URLEncoder.encode(password, "utf-8");
            try {
                return HttpEngine.doGet(loginUrl, null, new TypeToken<ApiResponse<JSONObject>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
                return new ApiResponse(false, "ERROR_TIME_OUT", 2);
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run. If it does, it returns the same failed response but prints no stack trace.
            return new ApiResponse(false, "ERROR_TIME_OUT", 2);
        }


    }

    @Override
    public ApiResponse getPortrait(String userId, String token) {

        // userId and token are concatenated into the path as they are, without encoding.
        String portraitUrl = ApiConfig.baseUrl + userPath + "portrait" + "/user_id/" + userId + "/token/" + token;

        try {
            return HttpEngine.doGet(portraitUrl, null, new TypeToken<ApiResponse<JSONObject>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return new ApiResponse(false, "ERROR_TIME_OUT", 2);
        }

    }

    @Override
    public ApiResponse bindClientUser(String userId, String token, String clientId) {
        // Associates clientId with the user through PUT; clientId is passed through unchanged.
        String bindClientUserUrl = ApiConfig.baseUrl + userPath + "bind_client_user";
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        params.put("token", token);
        params.put("client_id", clientId);
        try {
            return HttpEngine.doPut(bindClientUserUrl, params, new TypeToken<ApiResponse<String>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return new ApiResponse(false, "ERROR_TIME_OUT", 2);
        }

    }

    @Override
    public ApiResponse getNetSpeedVersion(String host, String version) {
        String getNetSpeedVersionUrl = host + ApiConfig.apiPath + "users/net_speed" + "/version/" + version;

        try {
            return HttpEngine.doGet(getNetSpeedVersionUrl, null, new TypeToken<ApiResponse<JSONObject>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return new ApiResponse(false, "ERROR_TIME_OUT", 2);
        }
    }

    @Override
    public ApiResponse register(String userName, String password, String email,
                                String phone, String country, String countryCode, String province, String city, String owmId, String zip, String language) {

        // Registration posts to the bare users/ path with no action suffix, and language is sent
        // along with the location fields.
        String registerUrl = ApiConfig.baseUrl + userPath;
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", userName);
        params.put("password", password);
        params.put("email", email);
        params.put("phone", phone);
        params.put("country", country);
        params.put("country_code", countryCode);
        params.put("province", province);
        params.put("city", city);
        params.put("owm_id", owmId);
        params.put("zip", zip);

        params.put("language", language);
        try {
            return HttpEngine.doPost(registerUrl, params, new TypeToken<ApiResponse<String>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return new ApiResponse(false, "ERROR_TIME_OUT", 2);
        }

    }

    @Override
    public ApiResponse changePassword(String userId, String token, String oldPassword, String newPassword) {
        // Sends the old password as current_password next to new_password in the PUT body.
        String changePasswordUrl = ApiConfig.baseUrl + userPath
                + "password";
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        params.put("token", token);
        params.put("current_password", oldPassword);
        params.put("new_password", newPassword);
        try {
            return HttpEngine.doPut(changePasswordUrl, params, new TypeToken<ApiResponse<String>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return new ApiResponse(false, "ERROR_TIME_OUT", 2);
        }

    }
}
