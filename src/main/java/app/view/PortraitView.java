package app.view;

public interface PortraitView {
    void onNoGateWarning(int code, boolean flag);

    void onPortraitUpdated();
}
