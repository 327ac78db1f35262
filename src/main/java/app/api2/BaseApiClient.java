/*
 * Implements BaseApi by running each blocking UserApi method in the background and mapping its
 * ApiResponse onto a ResultCallback. Parameters are captured as finals and forwarded unchanged. On
 * success the message is cast to the callback's type and passed to onSuccess. Otherwise the error
 * code and the message, cast to String, go to onError with false. A null callback or a null
 * response produces no call at all.
 */
package app.api2;

import android.os.AsyncTask;
import android.util.Log;

import com.velnorio.api.ApiResponse;

import org.json.JSONObject;

import app.api.UserApi;
import app.api.UserApiImpl;

/**
 * 基础API客户端实现
 */
public class BaseApiClient implements BaseApi {
    
    /**
     * Apart from getNetSpeedVersion, every method runs its UserApi call on an AsyncTask in
     * THREAD_POOL_EXECUTOR and reports on the main thread. Responses to parallel requests may
     * arrive in any order.
     */
    private UserApi api;
    
    /**
     * Creates one UserApiImpl per client. Every AsyncTask and the speed-test thread use this same
     * instance.
     */
    public BaseApiClient() {
        this.api = new UserApiImpl();
    }
    
    /**
     * Eight String location fields pass to UserApi.updateLocation in declared order. Success
     * yields the message as a String.
     */
    @Override
    public void updateLocation(final String userId, final String token, final String country,
            final String countryCode, final String province, final String city,
            final String owmId, final String zip, final ResultCallback<String> callback) {
        // Each call builds a fresh AsyncTask, because an AsyncTask instance can be executed only
        // once.
        new AsyncTask<Void, Void, ApiResponse>() {
            @Override
            protected ApiResponse doInBackground(Void... voids) {
                return api.updateLocation(userId, token, country, countryCode, province, city, owmId, zip);
            }
            
            @Override
            protected void onPostExecute(ApiResponse response) {
                if (callback != null && response != null) {
                    if (response.isSuccess()) {
                        callback.onSuccess((String) response.getMessage());
                    } else {
                        callback.onError(response.getError_code(), (String) response.getMessage(), false);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    
    /**
     * Ten Strings are forwarded by position. Since they share a type, swapping phone and email,
     * for example, compiles but sends each value in the other's slot.
     */
    @Override
    public void submitFeedback(final String userId, final String token, final String type,
            final String content, final String phone, final String email,
            final String appVersion, final String deviceModel, final String system,
            final String systemVersion, final ResultCallback<String> callback) {
        new AsyncTask<Void, Void, ApiResponse>() {
            @Override
            protected ApiResponse doInBackground(Void... voids) {
                return api.submitFeedback(userId, token, type, content, phone, email, appVersion,
                        deviceModel, system, systemVersion);
            }
            
            @Override
            protected void onPostExecute(ApiResponse response) {
                if (callback != null && response != null) {
                    if (response.isSuccess()) {
                        callback.onSuccess((String) response.getMessage());
                    } else {
                        callback.onError(response.getError_code(), (String) response.getMessage(), false);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    
    /**
     * Because the callback runs on the new thread, an onSuccess or onError that touches views must
     * switch to the main thread itself.
     */
    @Override
    public void getNetSpeedVersion(final String host, final String version,
            final ResultCallback<JSONObject> callback) {
        // 在新线程中请求，回调也在该线程中执行
        new Thread() {
            @Override
            public void run() {
                // Logs the host at debug level each time the thread starts, before the request is
                // made.
                Log.d("测速线程运行", host);
                // A blocking call made directly on this thread, with no executor involved, so each
                // call to getNetSpeedVersion starts one new thread.
                ApiResponse response = api.getNetSpeedVersion(host, version);
                // The same null rules as the AsyncTask paths apply: a null callback or response
                // means the thread ends without reporting.
                if (callback != null && response != null) {
                    if (response.isSuccess()) {
                        callback.onSuccess((JSONObject) response.getMessage());
                    } else {
                        callback.onError(response.getError_code(), (String) response.getMessage(), false);
                    }
                }
            }
        }.start();
    }
    
    /**
     * Takes only userName and password, with no token. On success the message is cast to
     * JSONObject and delivered on the main thread.
     */
    @Override
    public void login(final String userName, final String password,
            final ResultCallback<JSONObject> callback) {
        new AsyncTask<Void, Void, ApiResponse>() {
            @Override
            protected ApiResponse doInBackground(Void... voids) {
                return api.login(userName, password);
            }
            
            @Override
            protected void onPostExecute(ApiResponse response) {
                if (callback != null && response != null) {
                    if (response.isSuccess()) {
                        callback.onSuccess((JSONObject) response.getMessage());
                    } else {
                        callback.onError(response.getError_code(), (String) response.getMessage(), false);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    
    /**
     * Forwards clientId together with the user's credentials. The String result is the response
     * message as it is.
     */
    @Override
    public void bindClientUser(final String userId, final String token, final String clientId,
            final ResultCallback<String> callback) {
        new AsyncTask<Void, Void, ApiResponse>() {
            @Override
            protected ApiResponse doInBackground(Void... voids) {
                return api.bindClientUser(userId, token, clientId);
            }
            
            @Override
            protected void onPostExecute(ApiResponse response) {
                if (callback != null && response != null) {
                    if (response.isSuccess()) {
                        callback.onSuccess((String) response.getMessage());
                    } else {
                        callback.onError(response.getError_code(), (String) response.getMessage(), false);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    
    /**
     * Needs only userId and token. Success gives a JSONObject, whereas uploadPortrait below
     * reports a String.
     */
    @Override
    public void getPortrait(final String userId, final String token,
            final ResultCallback<JSONObject> callback) {
        new AsyncTask<Void, Void, ApiResponse>() {
            @Override
            protected ApiResponse doInBackground(Void... voids) {
                return api.getPortrait(userId, token);
            }
            
            @Override
            protected void onPostExecute(ApiResponse response) {
                if (callback != null && response != null) {
                    if (response.isSuccess()) {
                        callback.onSuccess((JSONObject) response.getMessage());
                    } else {
                        callback.onError(response.getError_code(), (String) response.getMessage(), false);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    
    /**
     * oldPassword and newPassword are both Strings and are forwarded in that order, so a swap
     * would compile. A rejected change arrives through onError with the api's error code.
     */
    @Override
    public void changePassword(final String userId, final String token, final String oldPassword,
            final String newPassword, final ResultCallback<String> callback) {
        new AsyncTask<Void, Void, ApiResponse>() {
            @Override
            protected ApiResponse doInBackground(Void... voids) {
                return api.changePassword(userId, token, oldPassword, newPassword);
            }
            
            @Override
            protected void onPostExecute(ApiResponse response) {
                if (callback != null && response != null) {
                    if (response.isSuccess()) {
                        callback.onSuccess((String) response.getMessage());
                    } else {
                        callback.onError(response.getError_code(), (String) response.getMessage(), false);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    
    /**
     * Needs no userId or token, only the eleven registration Strings. Success gives a String
     * message rather than a JSONObject as login does.
     */
    @Override
    public void register(final String userName, final String password, final String email,
            final String phone, final String country, final String countryCode,
            final String province, final String city, final String owmId,
            final String zip, final String language, final ResultCallback<String> callback) {
        new AsyncTask<Void, Void, ApiResponse>() {
            @Override
            protected ApiResponse doInBackground(Void... voids) {
                return api.register(userName, password, email, phone, country, countryCode,
                        province, city, owmId, zip, language);
            }
            
            @Override
            protected void onPostExecute(ApiResponse response) {
                if (callback != null && response != null) {
                    if (response.isSuccess()) {
                        callback.onSuccess((String) response.getMessage());
                    } else {
                        callback.onError(response.getError_code(), (String) response.getMessage(), false);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    
    /**
     * imageUrl and imageName are passed unchanged to UserApi.uploadPortrait on a pool thread. The
     * result is reported on the main thread as a String.
     */
    @Override
    public void uploadPortrait(final String userId, final String token, final String imageUrl,
            final String imageName, final ResultCallback<String> callback) {
        new AsyncTask<Void, Void, ApiResponse>() {
            @Override
            protected ApiResponse doInBackground(Void... voids) {
                return api.uploadPortrait(userId, token, imageUrl, imageName);
            }
            
            @Override
            protected void onPostExecute(ApiResponse response) {
                if (callback != null && response != null) {
                    if (response.isSuccess()) {
                        callback.onSuccess((String) response.getMessage());
                    } else {
                        callback.onError(response.getError_code(), (String) response.getMessage(), false);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
