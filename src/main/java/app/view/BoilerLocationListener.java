/*
 * Callbacks BoilerPresenter2 makes after each request, each success arriving only once the Boiler
 * or Gateway model is already updated. Failures carry the code and appError pair that
 * ErrorMessages.getMessage takes.
 */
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

    void onLocationError(int code, boolean appError);

    void onWorkModeError(int code, boolean appError);

    /**
     * Also called with code 2 and appError true when a status reply cannot be parsed.
     */
    void onBoilerDataError(int code, boolean appError);

    void onHeatingTargetError(int code, boolean appError);

    /**
     * Used for failed settings loads and a failed reset.
     */
    void onNoOpResult(int code, boolean appError);

    void onDhwTargetError(int code, boolean appError);

    /**
     * Called once per setting that loads, so a single requestSettings call can trigger it twice.
     */
    void onDataRefreshed();

    /**
     * Read once, in the presenter's constructor, to choose the gateway.
     */
    int getGatewayPosition();

    void updateWeatherIcon();

    void onWeatherError(int code, boolean appError);

    void showWorkModeChanged();

    void setLocation(String country, String countryCode, String province, String city, String owmId, String zip);
}
