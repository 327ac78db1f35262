package app.view;

public interface GatewayView {
    void onGatewayAdded(String deviceId);

    void onGatewayDeleted(int position);

    void onSetFailed(int code, boolean flag);

    void onGatewaysLoaded();

    void onGatewaysRefreshed();

    void onItemUpdated(int position);

    void onStatusChanged(int code, boolean flag);

    void onAlarmChanged(int code, boolean flag);

    void onError(int code, boolean flag);

    void onAlarmResult(int code, boolean flag);

    void onTitleResult(int position, String imagePath);

    void onErrorCode(int code, boolean flag);
}
