/*
 * Callbacks for a thermostat screen. Errors are split by kind, each with a code and appError pair.
 * setLocation and onTimeZoneChanged use the same signatures as in GatewayInfoView, so one location
 * or time-zone picker can serve both screens.
 */
package app.view;

public interface ThermostatView2 {
    void onTemperatureSet();

    void onDeviceError(int code, boolean appError);

    void onStatusError(int code, boolean appError);

    void onProgramLoaded(int day);

    void onTemperatureError(int code, boolean appError);

    void onWorkModeError(int code, boolean appError);

    void onOutdoorWeatherUpdated();

    void setLocation(String country, String countryCode, String province, String city, String owmId, String zip);

    void onStatusUpdated();

    void onWeatherError(int code, boolean appError);

    void onTimeZoneError(int code, boolean appError);

    void onTimeZoneChanged(int timeZone, boolean autoDaylight);

    void onTimeZoneSaved();

    void onLocationSet();

    void onModeChanged();
}
