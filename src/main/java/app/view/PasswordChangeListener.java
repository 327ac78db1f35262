package app.view;

/**
 * The user-info screen. saveLocation(old, new) changes the password; saveUserInfo takes the
 * location chosen in ChooseLocationFragment.
 */
public interface PasswordChangeListener {
    void onSetSuccess();

    void onSetFailed(int code, boolean flag);

    void saveUserInfo(String country, String countryCode, String province, String city, String owmId, String zip);

    void showLocationUpdated();

    void saveLocation(String oldPassword, String newPassword);

    void showResultMessage(int code, boolean flag);

    void onAvatarSetDone();

    void onAvatarSetFailed(int code, boolean flag);
}
