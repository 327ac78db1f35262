package app.view;

public interface GatewayView {
    void onGatewayAdded(String deviceId);

    void onGatewayDeleted(int position);

    void onDeleteGatewayFailed(int code, boolean flag);

    void onGatewaysLoaded();

    void onGatewaysRefreshed();

    void onItemUpdated(int position);

    void onLoadGatewayImageFailed(int code, boolean flag);

    void onSyncGatewaysFailed(int code, boolean flag);

    void onRenameGatewayFailed(int code, boolean flag);

    void onSyncGatewayFailed(int code, boolean flag);

    void onLoadGatewayImageSuccess(int position, String imagePath);

    void onAddGatewayFailed(int code, boolean flag);
}
