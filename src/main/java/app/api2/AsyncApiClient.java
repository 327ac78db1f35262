/*
 * Wraps each blocking WifiBoxApi call in its own AsyncTask so that callers of SecondaryApiService
 * get results through a ResultCallback instead of waiting. Every method follows the same path. The
 * parameters are captured as finals, and doInBackground forwards them unchanged to the shared api
 * object on a pool thread. onPostExecute then runs on the main thread and turns the ApiResponse
 * into at most one callback. A successful response hands its message, cast to the callback's type
 * (String, JSONObject or JSONArray), to onSuccess. A failed one hands the error code and the
 * message, cast to String, to onError with the flag false.
 */
package app.api2;

import android.os.AsyncTask;

import com.velnorio.api.ApiResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import app.api.WifiBoxApi;
import app.api.WifiBoxApiImpl;

/**
 * 辅助API客户端实现
 */
public class AsyncApiClient implements SecondaryApiService {
    
    /**
     * The single WifiBoxApi for this client, read by every task. Because the tasks run on
     * THREAD_POOL_EXECUTOR, several calls on this one instance can be in flight at the same time
     * from different pool threads.
     */
    private WifiBoxApi api;
    
    /**
     * Each AsyncApiClient builds its own WifiBoxApiImpl, so two clients never share an api object.
     */
    public AsyncApiClient() {
        this.api = new WifiBoxApiImpl();
    }
    
    /**
     * Sends userId, token and wifiBoxId to unbindWifiBox off the main thread. On success the
     * callback receives the response message cast to String, not a parsed object.
     */
    @Override
    public void unbindWifiBox(final String userId, final String token, final String wifiBoxId,
            final ResultCallback<String> callback) {
        // executeOnExecutor with THREAD_POOL_EXECUTOR, rather than plain execute, lets this
        // request run alongside others instead of waiting in the serial queue. As a result,
        // completion order is not call order: an unbind started before a getWifiBoxInfo may report
        // after it.
        new AsyncTask<Void, Void, ApiResponse>() {
            @Override
            protected ApiResponse doInBackground(Void... voids) {
                return api.unbindWifiBox(userId, token, wifiBoxId);
            }
            
            @Override
            protected void onPostExecute(ApiResponse response) {
                // Both checks guard the casts below. With a null callback there is nothing to
                // notify, and a null response has no success flag to read, so in either case the
                // task ends without reporting anything.
                if (callback != null && response != null) {
                    if (response.isSuccess()) {
                        callback.onSuccess((String) response.getMessage());
                    } else {
                        // The failure branch casts the message to String whatever type the success
                        // branch expects, and the third onError argument is false in every method
                        // of this class.
                        callback.onError(response.getError_code(), (String) response.getMessage(), false);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    
    /**
     * Forwards the nine location fields in the order the interface declares them. country and
     * countryCode are both Strings, so swapping them compiles without error; keep the order
     * identical on both sides when editing.
     */
    @Override
    public void updateWeatherLocation(final String userId, final String token, final String wifiBoxId,
            final String country, final String countryCode, final String province, final String city,
            final String owmId, final String zip, final ResultCallback<String> callback) {
        new AsyncTask<Void, Void, ApiResponse>() {
            @Override
            protected ApiResponse doInBackground(Void... voids) {
                return api.updateWeatherLocation(userId, token, wifiBoxId, country, countryCode,
                        province, city, owmId, zip);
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
     * Unlike the bind and location methods, this one also passes host and port to the api. A
     * successful response's message is cast to JSONObject and handed to onSuccess as it is.
     */
    @Override
    public void getWeather(final String userId, final String token, final String wifiBoxId,
            final String host, final String port,
            final ResultCallback<JSONObject> callback) {
        new AsyncTask<Void, Void, ApiResponse>() {
            @Override
            protected ApiResponse doInBackground(Void... voids) {
                return api.getWeather(userId, token, wifiBoxId, host, port);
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
     * A query keyed only by userId, token and wifiBoxId. Its success message is cast to JSONObject
     * before it reaches onSuccess.
     */
    @Override
    public void getWifiBoxInfo(final String userId, final String token, final String wifiBoxId,
            final ResultCallback<JSONObject> callback) {
        new AsyncTask<Void, Void, ApiResponse>() {
            @Override
            protected ApiResponse doInBackground(Void... voids) {
                return api.getWifiBoxInfo(userId, token, wifiBoxId);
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
     * path and name are passed straight to uploadTitleImage on the pool thread, so whatever the
     * api does with them stays off the main thread. Only the String message comes back.
     */
    @Override
    public void uploadTitleImage(final String userId, final String token, final String wifiBoxId,
            final String path, final String name,
            final ResultCallback<String> callback) {
        new AsyncTask<Void, Void, ApiResponse>() {
            @Override
            protected ApiResponse doInBackground(Void... voids) {
                return api.uploadTitleImage(userId, token, wifiBoxId, path, name);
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
     * time is forwarded as a String with no parsing or validation here, so its format is whatever
     * WifiBoxApi.bindWifiBox accepts.
     */
    @Override
    public void bindWifiBox(final String userId, final String token, final String wifiBoxId,
            final String name, final String time,
            final ResultCallback<String> callback) {
        new AsyncTask<Void, Void, ApiResponse>() {
            @Override
            protected ApiResponse doInBackground(Void... voids) {
                return api.bindWifiBox(userId, token, wifiBoxId, name, time);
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
     * source is passed through unchanged. Which values are accepted is decided by the api, not
     * checked in this client.
     */
    @Override
    public void setOutdoorTempSource(final String userId, final String token, final String wifiBoxId,
            final String source, final ResultCallback<String> callback) {
        new AsyncTask<Void, Void, ApiResponse>() {
            @Override
            protected ApiResponse doInBackground(Void... voids) {
                return api.setOutdoorTempSource(userId, token, wifiBoxId, source);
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
     * second and daylight are Strings forwarded in that order, ahead of host and port. No numeric
     * conversion happens here, so the api receives exactly the text the caller supplied.
     */
    @Override
    public void updateTimeZone(final String userId, final String token, final String wifiBoxId,
            final String second, final String daylight, final String host, final String port,
            final ResultCallback<String> callback) {
        new AsyncTask<Void, Void, ApiResponse>() {
            @Override
            protected ApiResponse doInBackground(Void... voids) {
                return api.updateTimeZone(userId, token, wifiBoxId, second, daylight, host, port);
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
     * Same shape as getWifiBoxInfo but calls getWifiBoxData. Both deliver a JSONObject, so a
     * caller switching between them keeps the same callback type.
     */
    @Override
    public void getWifiBoxData(final String userId, final String token, final String wifiBoxId,
            final ResultCallback<JSONObject> callback) {
        new AsyncTask<Void, Void, ApiResponse>() {
            @Override
            protected ApiResponse doInBackground(Void... voids) {
                return api.getWifiBoxData(userId, token, wifiBoxId);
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
     * The new name travels only as a parameter. This client keeps no copy of box state, so nothing
     * local needs updating after onSuccess.
     */
    @Override
    public void renameWifiBox(final String userId, final String token, final String wifiBoxId,
            final String name, final ResultCallback<String> callback) {
        new AsyncTask<Void, Void, ApiResponse>() {
            @Override
            protected ApiResponse doInBackground(Void... voids) {
                return api.renameWifiBox(userId, token, wifiBoxId, name);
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
     * The counterpart read to uploadTitleImage. Its success message is cast to JSONObject, while
     * the upload returns only a String.
     */
    @Override
    public void getTitleImage(final String userId, final String token, final String wifiBoxId,
            final ResultCallback<JSONObject> callback) {
        new AsyncTask<Void, Void, ApiResponse>() {
            @Override
            protected ApiResponse doInBackground(Void... voids) {
                return api.getTitleImage(userId, token, wifiBoxId);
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
     * The only method in this class that needs no wifiBoxId, and the only one whose success value
     * is cast to JSONArray. Its callback must therefore be typed ResultCallback<JSONArray>.
     */
    @Override
    public void getWifiBoxList(final String userId, final String token,
            final ResultCallback<JSONArray> callback) {
        new AsyncTask<Void, Void, ApiResponse>() {
            @Override
            protected ApiResponse doInBackground(Void... voids) {
                return api.getWifiBoxList(userId, token);
            }
            
            @Override
            protected void onPostExecute(ApiResponse response) {
                if (callback != null && response != null) {
                    if (response.isSuccess()) {
                        callback.onSuccess((JSONArray) response.getMessage());
                    } else {
                        callback.onError(response.getError_code(), (String) response.getMessage(), false);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
