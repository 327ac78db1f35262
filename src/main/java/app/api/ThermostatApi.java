/*
 * Declares the thermostat calls. Each call is addressed by user id, token, box id and thermostat
 * id, plus the host and port that are forwarded to the server. Every method returns an ApiResponse
 * instead of throwing, and the implementation maps any failure to a failed response.
 */
package app.api;

import com.velnorio.api.ApiResponse;

public interface ThermostatApi {

    /**
     * Interface fields are implicitly static final, so this prefix is computed once from
     * ApiConfig.apiPath when the interface is initialized.
     */
    String thermostatPath = ApiConfig.apiPath + "thermostats/";

    //对某天应用程序模板
    public ApiResponse applyDayProgram(String userId, String token, String wifiBoxId, String thermostatId,
                                       int dayTemplate, boolean[] days, String host, String port);

    /**
     * temperature is a float, so fractional setpoints such as 21.5 can be passed.
     */
    public ApiResponse setTemperature(String userId, String token, String wifiBoxId, String thermostatId, int tempMode, float temperature, String host, String port);

    //获取温控器的加热日志
    public ApiResponse getHeatingHistory(String userId, String token, String wifiBoxId, String thermostatId,
                                         String startTime, String endTime, String host, String port);

    //获取温控器数据
    public ApiResponse getThermostatData(String userId, String token, String wifiBoxId, String thermostatId,
                                         String host, String port);

    public ApiResponse setMode(String userId, String token, String wifiBoxId, String thermostatId, int mode, String host, String port);

    //更改一天的某段时间的设置温度模板
    public ApiResponse setProgram(String userId, String token, String wifiBoxId, String thermostatId, int day,
                                  int startTime, int endTime, int temperature, String host, String port);

    //获取一天的温度设置模板
    public ApiResponse getProgram(String userId, String token, String wifiBoxId, String thermostatId,
                                  int day, String host, String port);
}
