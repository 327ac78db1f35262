package app.api2;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Requests here differ in their leading arguments: some omit controller, and requestJsonArrayL
 * omits deviceId as well.
 */
public interface SecondaryApiService {
    /**
     * Takes no controller or params; only apiId, username and deviceId are passed.
     */
    void requestWithThreeParams(String apiId, String username, String deviceId, ResultCallback<String> callback);
    /**
     * param1 to param5 are all Strings, so callers must keep their order; the compiler cannot
     * catch a swap.
     */
    void requestWithNineParams(String apiId, String username, String deviceId, String controller,
                                String param1, String param2, String param3, String param4, String param5,
                                ResultCallback<String> callback);
    void requestJsonObject(String apiId, String username, String deviceId, String controller,
                           String param1, ResultCallback<JSONObject> callback);
    void requestJsonObjectD(String apiId, String username, String deviceId, ResultCallback<JSONObject> callback);
    void requestWithFiveParamsE(String apiId, String username, String deviceId, String controller,
                                String param1, ResultCallback<String> callback);
    void requestWithFiveParamsF(String apiId, String username, String deviceId, String controller,
                                String param1, ResultCallback<String> callback);
    void requestWithFourParams(String apiId, String username, String deviceId, String controller,
                               ResultCallback<String> callback);
    void requestWithSevenParams(String apiId, String username, String deviceId, String controller,
                                String param1, String param2, String param3, ResultCallback<String> callback);
    void requestJsonObjectI(String apiId, String username, String deviceId, ResultCallback<JSONObject> callback);
    void requestWithFourParamsJ(String apiId, String username, String deviceId, String controller,
                                ResultCallback<String> callback);
    void requestJsonObjectK(String apiId, String username, String deviceId, ResultCallback<JSONObject> callback);
    /**
     * The only request taking neither deviceId nor controller; the result arrives as a JSONArray.
     */
    void requestJsonArrayL(String apiId, String username, ResultCallback<JSONArray> callback);
}
