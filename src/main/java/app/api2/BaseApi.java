package app.api2;

import org.json.JSONObject;

/**
 * 基础API服务接口
 */
public interface BaseApi {
    
    /**
     * The ResultCallback type parameter sets what onSuccess receives. In BaseApiClient, only
     * getDeviceInfo calls back off the main thread; all other methods call back from
     * AsyncTask.onPostExecute.
     */
    void checkStatus(String arg1, String arg2, String arg3,
            String arg4, String arg5, String arg6,
            String arg7, String arg8, ResultCallback<String> callback);
    
    void registerDevice(String arg1, String arg2, String arg3,
            String arg4, String arg5, String arg6,
            String arg7, String arg8, String arg9,
            String arg10, ResultCallback<String> callback);
    
    void getDeviceInfo(String arg1, String arg2,
            ResultCallback<JSONObject> callback);
    
    void getRecords(String arg1, String arg2,
            ResultCallback<JSONObject> callback);
    
    void getVersion(String arg1, String arg2, String arg3,
            ResultCallback<String> callback);
    
    void getProfile(String arg1, String arg2,
            ResultCallback<JSONObject> callback);
    
    void bindDevice(String arg1, String arg2, String arg3,
            String arg4, ResultCallback<String> callback);
    
    void syncConfig(String arg1, String arg2, String arg3,
            String arg4, String arg5, String arg6,
            String arg7, String arg8, String arg9,
            String arg10, String arg11, ResultCallback<String> callback);
    
    void unbindDevice(String arg1, String arg2, String arg3,
            String arg4, ResultCallback<String> callback);
}
