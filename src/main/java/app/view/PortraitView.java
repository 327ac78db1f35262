/*
 * Two outcomes of a portrait change; only the failure carries a code.
 */
package app.view;

public interface PortraitView {
    void onLoadPortraitFailed(int code, boolean appError);

    void onPortraitUpdated();
}
