package app.view;

/**
 * The boiler screen, BoilerPresenter2's view. setTimeSettings takes the weather location chosen in
 * ChooseLocationFragment.
 */
public interface BoilerLocationListener {
    void refreshBoilerData();

    void onSettingSucceeded2();

    void onSettingSucceeded();

    void onSetSucceeded();

    void onSettingIgnored(int code, boolean flag);

    void onSettingDone(int code, boolean flag);

    void onSettingFailed(int code, boolean flag);

    void onSettingResult(int code, boolean flag);

    void onNoOpResult(int code, boolean flag);

    void onSettingApplied(int code, boolean flag);

    void onDataRefreshed();

    int getGatewayPosition();

    void updateWeatherIcon();

    void updateOutdoorTemp(int code, boolean flag);

    void showWorkModeChanged();

    void setTimeSettings(String country, String countryCode, String province, String city, String owmId, String zip);
}
