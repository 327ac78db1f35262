/*
 * Lets the bind screen bind a gateway by id through a GatewayPresenter it owns. The presenter's
 * GatewayView callbacks are narrowed to the four that matter here and passed on to
 * GatewayBindListener. bindGateway starts the add. reset then reloads the gateway list, and a
 * successful load is what moves the screen on.
 */
package app.gateway;

import app.view.GatewayBindListener;
import app.view.GatewayView;

/**
 * Binds through GatewayPresenter: its checks (19 empty, 28 not 10 characters) and requests, with
 * its callbacks passed on to the bind screen. The id serves as the gateway's name.
 */
public class GatewayBindPresenter {
    private GatewayBindListener view;
    private GatewayPresenter gatewayPresenter;

    public GatewayBindPresenter(GatewayBindListener listener) {
        view = listener;
        // Only add and sync outcomes are forwarded. Both failures reach the same onError, so the
        // screen cannot tell an add failure from a sync failure, and the remaining callbacks are
        // deliberately empty.
        gatewayPresenter = new GatewayPresenter(new GatewayView() {
            @Override
            public void onGatewayAdded(String deviceId) {
                view.onSuccess();
            }

            @Override
            public void onAddGatewayFailed(int code, boolean appError) {
                view.onError(code, appError);
            }

            @Override
            public void onGatewaysLoaded() {
                view.navigateToBottomActivity();
            }

            @Override
            public void onSyncGatewaysFailed(int code, boolean appError) {
                view.onError(code, appError);
            }

            @Override
            public void onGatewayDeleted(int position) {
            }

            @Override
            public void onDeleteGatewayFailed(int code, boolean appError) {
            }

            @Override
            public void onGatewaysRefreshed() {
            }

            @Override
            public void onItemUpdated(int position) {
            }

            @Override
            public void onLoadGatewayImageFailed(int code, boolean appError) {
            }

            @Override
            public void onRenameGatewayFailed(int code, boolean appError) {
            }

            @Override
            public void onSyncGatewayFailed(int code, boolean appError) {
            }

            @Override
            public void onLoadGatewayImageSuccess(int position, String imagePath) {
            }
        });
    }

    public void bindGateway(String gatewayId) {
        // gatewayId fills both of addGateway's parameters. On success onGatewayAdded drops the
        // returned deviceId before calling view.onSuccess.
        gatewayPresenter.addGateway(gatewayId, gatewayId);
    }

    /**
     * Called after a bind: reloads the user's gateways, then the screen moves on.
     */
    public void reset() {
        // refreshSession is called before the sync request is started. Navigation happens only
        // through onGatewaysLoaded, and a sync failure reaches onError instead.
        gatewayPresenter.refreshSession();
        gatewayPresenter.syncGateways();
    }
}
