package app.view;

/**
 * The boiler screen, BoilerPresenter2's view. setLocation takes the weather location chosen in
 * ChooseLocationFragment.
 */
public interface BoilerLocationListener {
    void refreshBoilerData();

    void onDhwTargetSet();

    void onHeatingTargetSet();

    void onLocationSet();

    void onLocationError(int code, boolean flag);

    void onWorkModeError(int code, boolean flag);

    void onBoilerDataError(int code, boolean flag);

    void onHeatingTargetError(int code, boolean flag);

    void onNoOpResult(int code, boolean flag);

    void onDhwTargetError(int code, boolean flag);

    void onDataRefreshed();

    int getGatewayPosition();

    void updateWeatherIcon();

    void onWeatherError(int code, boolean flag);

    void showWorkModeChanged();

    void setLocation(String country, String countryCode, String province, String city, String owmId, String zip);
}
