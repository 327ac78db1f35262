/*
 * Handles account actions for the current user: password change, location update and avatar
 * upload. Each goes through a BaseApi client, and results are sent to a PasswordChangeListener.
 * The User object, its id and the session token are taken once at construction. Only
 * updateLocation changes local state, and only after the server reports success.
 */
package app.gateway;

import android.graphics.Bitmap;
import android.util.Log;

import com.velnorio.model.User;
import com.velnorio.mydomo.MainApplication;

import app.api.ApiConfig;
import app.api2.BaseApi;
import app.api2.BaseApiClient;
import app.api2.ResultCallback;
import app.util.FileUtils;
import app.view.PasswordChangeListener;

import java.util.Date;

public class UserPresenter {
    private PasswordChangeListener view;
    private BaseApi userApi;
    private MainApplication app;
    private User user;
    private String userId;
    private String token;

    public UserPresenter(PasswordChangeListener view) {
        this.view = view;
        userApi = new BaseApiClient();
        app = MainApplication.getInstance();
        // The same User reference is kept, so the setters in updateLocation change the object
        // returned by MainApplication.
        user = app.getCurrentUser();
        userId = user.getId();
        token = ApiConfig.getSessionToken();
    }

    public void changePassword(String oldPassword, String newPassword) {
        userApi.changePassword(userId, token, oldPassword, newPassword, new ResultCallback<String>() {
            @Override
            public void onError(int code, String message, boolean appError) {
                view.onChangePasswordError(code, appError);
            }

            @Override
            public void onSuccess(String result) {
                view.onPasswordChanged();
            }
        });
    }

    public void updateLocation(final String country, String countryCode, final String province, final String city, String owmId, String zip) {
        // countryCode, owmId and zip are sent but not stored. Only country, province and city are
        // copied to the local User after success.
        userApi.updateLocation(userId, token, country, countryCode, province, city, owmId, zip, new ResultCallback<String>() {
            @Override
            public void onError(int code, String message, boolean appError) {
                view.onLocationError(code, appError);
            }

            @Override
            public void onSuccess(String result) {
                user.setCountry(country);
                user.setProvince(province);
                user.setCity(city);
                view.showLocationUpdated();
            }
        });
    }

    public void uploadAvatar(Bitmap bitmap) {
        // The current time in milliseconds names the saved file and is also sent with the upload;
        // a value "123" gives the file "123.jpg".
        final String time = String.valueOf((new Date()).getTime());
        // The bitmap is written to disk before the request starts, and the returned path is what
        // the API uploads.
        String filePath = FileUtils.saveBitmap(app, userId, time + ".jpg", bitmap);
        Log.d("save image name", time);
        userApi.uploadPortrait(userId, token, filePath, time, new ResultCallback<String>() {
            @Override
            public void onError(int code, String message, boolean appError) {
                view.onAvatarSetFailed(code, appError);
            }

            @Override
            public void onSuccess(String result) {
                // No local avatar state is changed; the view is only told that the upload
                // finished.
                view.onAvatarSetDone();
            }
        });
    }
}
