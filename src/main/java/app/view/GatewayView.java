/*
 * GatewayPresenter's callbacks. onSyncGatewaysFailed and onSyncGatewayFailed are separate methods
 * differing only in plural, so an implementation must handle each one.
 */
package app.view;

public interface GatewayView {
    void onGatewayAdded(String deviceId);

    void onGatewayDeleted(int position);

    void onDeleteGatewayFailed(int code, boolean appError);

    void onGatewaysLoaded();

    void onGatewaysRefreshed();

    void onItemUpdated(int position);

    void onLoadGatewayImageFailed(int code, boolean appError);

    void onSyncGatewaysFailed(int code, boolean appError);

    void onRenameGatewayFailed(int code, boolean appError);

    void onSyncGatewayFailed(int code, boolean appError);

    void onLoadGatewayImageSuccess(int position, String imagePath);

    void onAddGatewayFailed(int code, boolean appError);
}
