/*
 * Declares the account-level calls through which the app logs a user in, registers them and
 * maintains their profile. Login, register and getNetSpeedVersion take no session. Every other
 * call identifies the user by userId plus token, and all of them return an ApiResponse rather than
 * throwing.
 */
package app.api;

import com.velnorio.api.ApiResponse;

public interface UserApi {

    /**
     * Implicitly static final; built once from ApiConfig.apiPath and shared by every UserApi
     * implementation.
     */
    String userPath = ApiConfig.apiPath + "users/";

    public ApiResponse uploadPortrait(String userId, String token, String imageUrl, String imageName);

    public ApiResponse updateLocation(String userId, String token, String country,
                                       String countryCode, String province, String city, String owmId, String zip);

    public ApiResponse submitFeedback(String userId, String token,
                                      final String type, final String content, final String phone, final String email,
                                      final String appVersion, final String deviceModel, final String system, final String systemVersion);

    public ApiResponse login(String userName, String password);

    public ApiResponse getPortrait(String userId, String token);

    public ApiResponse bindClientUser(String userId, String token, String clientId);

    /**
     * Takes its own host instead of using the configured base URL.
     */
    public ApiResponse getNetSpeedVersion(String host, String version);

    public ApiResponse register(String userName, String password, String email,
                                String phone, String country, String countryCode, String province, String city, String owmId, String zip, String language);

    public ApiResponse changePassword(String userId, String token, String oldPassword, String newPassword);
}
