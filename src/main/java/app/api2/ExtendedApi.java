package app.api2;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 扩展API服务接口
 */
public interface ExtendedApi {
    
    /**
     * The ResultCallback type parameter fixes what onSuccess receives: String, JSONObject or
     * JSONArray. In ExtendedApiClient, failures always reach onError with a String message.
     */
    void queryDetails(String arg1, String arg2, String arg3,
            String arg4, String arg5, String arg6,
            ResultCallback<JSONObject> callback);
    
    void createItem(String arg1, String arg2, String arg3,
            String arg4, int arg5, float arg6,
            String arg7, String arg8, ResultCallback<String> callback);
    
    void listEntries(String arg1, String arg2, String arg3,
            String arg4, String arg5, String arg6,
            String arg7, String arg8, ResultCallback<JSONArray> callback);
    
    void uploadData(String arg1, String arg2, String arg3,
            String arg4, int arg5, int arg6,
            int arg7, int arg8, String arg9,
            String arg10, ResultCallback<String> callback);
    
    void modifyItem(String arg1, String arg2, String arg3,
            String arg4, int arg5, String arg6,
            String arg7, ResultCallback<String> callback);
    
    void fetchDetail(String arg1, String arg2, String arg3,
            String arg4, int arg5, String arg6,
            String arg7, ResultCallback<JSONObject> callback);
    
    void configure(String arg1, String arg2, String arg3,
            String arg4, int arg5, boolean[] arg6,
            String arg7, String arg8, ResultCallback<String> callback);
}
