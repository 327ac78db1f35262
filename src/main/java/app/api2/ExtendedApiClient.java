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
     * Every method runs its ThermostatApi call on an AsyncTask in THREAD_POOL_EXECUTOR and reports
     * on the main thread in onPostExecute. Concurrent requests may complete in any order.
     */
    private ThermostatApi api;
    
    public ExtendedApiClient() {
        this.api = new ThermostatApiImpl();
    }
    
    /**
     * Passes the six strings to getThermostatData; success delivers a JSONObject.
     */
    @Override
    public void queryDetails(final String arg1, final String arg2, final String arg3,
            final String arg4, final String arg5, final String arg6,
            final ResultCallback<JSONObject> callback) {
        new AsyncTask<Void, Void, ApiResponse>() {
            @Override
            protected ApiResponse doInBackground(Void... voids) {
                return api.getThermostatData(arg1, arg2, arg3, arg4, arg5, arg6);
            }
            
            @Override
            protected void onPostExecute(ApiResponse response) {
                // No callback fires when either the callback or the response is null.
                if (callback != null && response != null) {
                    if (response.isSuccess()) {
                        callback.onSuccess((JSONObject) response.getMessage());
                    } else {
                        // The failure message is cast to String even though the success type here
                        // is JSONObject.
                        callback.onError(response.getError_code(), (String) response.getMessage(), false);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    
    /**
     * Forwards to setTemperature. arg5 and arg6 keep their int and float types and their
     * positions.
     */
    @Override
    public void createItem(final String arg1, final String arg2, final String arg3,
            final String arg4, final int arg5, final float arg6,
            final String arg7, final String arg8, final ResultCallback<String> callback) {
        new AsyncTask<Void, Void, ApiResponse>() {
            @Override
            protected ApiResponse doInBackground(Void... voids) {
                return api.setTemperature(arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8);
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
     * The getHeatingHistory result arrives as a JSONArray; the cast throws if the response carries
     * another type.
     */
    @Override
    public void listEntries(final String arg1, final String arg2, final String arg3,
            final String arg4, final String arg5, final String arg6,
            final String arg7, final String arg8, final ResultCallback<JSONArray> callback) {
        new AsyncTask<Void, Void, ApiResponse>() {
            @Override
            protected ApiResponse doInBackground(Void... voids) {
                return api.getHeatingHistory(arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8);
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
     * Passes the four ints between the strings to setProgram in the same positions.
     */
    @Override
    public void uploadData(final String arg1, final String arg2, final String arg3,
            final String arg4, final int arg5, final int arg6,
            final int arg7, final int arg8, final String arg9,
            final String arg10, final ResultCallback<String> callback) {
        new AsyncTask<Void, Void, ApiResponse>() {
            @Override
            protected ApiResponse doInBackground(Void... voids) {
                return api.setProgram(arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10);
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
     * Forwards to setMode; success yields a String.
     */
    @Override
    public void modifyItem(final String arg1, final String arg2, final String arg3,
            final String arg4, final int arg5, final String arg6,
            final String arg7, final ResultCallback<String> callback) {
        new AsyncTask<Void, Void, ApiResponse>() {
            @Override
            protected ApiResponse doInBackground(Void... voids) {
                return api.setMode(arg1, arg2, arg3, arg4, arg5, arg6, arg7);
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
     * Forwards to getProgram; success yields a JSONObject.
     */
    @Override
    public void fetchDetail(final String arg1, final String arg2, final String arg3,
            final String arg4, final int arg5, final String arg6,
            final String arg7, final ResultCallback<JSONObject> callback) {
        new AsyncTask<Void, Void, ApiResponse>() {
            @Override
            protected ApiResponse doInBackground(Void... voids) {
                return api.getProgram(arg1, arg2, arg3, arg4, arg5, arg6, arg7);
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
     * The caller's arg6 array is captured by reference, not copied. Changing it after this call
     * but before the background task runs alters what applyDayProgram receives.
     */
    @Override
    public void configure(final String arg1, final String arg2, final String arg3,
            final String arg4, final int arg5, final boolean[] arg6,
            final String arg7, final String arg8, final ResultCallback<String> callback) {
        new AsyncTask<Void, Void, ApiResponse>() {
            @Override
            protected ApiResponse doInBackground(Void... voids) {
                return api.applyDayProgram(arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8);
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
