/*
 * Registration outcomes, plus setLocation, which takes the same six location parts as the other
 * screens.
 */
package app.view;

public interface RegisterView {
    void setLocation(String country, String countryCode, String province, String city, String owmId, String zip);

    void onRegisterFailed(int code, boolean appError);

    void onRegisterSuccess();
}
