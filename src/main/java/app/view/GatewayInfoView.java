package app.view;

public interface GatewayInfoView {
    void updateLocationText();

    void showLocationError(int code, boolean flag);

    void showRemoveError(int code, boolean flag);

    void showOutdoorTempSaved();

    void showOperationFailure(int code, boolean flag);

    void showWeatherError(int code, boolean flag);

    void showTimeZoneError(int code, boolean flag);

    void showNameError(int code, boolean flag);

    void showImageError(int code, boolean flag);

    void showUploadError(int code, boolean flag);

    void showOutdoorTempError(int code, boolean flag);

    void setLocation(String country, String countryCode, String province, String city, String owmId, String zip);

    void onNameUpdated();

    void onTimeZoneSaved();

    void showRestartPrompt();

    void onRestartRequired(int position);

    void showUploadSaved();

    void refreshHouseImage();

    void refreshGatewayInfo();

    void onTimeZoneChanged(int timeZone, boolean autoDaylight);
}
