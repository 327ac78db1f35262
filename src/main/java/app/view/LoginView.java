/*
 * A login screen's callbacks: remembered credentials are pushed in, isRememberChecked is read
 * back, and a failure carries a code and appError pair.
 */
package app.view;

public interface LoginView {
    void setUsername(String username);

    void setPassword(String password);

    void setRememberChecked(boolean checked);

    boolean isRememberChecked();

    void showLoginForm();

    void onLoginFailed(int code, boolean appError);

    void navigateAfterLogin();

    void postUpdateDialog();
}
