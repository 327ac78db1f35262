package app.view;

public interface PortraitView {
    void onLoadPortraitFailed(int code, boolean flag);

    void onPortraitUpdated();
}
