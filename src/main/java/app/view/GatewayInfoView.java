/*
 * Callbacks for a gateway information screen. Each failure kind has its own method taking a code
 * and appError pair, which lets the screen word each error separately. Successes take no
 * arguments, except onTimeZoneChanged, which gives the zone and its auto-daylight flag, and
 * onRestartRequired, which gives a list position.
 */
package app.view;

public interface GatewayInfoView {
    void updateLocationText();

    void showLocationError(int code, boolean appError);

    void showRemoveError(int code, boolean appError);

    void showOutdoorTempSaved();

    void showOperationFailure(int code, boolean appError);

    void showWeatherError(int code, boolean appError);

    void showTimeZoneError(int code, boolean appError);

    void showNameError(int code, boolean appError);

    void showImageError(int code, boolean appError);

    void showUploadError(int code, boolean appError);

    void showOutdoorTempError(int code, boolean appError);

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
