/*
 * Declares user-account operations that each return nothing and report through a ResultCallback.
 * That callback is typed String for commands and JSONObject for login, portrait and version
 * queries.
 */
package app.api2;

import org.json.JSONObject;

/**
 * 基础API服务接口
 */
public interface BaseApi {
    
    /**
     * The ResultCallback type parameter sets what onSuccess receives. In BaseApiClient, only
     * getNetSpeedVersion calls back off the main thread; all other methods call back from
     * AsyncTask.onPostExecute.
     */
    void updateLocation(String userId, String token, String country,
            String countryCode, String province, String city,
            String owmId, String zip, ResultCallback<String> callback);
    
    void submitFeedback(String userId, String token, String type,
            String content, String phone, String email,
            String appVersion, String deviceModel, String system,
            String systemVersion, ResultCallback<String> callback);
    
    /**
     * Needs no userId or token, only a host and a version string.
     */
    void getNetSpeedVersion(String host, String version,
            ResultCallback<JSONObject> callback);
    
    /**
     * Takes credentials instead of a token. A successful result is delivered as a JSONObject.
     */
    void login(String userName, String password,
            ResultCallback<JSONObject> callback);
    
    void bindClientUser(String userId, String token, String clientId,
            ResultCallback<String> callback);
    
    void getPortrait(String userId, String token,
            ResultCallback<JSONObject> callback);
    
    void changePassword(String userId, String token, String oldPassword,
            String newPassword, ResultCallback<String> callback);
    
    /**
     * Eleven String fields come in a fixed order before the callback. Because they share one type,
     * swapped arguments compile silently.
     */
    void register(String userName, String password, String email,
            String phone, String country, String countryCode,
            String province, String city, String owmId,
            String zip, String language, ResultCallback<String> callback);
    
    void uploadPortrait(String userId, String token, String imageUrl,
            String imageName, ResultCallback<String> callback);
}
