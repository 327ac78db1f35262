package app.view;

public interface GatewayInfoView {
    void updateLocationText();

    void showDeviceError(int code, boolean flag);

    void showSetFailure(int code, boolean flag);

    void showSetSuccess();

    void showOperationFailure(int code, boolean flag);

    void showStatusError(int code, boolean flag);

    void showTimeoutError(int code, boolean flag);

    void showSaveError(int code, boolean flag);

    void showResultError(int code, boolean flag);

    void showUploadError(int code, boolean flag);

    void showCommandError(int code, boolean flag);

    void sendGatewaySettings(String country, String countryCode, String province, String city, String owmId, String zip);

    void onNameUpdated();

    void onTimeZoneSaved();

    void showRestartPrompt();

    void onRestartRequired(int position);

    void onNoData();

    void refreshHouseImage();

    void refreshGatewayInfo();

    void onTimeZoneChanged(int timeZone, boolean autoDaylight);
}
