/*
 * Manages one gateway's settings on the server: binding, renaming, removal, time zone, weather
 * location, outdoor temperature source and the house image. Each operation sends one request and,
 * on success, mirrors the change into the shared Gateway object before calling the view. Failures
 * go to an operation-specific view method with the server's code and appError flag. The user id,
 * session token, device id, host and port are copied in the constructor. Only the time-zone update
 * sends host and port; the other requests use the ids alone.
 */
package app.gateway;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import app.api.ApiConfig;
import app.api2.AsyncApiClient;
import app.api2.ResultCallback;
import app.api2.SecondaryApiService;
import com.velnorio.model.Gateway;
import com.velnorio.mydomo.MainApplication;
import com.velnorio.mydomo.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import app.util.FileUtils;
import app.util.LocationUtils;
import app.view.GatewayInfoView;

public class GatewaySettingsPresenter {
    private GatewayInfoView view;
    private SecondaryApiService api;
    private MainApplication app;
    /**
     * Captured once from the gateway passed in, so later changes to that gateway's address are not
     * seen by this presenter.
     */
    private String host, port, deviceId, userId, session;
    private Gateway gateway;

    public GatewaySettingsPresenter(GatewayInfoView gatewayInfoView, Gateway gateway) {
        view = gatewayInfoView;
        api = new AsyncApiClient();
        app = MainApplication.getInstance();
        userId = app.getCurrentUser().getId();
        session = ApiConfig.getSessionToken();
        this.gateway = gateway;
        deviceId = gateway.getDeviceId();
        host = gateway.getHost();
        port = gateway.getPort();
    }

    /**
     * gatewayId must be exactly 10 characters. Null or empty reports 19 and any other length reports
     * 28, both before a request is made. The timestamp comes from the phone's clock and default
     * time zone, not the gateway's.
     */
    public void bindGateway(String gatewayId, String name) {
        if (gatewayId == null || gatewayId.equals("")) {
            view.showOperationFailure(19, true);
            return;
        }
        if (gatewayId.length() != 10) {
            view.showOperationFailure(28, true);
            return;
        }
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The pattern gives a 24-hour time with seconds, and the result is sent as the activation
        // time.
        String activateTime = sdf.format(date);
        api.bindWifiBox(userId, session, gatewayId, name, activateTime, new ResultCallback<String>() {
            @Override
            public void onError(int code, String message, boolean appError) {
                view.showOperationFailure(code, appError);
            }

            @Override
            public void onSuccess(String s) {
                // A successful bind changes no local state; it only asks the view to prompt for a
                // restart.
                view.showRestartPrompt();
            }
        });
    }

    public void loadWeatherLocation() {
        api.getWifiBoxInfo(userId, session, deviceId, new ResultCallback<JSONObject>() {
            @Override
            public void onError(int code, String message, boolean appError) {
                view.showWeatherError(code, appError);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // The language resource decides the order. For country A, province B and city
                    // C, zh gives ABC with no separators, and any other language gives C B A.
                    if (app.getResources().getString(R.string.app_language).equals("zh"))
                        gateway.setWebWeatherLocation(
                                LocationUtils.normalize(jsonObject.getString("country")) +
                                        LocationUtils.normalize(jsonObject.getString("province")) +
                                        LocationUtils.normalize(jsonObject.getString("city"))
                        );
                    else
                        gateway.setWebWeatherLocation(
                                LocationUtils.normalize(jsonObject.getString("city")) + " " +
                                        LocationUtils.normalize(jsonObject.getString("province")) + " " +
                                        LocationUtils.normalize(jsonObject.getString("country"))
                        );
                    // Only the string 1 turns automatic daylight saving on. The time zone must be
                    // an integer inside the nested time object.
                    gateway.setAutoDaylightSavingTime(jsonObject.getJSONObject("time").getString("auto_daylight").equals("1"));
                    gateway.setTimeZone(jsonObject.getJSONObject("time").getInt("time_zone"));
                    gateway.setOutdoorTempSource(jsonObject.getInt("outdoor_temp_source"));
                    view.refreshGatewayInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                    view.showWeatherError(2, true);
                }
            }
        });
    }

    public void downloadImage(final String gatewayId) {
        api.getTitleImage(userId, session, gatewayId, new ResultCallback<JSONObject>() {
            @Override
            public void onError(int code, String message, boolean appError) {
                view.showImageError(code, appError);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // Decodes the base64 image field and then the bytes as a bitmap. If the bytes
                    // are not an image the bitmap is null, and nothing is saved or refreshed.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(Base64.decode(jsonObject.getString("image"), Base64.DEFAULT), 0, Base64.decode(jsonObject.getString("image"), Base64.DEFAULT).length);
                    if (bitmap != null) {
                        String md5 = FileUtils.getBitmapMD5(bitmap);
                        String imageName = jsonObject.getString("image_name");
                        // The file is stored as the server's image name plus .jpg. Local and
                        // server names are then set equal, and the MD5 is taken from the decoded
                        // bitmap, so the stored state describes the image just saved.
                        FileUtils.saveBitmap(app, gatewayId, imageName + ".jpg", bitmap);
                        gateway.setServerImageMD5(md5);
                        gateway.setServerImageName(imageName);
                        gateway.setLocalImageName(imageName);
                        view.refreshHouseImage();
                    }
                } catch (JSONException ignored) {
                }
            }
        });
    }

    public void renameGateway(final String newName) {
        // A null or empty name reports code 29 without a request.
        if (TextUtils.isEmpty(newName)) {
            view.showNameError(29, true);
            return;
        }
        api.renameWifiBox(userId, session, gateway.getDeviceId(), newName, new ResultCallback<String>() {
            @Override
            public void onError(int code, String message, boolean appError) {
                view.showNameError(code, appError);
            }

            @Override
            public void onSuccess(String s) {
                // The local name changes only after the server accepts the rename.
                gateway.setName(newName);
                view.onNameUpdated();
            }
        });
    }

    public void setOutdoorTempSource(String uid, final int source) {
        // The uid comes from the caller rather than from this gateway's device id, and the source
        // is sent as its decimal string.
        api.setOutdoorTempSource(userId, session, uid, source + "", new ResultCallback<String>() {
            @Override
            public void onError(int code, String message, boolean appError) {
                view.showOutdoorTempError(code, appError);
            }

            @Override
            public void onSuccess(String s) {
                gateway.setOutdoorTempSource(source);
                view.showOutdoorTempSaved();
            }
        });
    }

    public void setTimeZone(final int timeZone, final boolean autoChange) {
        // Automatic daylight saving is sent as 1 or 0, the same encoding loadWeatherLocation reads
        // back.
        api.updateTimeZone(userId, session, deviceId, String.valueOf(timeZone), autoChange ? "1" : "0", host, port, new ResultCallback<String>() {
            @Override
            public void onError(int code, String message, boolean appError) {
                view.showTimeZoneError(code, appError);
            }

            @Override
            public void onSuccess(String s) {
                gateway.setTimeZone(timeZone);
                gateway.setAutoDaylightSavingTime(autoChange);
                view.onTimeZoneSaved();
            }
        });
    }

    public void uploadImage(String gatewayId, Bitmap bitmap) {
        // The name is the current time in milliseconds, so each upload gets a new name. The file
        // is written locally before the request and stays even if the upload fails.
        final String imageName = String.valueOf(new Date().getTime());
        String imagePath = FileUtils.saveBitmap(app, gatewayId, imageName + ".jpg", bitmap);
        api.uploadTitleImage(userId, session, gatewayId, imagePath, imageName, new ResultCallback<String>() {
            @Override
            public void onError(int code, String message, boolean appError) {
                view.showUploadError(code, appError);
            }

            @Override
            public void onSuccess(String s) {
                // Success does not update the gateway's stored image names or MD5.
                view.showUploadSaved();
            }
        });
    }

    /**
     * The country code, OWM id and zip are only sent. The display string is built in the same
     * language-dependent order as loadWeatherLocation, but without normalizing the parts.
     */
    public void updateLocation(final String country, String countryCode, final String province, final String city, String owmId, String zip) {
        api.updateWeatherLocation(userId, session, deviceId, country, countryCode, province, city, owmId, zip, new ResultCallback<String>() {
            @Override
            public void onError(int code, String message, boolean appError) {
                view.showLocationError(code, appError);
            }

            @Override
            public void onSuccess(String s) {
                if (app.getResources().getString(R.string.app_language).equals("zh"))
                    gateway.setWebWeatherLocation(country + province + city);
                else
                    gateway.setWebWeatherLocation(city + " " + province + " " + country);
                view.updateLocationText();
            }
        });
    }

    public void removeGateway(final int index) {
        api.unbindWifiBox(userId, session, gateway.getDeviceId(), new ResultCallback<String>() {
            @Override
            public void onError(int code, String message, boolean appError) {
                view.showRemoveError(code, appError);
            }

            @Override
            public void onSuccess(String s) {
                // The gateway's files are deleted first because the device id is read from the
                // list entry at this index. Removing the entry first would shift the list and
                // point at a different gateway.
                FileUtils.deleteDirectory(FileUtils.getGatewayDirectory(app.getCurrentUser().getGateways().get(index).getDeviceId()));
                app.getCurrentUser().getGateways().remove(index);
                // The removed index is passed on so the view can drop the same position.
                view.onRestartRequired(index);
            }
        });
    }

}
