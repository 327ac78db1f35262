package app.view;

public interface ThermostatView2 {
    void onTemperatureSet();

    void onDeviceError(int code, boolean flag);

    void onStatusError(int code, boolean flag);

    void onProgramLoaded(int day);

    void onTemperatureError(int code, boolean flag);

    void onWorkModeError(int code, boolean flag);

    void onOutdoorWeatherUpdated();

    void setLocation(String country, String countryCode, String province, String city, String owmId, String zip);

    void onStatusUpdated();

    void onWeatherError(int code, boolean flag);

    void onTimeZoneError(int code, boolean flag);

    void onTimeZoneChanged(int timeZone, boolean autoDaylight);

    void onTimeZoneSaved();

    void onLocationSet();

    void onModeChanged();
}
