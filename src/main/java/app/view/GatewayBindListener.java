/*
 * GatewayBindPresenter routes add and sync failures to onError, and a finished sync to
 * navigateToBottomActivity.
 */
package app.view;

public interface GatewayBindListener {
    void navigateToBottomActivity();

    void onSuccess();

    void onError(int code, boolean appError);

    void showError(int code, boolean appError);
}
