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
     * Apart from getDeviceInfo, every method runs its UserApi call on an AsyncTask in
     * THREAD_POOL_EXECUTOR and reports on the main thread. Responses to parallel requests may
     * arrive in any order.
     */
    private UserApi api;
    
    public BaseApiClient() {
        this.api = new UserApiImpl();
    }
    
    /**
     * Passes the eight strings to updateLocation in the same order; success yields a String.
     */
    @Override
    public void checkStatus(final String arg1, final String arg2, final String arg3,
            final String arg4, final String arg5, final String arg6,
            final String arg7, final String arg8, final ResultCallback<String> callback) {
        new AsyncTask<Void, Void, ApiResponse>() {
            @Override
            protected ApiResponse doInBackground(Void... voids) {
                return api.updateLocation(arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8);
            }
            
            @Override
            protected void onPostExecute(ApiResponse response) {
                // A null callback or a null response ends the request without calling onSuccess or
                // onError.
                if (callback != null && response != null) {
                    if (response.isSuccess()) {
                        callback.onSuccess((String) response.getMessage());
                    } else {
                        // The failure message is always cast to String, and the third argument is
                        // always false.
                        callback.onError(response.getError_code(), (String) response.getMessage(), false);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    
    /**
     * Passes the ten strings to submitFeedback in the same order; success yields a String.
     */
    @Override
    public void registerDevice(final String arg1, final String arg2, final String arg3,
            final String arg4, final String arg5, final String arg6,
            final String arg7, final String arg8, final String arg9,
            final String arg10, final ResultCallback<String> callback) {
        new AsyncTask<Void, Void, ApiResponse>() {
            @Override
            protected ApiResponse doInBackground(Void... voids) {
                return api.submitFeedback(arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10);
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
     * Callers must switch to the main thread before touching UI in either callback. Each call
     * starts a separate Thread instead of using the shared AsyncTask pool.
     */
    @Override
    public void getDeviceInfo(final String arg1, final String arg2,
            final ResultCallback<JSONObject> callback) {
        // 在新线程中请求，回调也在该线程中执行
        new Thread() {
            @Override
            public void run() {
                Log.d("测速线程运行", arg1);
                ApiResponse response = api.getNetSpeedVersion(arg1, arg2);
                // This uses the same null handling as the AsyncTask paths: a null response or a
                // null callback produces no callback at all.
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
     * Forwards to login; success yields a JSONObject.
     */
    @Override
    public void getRecords(final String arg1, final String arg2,
            final ResultCallback<JSONObject> callback) {
        new AsyncTask<Void, Void, ApiResponse>() {
            @Override
            protected ApiResponse doInBackground(Void... voids) {
                return api.login(arg1, arg2);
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
     * Forwards to bindClientUser; success yields a String.
     */
    @Override
    public void getVersion(final String arg1, final String arg2, final String arg3,
            final ResultCallback<String> callback) {
        new AsyncTask<Void, Void, ApiResponse>() {
            @Override
            protected ApiResponse doInBackground(Void... voids) {
                return api.bindClientUser(arg1, arg2, arg3);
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
     * Forwards to getPortrait; success yields a JSONObject, while failure still expects a String
     * message.
     */
    @Override
    public void getProfile(final String arg1, final String arg2,
            final ResultCallback<JSONObject> callback) {
        new AsyncTask<Void, Void, ApiResponse>() {
            @Override
            protected ApiResponse doInBackground(Void... voids) {
                return api.getPortrait(arg1, arg2);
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
     * Forwards to changePassword with the four strings in order.
     */
    @Override
    public void bindDevice(final String arg1, final String arg2, final String arg3,
            final String arg4, final ResultCallback<String> callback) {
        new AsyncTask<Void, Void, ApiResponse>() {
            @Override
            protected ApiResponse doInBackground(Void... voids) {
                return api.changePassword(arg1, arg2, arg3, arg4);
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
     * Passes the eleven strings to register in the same positions.
     */
    @Override
    public void syncConfig(final String arg1, final String arg2, final String arg3,
            final String arg4, final String arg5, final String arg6,
            final String arg7, final String arg8, final String arg9,
            final String arg10, final String arg11, final ResultCallback<String> callback) {
        new AsyncTask<Void, Void, ApiResponse>() {
            @Override
            protected ApiResponse doInBackground(Void... voids) {
                return api.register(arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10, arg11);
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
     * Forwards to uploadPortrait; success yields a String.
     */
    @Override
    public void unbindDevice(final String arg1, final String arg2, final String arg3,
            final String arg4, final ResultCallback<String> callback) {
        new AsyncTask<Void, Void, ApiResponse>() {
            @Override
            protected ApiResponse doInBackground(Void... voids) {
                return api.uploadPortrait(arg1, arg2, arg3, arg4);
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
