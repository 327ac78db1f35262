/*
 * Runs each blocking ThermostatApi call on an AsyncTask in THREAD_POOL_EXECUTOR and turns its
 * ApiResponse into one ResultCallback call on the main thread. Every method captures its
 * parameters, including host and port, and forwards them in declared order. Success casts the
 * message to the callback's type (String, JSONObject or JSONArray) for onSuccess. Failure passes
 * the error code and the message, cast to String, to onError with false. A null callback or null
 * response ends the task with no report, and tasks started together may finish in any order.
 */
package app.api2;

import android.os.AsyncTask;

import com.velnorio.api.ApiResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import app.api.ThermostatApi;
import app.api.ThermostatApiImpl;

/**
 * 扩展API客户端实现
 */
public class ExtendedApiClient implements ExtendedApi {
    
    /**
     * One ThermostatApi is shared by all tasks of this client, so concurrent requests reach the
     * same instance from different pool threads.
     */
    private ThermostatApi api;
    
    /**
     * Builds a new ThermostatApiImpl per client, so separate clients do not share api objects.
     */
    public ExtendedApiClient() {
        this.api = new ThermostatApiImpl();
    }
    
    /**
     * Reads one thermostat's data. On success the message is cast to JSONObject, so the callback
     * must be ResultCallback<JSONObject>.
     */
    @Override
    public void getThermostatData(final String userId, final String token, final String wifiBoxId,
            final String thermostatId, final String host, final String port,
            final ResultCallback<JSONObject> callback) {
        // A fresh AsyncTask is created per call, since an AsyncTask instance can be executed only
        // once.
        new AsyncTask<Void, Void, ApiResponse>() {
            @Override
            protected ApiResponse doInBackground(Void... voids) {
                return api.getThermostatData(userId, token, wifiBoxId, thermostatId, host, port);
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
     * Forwards to setTemperature. tempMode and temperature keep their int and float types and their
     * positions.
     */
    @Override
    public void setTemperature(final String userId, final String token, final String wifiBoxId,
            final String thermostatId, final int tempMode, final float temperature,
            final String host, final String port, final ResultCallback<String> callback) {
        // The float temperature is neither rounded nor range-checked here, so a value such as
        // 21.5f reaches the api unchanged.
        new AsyncTask<Void, Void, ApiResponse>() {
            @Override
            protected ApiResponse doInBackground(Void... voids) {
                return api.setTemperature(userId, token, wifiBoxId, thermostatId, tempMode,
                        temperature, host, port);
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
     * startTime and endTime are Strings forwarded without parsing. This is the only method in the
     * class whose success value is cast to JSONArray.
     */
    @Override
    public void getHeatingHistory(final String userId, final String token, final String wifiBoxId,
            final String thermostatId, final String startTime, final String endTime,
            final String host, final String port, final ResultCallback<JSONArray> callback) {
        new AsyncTask<Void, Void, ApiResponse>() {
            @Override
            protected ApiResponse doInBackground(Void... voids) {
                return api.getHeatingHistory(userId, token, wifiBoxId, thermostatId, startTime,
                        endTime, host, port);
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
    
    /**
     * All four program values are plain ints forwarded unchanged. Unlike setTemperature,
     * temperature here is an int, so a fractional value cannot be expressed through this method.
     */
    @Override
    public void setProgram(final String userId, final String token, final String wifiBoxId,
            final String thermostatId, final int day, final int startTime,
            final int endTime, final int temperature, final String host,
            final String port, final ResultCallback<String> callback) {
        new AsyncTask<Void, Void, ApiResponse>() {
            @Override
            protected ApiResponse doInBackground(Void... voids) {
                return api.setProgram(userId, token, wifiBoxId, thermostatId, day, startTime,
                        endTime, temperature, host, port);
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
     * mode is an int passed through without checking. Which values are valid is decided by
     * ThermostatApi.
     */
    @Override
    public void setMode(final String userId, final String token, final String wifiBoxId,
            final String thermostatId, final int mode, final String host,
            final String port, final ResultCallback<String> callback) {
        new AsyncTask<Void, Void, ApiResponse>() {
            @Override
            protected ApiResponse doInBackground(Void... voids) {
                return api.setMode(userId, token, wifiBoxId, thermostatId, mode, host, port);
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
     * Fetches the program for one int day and delivers it as a JSONObject. setProgram takes the
     * same kind of int day.
     */
    @Override
    public void getProgram(final String userId, final String token, final String wifiBoxId,
            final String thermostatId, final int day, final String host,
            final String port, final ResultCallback<JSONObject> callback) {
        new AsyncTask<Void, Void, ApiResponse>() {
            @Override
            protected ApiResponse doInBackground(Void... voids) {
                return api.getProgram(userId, token, wifiBoxId, thermostatId, day, host, port);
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
     * The caller's days array is captured by reference, not copied. Changing it after this call
     * but before the background task runs alters what applyDayProgram receives.
     */
    @Override
    public void applyDayProgram(final String userId, final String token, final String wifiBoxId,
            final String thermostatId, final int dayTemplate, final boolean[] days,
            final String host, final String port, final ResultCallback<String> callback) {
        // dayTemplate and days travel together to applyDayProgram. This client passes days on as
        // given, whether it is null or of any length.
        new AsyncTask<Void, Void, ApiResponse>() {
            @Override
            protected ApiResponse doInBackground(Void... voids) {
                return api.applyDayProgram(userId, token, wifiBoxId, thermostatId, dayTemplate,
                        days, host, port);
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
