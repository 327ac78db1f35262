/*
 * Keeps the signed-in user's gateway list in step with the server: it binds, fetches, renames and
 * unbinds gateways through the async API client, and it loads each gateway's image. Every outcome
 * goes back to the view through GatewayView callbacks. The constructor captures the user, the
 * user's gateway list, the user id and the session token once, and every request reuses them. The
 * two sync methods merge server JSON into the existing model objects. A gateway or thermostat
 * whose id matches is updated in place, a missing one is created and appended, and thermostats the
 * server no longer lists are dropped. The position-based methods index into the same captured
 * list.
 */
package app.gateway;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.velnorio.model.Boiler;
import com.velnorio.model.Gateway;
import com.velnorio.model.Thermostat;
import com.velnorio.model.User;
import com.velnorio.model.noritz.NoritzBoiler;
import com.velnorio.mydomo.MainApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.api.ApiConfig;
import app.api2.AsyncApiClient;
import app.api2.ResultCallback;
import app.api2.SecondaryApiService;
import app.util.FileUtils;
import app.view.GatewayView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GatewayPresenter {

    private GatewayView view;
    private SecondaryApiService gatewayApi;
    private MainApplication app;
    /**
     * List taken from the user at construction. The position-based methods index into it and the
     * sync methods append to it, so a position the view passes must refer to this list's current
     * order.
     */
    private List<Gateway> gateways;
    private User user;
    /**
     * Cached at construction and reused by every request. Call refreshSession after the session
     * token or the user changes, or later requests keep sending the old values.
     */
    private String userId, token;

    public GatewayPresenter(GatewayView view) {
        this.view = view;
        this.app = MainApplication.getInstance();
        this.gatewayApi = new AsyncApiClient();
        this.user = this.app.getCurrentUser();
        this.gateways = this.user.getGateways();
        this.userId = this.user.getId();
        this.token = ApiConfig.getSessionToken();
    }

    /**
     * Checks the id locally before any request. An empty id reports code 19, and any length other
     * than 10 reports code 28, both as app errors. For example, "ABC123" has length 6, so it fails
     * with 28 and nothing is sent.
     */
    public void addGateway(final String gatewayId, String name) {

        if (!gatewayId.equals("")) {
            if (gatewayId.length() == 10) {
                Date date = new Date();
                // The pattern gives year-month-day and a 24-hour time to the second, formatted in
                // the device's default time zone. It is sent as the activation time.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String activateTime = simpleDateFormat.format(date);
                // On success only the id goes back to the view. This method does not add the
                // gateway to the local list, so it appears there after a later sync.
                this.gatewayApi.bindWifiBox(this.userId, this.token, gatewayId, name, activateTime,
                        new ResultCallback<String>() {
                            @Override
                            public void onError(int code, String message, boolean appError) {
                                view.onAddGatewayFailed(code, appError);
                            }

                            @Override
                            public void onSuccess(String message) {
                                view.onGatewayAdded(gatewayId);
                            }
                        });
            } else {
                this.view.onAddGatewayFailed(28, true);
            }
        } else {
            this.view.onAddGatewayFailed(19, true);
        }
    }

    /**
     * Fetches one gateway by id and merges it into the user's model. The view hears
     * onGatewaysRefreshed on success and onSyncGatewayFailed on any failure.
     */
    public void syncGateway(final String gatewayId) {
        this.gatewayApi.getWifiBoxData(this.userId, this.token, gatewayId, new ResultCallback<JSONObject>() {
            @Override
            public void onError(int code, String message, boolean appError) {
                view.onSyncGatewayFailed(code, appError);
            }

            @Override
            public void onSuccess(JSONObject gatewayJson) {
                try {
                    // Reusing the existing object keeps any other holder of this Gateway seeing
                    // the new values. The object is replaced only when the id is unknown.
                    Gateway gateway = user.getGateway(gatewayId);
                    File localImageFile = FileUtils.findImageFile(gatewayJson.getString("id"));
                    String localImageName = "";
                    if (localImageFile != null) {
                        // The local image name is the file name before its first dot, so "abc.jpg"
                        // gives "abc". The dot is escaped because split takes a regular
                        // expression. With no local file the name stays "".
                        localImageName = localImageFile.getName().split("\\.")[0];
                    }
                    if (gateway != null) {
                        // "online" is true only when the server sends exactly "1". Any other
                        // string, such as "0" or "true", gives false.
                        gateway.init(
                                gatewayJson.getString("id"),
                                gatewayJson.getString("host"),
                                gatewayJson.getString("port"),
                                gatewayJson.getString("name"),
                                gatewayJson.getString("online").equals("1"),
                                gatewayJson.getString("image_md5"),
                                gatewayJson.getString("image_name"),
                                localImageName,
                                gatewayJson.getString("project_code"),
                                gatewayJson.getInt("version_code"), gatewayJson.getInt("outdoor_temp_source")
                        );
                    } else {
                        gateway = new Gateway();
                        gateway.init(
                                gatewayJson.getString("id"),
                                gatewayJson.getString("host"),
                                gatewayJson.getString("port"),
                                gatewayJson.getString("name"),
                                gatewayJson.getString("online").equals("1"),
                                gatewayJson.getString("image_md5"),
                                gatewayJson.getString("image_name"),
                                localImageName,
                                gatewayJson.getString("project_code"),
                                gatewayJson.getInt("version_code"), gatewayJson.getInt("outdoor_temp_source")
                        );
                        // A new gateway is appended at the end, so the positions of gateways
                        // already in the list do not change.
                        gateways.add(gateway);
                    }
                    // Merges thermostats the same way as gateways: matched ids are updated and
                    // unknown ids are appended.
                    JSONArray thermostatJSONArray = gatewayJson.getJSONArray("thermostats");
                    List<Thermostat> thermostatList = gateway.getThermostats();
                    for (int i = 0; i < thermostatJSONArray.length(); i++) {
                        JSONObject thermostatJson = thermostatJSONArray.getJSONObject(i);
                        Thermostat thermostat = gateway.getThermostat(thermostatJson.getString("id"));
                        if (thermostat != null) {
                            thermostat.init(
                                    thermostatJson.getString("id"),
                                    thermostatJson.getString("online").equals("1"),
                                    thermostatJson.getString("model"),
                                    thermostatJson.getString("name"));
                        } else {
                            thermostat = new Thermostat();
                            thermostat.init(
                                    thermostatJson.getString("id"),
                                    thermostatJson.getString("online").equals("1"),
                                    thermostatJson.getString("model"),
                                    thermostatJson.getString("name"));
                            thermostatList.add(thermostat);
                        }
                    }
                    // The loop runs over a copy, so removing from thermostatList does not disturb
                    // the iteration. Example: locally [A, B, C] and on the server [A, C] leaves B
                    // unmatched, and B is removed.
                    for (Thermostat thermostat : new ArrayList<>(thermostatList)) {
                        boolean isExist = false;
                        for (int i = 0; i < thermostatJSONArray.length(); i++) {
                            if (thermostatJSONArray.getJSONObject(i).getString("id").equals(thermostat.getDeviceId())) {
                                isExist = true;
                                break;
                            }
                        }
                        if (!isExist) {
                            thermostatList.remove(thermostat);
                        }
                    }
                    JSONObject boilerJson = gatewayJson.getJSONObject("boiler");
                    Boiler boiler = gateway.getBoiler();
                    // Project code "15604" forces the boiler to be the specialized subclass, and
                    // any other boiler object is replaced. For other codes the existing boiler
                    // from getBoiler() is used directly and must not be null when the setters
                    // below run.
                    if (gateway.getProjectCode().equals("15604")) {
                        if (!(boiler instanceof NoritzBoiler)) {
                            boiler = new NoritzBoiler();
                            gateway.setBoiler(boiler);
                        }
                    }
                    boiler.setIsOnline(boilerJson.getString("online").equals("1"));
                    boiler.setModel(boilerJson.getString("model"));
                    // The view hears about the change only after the gateway, its thermostats and
                    // its boiler are all merged.
                    view.onGatewaysRefreshed();
                } catch (Exception e) {
                    e.printStackTrace();
                    view.onSyncGatewayFailed(2, true);
                }
            }
        });
    }

    /**
     * Runs the same merge as syncGateway for every gateway in the server's list, then calls
     * onGatewaysLoaded. Gateways that exist locally but are absent from the response are kept.
     * Only LoginPresenter prunes them.
     */
    public void syncGateways() {
        this.gatewayApi.getWifiBoxList(this.userId, this.token, new ResultCallback<JSONArray>() {
            @Override
            public void onError(int code, String message, boolean appError) {
                view.onSyncGatewaysFailed(code, appError);
            }

            @Override
            public void onSuccess(JSONArray gatewaysJSONArray) {
                try {
                    List<Gateway> gatewayList = user.getGateways();
                    for (int i = 0; i < gatewaysJSONArray.length(); i++) {
                        JSONObject gatewayJson = gatewaysJSONArray.getJSONObject(i);
                        Gateway gateway = user.getGateway(gatewayJson.getString("id"));
                        File localImageFile = FileUtils.findImageFile(gatewayJson.getString("id"));
                        String localImageName = "";
                        if (localImageFile != null) {
                            localImageName = localImageFile.getName().split("\\.")[0];
                        }
                        if (gateway != null) {
                            gateway.init(
                                    gatewayJson.getString("id"),
                                    gatewayJson.getString("host"),
                                    gatewayJson.getString("port"),
                                    gatewayJson.getString("name"),
                                    gatewayJson.getString("online").equals("1"),
                                    gatewayJson.getString("image_md5"),
                                    gatewayJson.getString("image_name"),
                                    localImageName,
                                    gatewayJson.getString("project_code"),
                                    gatewayJson.getInt("version_code"), gatewayJson.getInt("outdoor_temp_source")
                            );
                        } else {
                            gateway = new Gateway();
                            gateway.init(
                                    gatewayJson.getString("id"),
                                    gatewayJson.getString("host"),
                                    gatewayJson.getString("port"),
                                    gatewayJson.getString("name"),
                                    gatewayJson.getString("online").equals("1"),
                                    gatewayJson.getString("image_md5"),
                                    gatewayJson.getString("image_name"),
                                    localImageName,
                                    gatewayJson.getString("project_code"),
                                    gatewayJson.getInt("version_code"), gatewayJson.getInt("outdoor_temp_source")
                            );
                            // The new gateway goes into the list returned by user.getGateways(),
                            // which is the same call used to fill the gateways field.
                            gatewayList.add(gateway);
                        }
                        JSONArray thermostatJSONArray = gatewayJson.getJSONArray("thermostats");
                        List<Thermostat> thermostatList = gateway.getThermostats();
                        for (int j = 0; j < thermostatJSONArray.length(); j++) {
                            JSONObject thermostatJson = thermostatJSONArray.getJSONObject(j);
                            Thermostat thermostat = gateway.getThermostat(thermostatJson.getString("id"));
                            if (thermostat != null) {

                                thermostat.init(
                                        thermostatJson.getString("id"),
                                        thermostatJson.getString("online").equals("1"),
                                        thermostatJson.getString("model"),
                                        thermostatJson.getString("name"));
                            } else {
                                thermostat = new Thermostat();
                                thermostat.init(
                                        thermostatJson.getString("id"),
                                        thermostatJson.getString("online").equals("1"),
                                        thermostatJson.getString("model"),
                                        thermostatJson.getString("name"));
                                thermostatList.add(thermostat);
                            }
                        }
                        // The thermostat pruning iterates a copy, as in syncGateway. A thermostat
                        // missing from this gateway's server array is removed.
                        for (Thermostat thermostat : new ArrayList<>(thermostatList)) {
                            boolean isExist = false;
                            for (int j = 0; j < thermostatJSONArray.length(); j++) {
                                if (thermostatJSONArray.getJSONObject(j).getString("id").equals(thermostat.getDeviceId())) {
                                    isExist = true;
                                    break;
                                }
                            }
                            if (!isExist) {
                                thermostatList.remove(thermostat);
                            }
                        }
                        JSONObject boilerJson = gatewayJson.getJSONObject("boiler");
                        Boiler boiler = gateway.getBoiler();
                        if (gateway.getProjectCode().equals("15604")) {
                            if (!(boiler instanceof NoritzBoiler)) {
                                boiler = new NoritzBoiler();
                                gateway.setBoiler(boiler);
                            }
                        }
                        boiler.setIsOnline(boilerJson.getString("online").equals("1"));
                        boiler.setModel(boilerJson.getString("model"));

                    }
                    // Reported once, after all gateways are merged.
                    view.onGatewaysLoaded();
                } catch (JSONException e) {
                    e.printStackTrace();
                    view.onSyncGatewaysFailed(2, true);
                }
            }
        });
    }

    /**
     * Downloads the image of the gateway at this position and stores it as a JPEG file. The
     * position is looked up again inside the callback, so the list must not be reordered or shrunk
     * while the request is pending.
     */
    public void loadGatewayImage(final int position) {
        this.gatewayApi.getTitleImage(this.userId, this.token, this.gateways.get(position).getDeviceId(),
                new ResultCallback<JSONObject>() {
                    @Override
                    public void onError(int code, String message, boolean appError) {
                        view.onLoadGatewayImageFailed(code, appError);
                    }

                    @Override
                    public void onSuccess(JSONObject gatewayJson) {
                        //获取到Gateway头像的Base64字符串
                        try {
                            byte[] bit = Base64.decode(gatewayJson.getString("image"), Base64.DEFAULT);
                            Bitmap image = BitmapFactory.decodeByteArray(bit, 0, Base64.decode(gatewayJson.getString("image"), Base64.DEFAULT).length);
                            // decodeByteArray returns null when the bytes are not an image. In
                            // that case nothing is saved, and the view hears neither success nor
                            // failure.
                            if (image != null) {
                                // The MD5 is computed from the decoded bitmap and recorded as the
                                // server image's MD5.
                                String md5 = FileUtils.getBitmapMD5(image);
                                String imageName = gatewayJson.getString("image_name");
                                // The file is named after the server's image_name with ".jpg" and
                                // keyed by the device id. The path that comes back is handed to
                                // the view.
                                String imagePath = FileUtils.saveBitmap(app, gateways.get(position).getDeviceId(), imageName + ".jpg", image);
                                gateways.get(position).setServerImageMD5(md5);
                                gateways.get(position).setServerImageName(imageName);
                                // The server name is also recorded as the local name because the
                                // file was just written under that name.
                                gateways.get(position).setLocalImageName(imageName);
                                view.onLoadGatewayImageSuccess(position, imagePath);
                            }
                        } catch (JSONException e) {
                            view.onLoadGatewayImageFailed(2, true);
                        }
                    }
                }
        );
    }

    /**
     * Re-reads the user id and session token, for example after a new sign-in has replaced them.
     * The user object itself is not re-read.
     */
    public void refreshSession() {
        this.userId = this.user.getId();
        this.token = ApiConfig.getSessionToken();
    }

    /**
     * A null or empty name reports code 29 without a request. The local name changes only after
     * the server confirms the rename.
     */
    public void renameGateway(final int position, final String newGatewayName) {
        if (TextUtils.isEmpty(newGatewayName)) {
            this.view.onRenameGatewayFailed(29, true);
            return;
        }
        this.gatewayApi.renameWifiBox(this.userId, this.token, gateways.get(position).getDeviceId(),
                newGatewayName, new ResultCallback<String>() {
                    @Override
                    public void onError(int code, String message, boolean appError) {
                        view.onRenameGatewayFailed(code, appError);
                    }

                    @Override
                    public void onSuccess(String message) {
                        gateways.get(position).setName(newGatewayName);
                        // Only the row at this position is refreshed in the view.
                        view.onItemUpdated(position);
                    }
                });
    }

    /**
     * Unbinds the gateway at this position. On success it removes the local image file and the
     * list entry, and every later position shifts down by one.
     */
    public void deleteGateway(final int position) {
        this.gatewayApi.unbindWifiBox(this.userId, this.token, gateways.get(position).getDeviceId(),
                new ResultCallback<String>() {
                    @Override
                    public void onError(int code, String message, boolean appError) {
                        view.onDeleteGatewayFailed(code, appError);
                    }

                    @Override
                    public void onSuccess(String message) {
                        // The image file is looked up before the entry is removed, because the
                        // lookup needs that gateway's device id.
                        File portraitFile = FileUtils.findImageFile(gateways.get(position).getDeviceId());
                        FileUtils.deleteFile(portraitFile);
                        gateways.remove(position);
                        view.onGatewayDeleted(position);
                    }
                });
    }
}
