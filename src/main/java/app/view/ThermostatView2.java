package app.view;

public interface ThermostatView2 {
    void onRequestDone();

    void onDeviceError(int code, boolean flag);

    void onStatusError(int code, boolean flag);

    void onProgramLoaded(int day);

    void onSetError(int code, boolean flag);

    void onOperationError(int code, boolean flag);

    void onOutdoorWeatherUpdated();

    void sendNetworkSettings(String country, String countryCode, String province, String city, String owmId, String zip);

    void onStatusUpdated();

    void onOutdoorTempSourceChanged(int code, boolean flag);

    void onTimeoutError(int code, boolean flag);

    void onTimeZoneChanged(int timeZone, boolean autoDaylight);

    void onTimeZoneSaved();

    void onSetSuccess();

    void onModeChanged();
}
