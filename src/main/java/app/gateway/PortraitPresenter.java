/*
 * Downloads the signed-in user's portrait as Base64 and decodes it into a bitmap. It saves the
 * bitmap as a JPEG keyed by the user id and records the portrait name as both the server and the
 * local name, then tells the view. The user id and session token are captured at construction.
 */
package app.gateway;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import com.velnorio.model.User;
import com.velnorio.mydomo.MainApplication;

import app.api.ApiConfig;
import app.api2.BaseApi;
import app.api2.BaseApiClient;
import app.api2.ResultCallback;
import app.util.FileUtils;
import app.view.PortraitView;

import org.json.JSONException;
import org.json.JSONObject;

public class PortraitPresenter {

    private PortraitView view;
    private BaseApi accountApi;
    private MainApplication app;
    private User user;
    private String userId, token;

    public PortraitPresenter(PortraitView view) {
        this.view = view;
        this.app = MainApplication.getInstance();
        this.accountApi = new BaseApiClient();
        this.user = app.getCurrentUser();
        this.userId = this.user.getId();
        this.token = ApiConfig.getSessionToken();
    }

    public void loadPortrait() {
        this.accountApi.getPortrait(this.userId, this.token, new ResultCallback<JSONObject>() {
            @Override
            public void onError(int code, String message, boolean appError) {
                view.onLoadPortraitFailed(code, appError);
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String portraitBase64 = response.getString("portrait");
                    // Both names are set before decoding, so they stay updated even when a later
                    // step fails.
                    user.setServerPortraitName(response.getString("portrait_name"));
                    user.setLocalPortraitName(response.getString("portrait_name"));
                    Log.d("Server Portrait Base64", portraitBase64);
                    byte[] data = Base64.decode(portraitBase64, Base64.DEFAULT);
                    Bitmap image = BitmapFactory.decodeByteArray(data, 0, data.length);
                    // The file is keyed by userId, the same key LoginPresenter passes to
                    // FileUtils.findImageFile for the local portrait. It is named portrait_name
                    // plus ".jpg".
                    FileUtils.saveBitmap(app, userId, response.getString("portrait_name")+".jpg", image);
                    view.onPortraitUpdated();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A missing key reports code 2 as an app error.
                    view.onLoadPortraitFailed(2, true);
                }
            }
        });
    }

}
