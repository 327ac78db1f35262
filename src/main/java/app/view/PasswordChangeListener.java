/*
 * A user-information screen. Failures carry a code and appError pair, and saveUserInfo takes the
 * same six location parts as the other setLocation callbacks.
 */
package app.view;

/**
 * The user-info screen. changePassword(old, new) changes the password; saveUserInfo takes the
 * location chosen in ChooseLocationFragment.
 */
public interface PasswordChangeListener {
    void onPasswordChanged();

    void onLocationError(int code, boolean appError);

    void saveUserInfo(String country, String countryCode, String province, String city, String owmId, String zip);

    void showLocationUpdated();

    void changePassword(String oldPassword, String newPassword);

    void onChangePasswordError(int code, boolean appError);

    void onAvatarSetDone();

    void onAvatarSetFailed(int code, boolean appError);
}
