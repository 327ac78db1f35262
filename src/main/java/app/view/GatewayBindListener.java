package app.view;

public interface GatewayBindListener {
    void navigateToBottomActivity();

    void onSuccess();

    void onError(int code, boolean flag);

    void showError(int code, boolean flag);
}
