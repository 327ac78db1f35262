/*
 * Declares thermostat operations addressed by wifiBoxId and thermostatId plus a host and port.
 * Each reports through a ResultCallback typed String for setters, JSONObject for single reads and
 * JSONArray for history.
 */
package app.api2;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 扩展API服务接口
 */
public interface ExtendedApi {
    
    void getThermostatData(String userId, String token, String wifiBoxId,
            String thermostatId, String host, String port,
            ResultCallback<JSONObject> callback);
    
    void setTemperature(String userId, String token, String wifiBoxId,
            String thermostatId, int tempMode, float temperature,
            String host, String port, ResultCallback<String> callback);
    
    void getHeatingHistory(String userId, String token, String wifiBoxId,
            String thermostatId, String startTime, String endTime,
            String host, String port, ResultCallback<JSONArray> callback);
    
    /**
     * day, startTime, endTime and temperature are all ints in that order, so swapped values
     * compile silently.
     */
    void setProgram(String userId, String token, String wifiBoxId,
            String thermostatId, int day, int startTime,
            int endTime, int temperature, String host,
            String port, ResultCallback<String> callback);
    
    void setMode(String userId, String token, String wifiBoxId,
            String thermostatId, int mode, String host,
            String port, ResultCallback<String> callback);
    
    void getProgram(String userId, String token, String wifiBoxId,
            String thermostatId, int day, String host,
            String port, ResultCallback<JSONObject> callback);
    
    /**
     * days is a boolean array passed by reference, and this signature does not fix its length.
     */
    void applyDayProgram(String userId, String token, String wifiBoxId,
            String thermostatId, int dayTemplate, boolean[] days,
            String host, String port, ResultCallback<String> callback);
}
