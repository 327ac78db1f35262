/*
 * Drives sign-in. login validates the input and asks the version server about updates. A forced
 * update stops at the update dialog. Otherwise syncUserInfo posts the credentials, builds a fresh
 * User with its gateways, thermostats and boilers from the response, saves the session to
 * preferences and navigates on. scheduleAutoLogin replays the stored credentials after two seconds
 * when keepSignedIn was saved. The loginInProgress flag lets only the first successful version
 * response of an attempt go on to sign in.
 */
package app.gateway;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.velnorio.model.Boiler;
import com.velnorio.model.Gateway;
import com.velnorio.model.Thermostat;
import com.velnorio.model.User;
import com.velnorio.model.noritz.NoritzBoiler;
import com.velnorio.mydomo.MainApplication;
import com.velnorio.mydomo.R;

import java.io.File;
import java.util.List;

import app.api.ApiConfig;
import app.api2.BaseApi;
import app.api2.BaseApiClient;
import app.api2.ResultCallback;
import app.util.FileUtils;
import app.view.LoginView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter {

    private LoginView view;
    private BaseApi accountApi;
    private MainApplication app;
    private String username, password;
    private Handler handler;
    /**
     * Reset to false by every login call and set by the first successful version response. A
     * repeated success callback for the same attempt therefore cannot start a second sign-in.
     */
    private boolean loginInProgress = false;

    public LoginPresenter(LoginView view) {
        this.view = view;
        this.accountApi = new BaseApiClient();
        this.app = MainApplication.getInstance();
    }

    /**
     * Uses the username and password fields that login stores, so it must run after login has set
     * them.
     */
    private void syncUserInfo() {
        Log.d("检查所选服务器presenter-login", ApiConfig.baseUrl);
        this.accountApi.login(this.username, this.password, new ResultCallback<JSONObject>() {
            @Override
            public void onError(int code, String message, boolean appError) {
                Log.v("Error Code:", code + "");
                Log.v("Error Message", message);
                view.onLoginFailed(code, appError);
            }

            @Override
            public void onSuccess(JSONObject response) {
                // A fresh User replaces the current one before parsing starts. If a JSONException
                // follows, the app keeps this partly filled user.
                User user = new User();
                MainApplication.getInstance().setUser(user);
                try {
                    JSONObject userInfo = response.getJSONObject("user");
                    JSONArray gatewaysJSONArray = response.getJSONArray("wifi_boxes");
                    user.setId(userInfo.getString("id"));
                    user.setUsername(userInfo.getString("userName"));
                    user.setEmail(userInfo.getString("email"));
                    user.setPhone(userInfo.getString("phone"));
                    user.setCountry(userInfo.getString("country"));
                    user.setProvince(userInfo.getString("province"));
                    user.setCity(userInfo.getString("city"));
                    user.setServerPortraitMD5(userInfo.getString("portrait_md5"));
                    user.setServerPortraitName(userInfo.getString("portrait_name"));
                    // The local portrait is the image file keyed by the user id. Its MD5 and its
                    // name before the first dot are recorded, and the name becomes "" when no file
                    // is found.
                    user.setLocalPortraitMD5(FileUtils.getFileMD5(FileUtils.findImageFile(user.getId())));
                    File portrait = FileUtils.findImageFile(user.getId());
                    user.setLocalPortraitName(portrait != null ? portrait.getName().split("\\.")[0] : "");
                    // Stored before the gateways are parsed. Presenters built after this read the
                    // token through getSessionToken in their constructors.
                    ApiConfig.setSessionToken(userInfo.getString("token"));
                    List<Gateway> gatewayList = user.getGateways();
                    // Merges gateways and their thermostats and boilers by id, as
                    // GatewayPresenter's sync does, into this user's list.
                    for (int i = 0; i < gatewaysJSONArray.length(); i++) {
                        JSONObject gatewayJson = gatewaysJSONArray.getJSONObject(i);
                        Gateway gateway = user.getGateway(gatewayJson.getString("id"));
                        String localImageName = "";
                        File localImageFile = FileUtils.findImageFile(gatewayJson.getString("id"));
                        if (localImageFile != null) {
                            localImageName = localImageFile.getName().split("\\.")[0];
                        }
                        if (gateway != null) {
                            gateway.init(gatewayJson.getString("id"), gatewayJson.getString("host"),
                                    gatewayJson.getString("port"), gatewayJson.getString("name"),
                                    gatewayJson.getString("online").equals("1"),
                                    gatewayJson.getString("image_md5"),
                                    gatewayJson.getString("image_name"), localImageName,
                                    gatewayJson.getString("project_code"),
                                    gatewayJson.getInt("version_code"), gatewayJson.getInt("outdoor_temp_source"));
                        } else {
                            gateway = new Gateway();
                            gateway.init(gatewayJson.getString("id"), gatewayJson.getString("host"),
                                    gatewayJson.getString("port"), gatewayJson.getString("name"),
                                    gatewayJson.getString("online").equals("1"),
                                    gatewayJson.getString("image_md5"),
                                    gatewayJson.getString("image_name"), localImageName,
                                    gatewayJson.getString("project_code"),
                                    gatewayJson.getInt("version_code"), gatewayJson.getInt("outdoor_temp_source"));
                            gatewayList.add(gateway);
                        }
                        JSONArray thermostatJSONArray = gatewayJson.getJSONArray("thermostats");
                        List<Thermostat> thermostatList = gateway.getThermostats();
                        for (int j = 0; j < thermostatJSONArray.length(); j++) {
                            JSONObject thermostatJson = thermostatJSONArray.getJSONObject(j);
                            Thermostat thermostat = gateway.getThermostat(thermostatJson.getString("id"));
                            if (thermostat != null) {
                                thermostat.init(thermostatJson.getString("id"), thermostatJson.getString("online").equals("1"),
                                        thermostatJson.getString("model"), thermostatJson.getString("name"));
                            } else {
                                thermostat = new Thermostat();
                                thermostat.init(thermostatJson.getString("id"), thermostatJson.getString("online").equals("1"),
                                        thermostatJson.getString("model"), thermostatJson.getString("name"));
                                thermostatList.add(thermostat);
                            }
                        }
                        // A thermostat is removed when the scan reaches the last server entry
                        // without a match. With an empty server array the inner loop never runs,
                        // so nothing is removed.
                        for (Thermostat thermostat : thermostatList) {
                            boolean isExist = false;
                            for (int j = 0; j < thermostatJSONArray.length(); j++) {
                                if (thermostatJSONArray.getJSONObject(j).getString("id").equals(thermostat.getDeviceId())) {
                                    isExist = true;
                                    break;
                                }
                                if (j == (thermostatJSONArray.length() - 1)) {
                                    if (!isExist) {
                                        thermostatList.remove(thermostat);
                                    }
                                }
                            }
                        }
                        JSONObject boilerJson = gatewayJson.getJSONObject("boiler");
                        Boiler boiler = gateway.getBoiler();
                        // Project code "15604" forces the specialized boiler subclass. For other
                        // codes the gateway's existing boiler must not be null.
                        if (gateway.getProjectCode().equals("15604")) {
                            if (!(boiler instanceof NoritzBoiler)) {
                                boiler = new NoritzBoiler();
                                gateway.setBoiler(boiler);
                            }
                        }
                        boiler.setIsOnline(boilerJson.getString("online").equals("1"));
                        boiler.setModel(boilerJson.getString("model"));
                    }
                    // Prunes gateways the server no longer lists, using the same last-entry check.
                    // An empty wifi_boxes array leaves the list untouched.
                    for (Gateway gateway : gatewayList) {
                        boolean isExist = false;
                        for (int j = 0; j < gatewaysJSONArray.length(); j++) {
                            if (gatewaysJSONArray.getJSONObject(j).getString("id").equals(gateway.getDeviceId())) {
                                isExist = true;
                                break;
                            }
                            if (j == (gatewaysJSONArray.length() - 1)) {
                                if (!isExist) {
                                    gatewayList.remove(gateway);
                                }
                            }
                        }
                    }
                    // Writes the session to the private "user" preferences. keepSignedIn mirrors
                    // the remember checkbox, and autoLoginTask reads it back.
                    SharedPreferences preferences = app.getSharedPreferences("user", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("id", userInfo.getString("id"));
                    editor.putString("username", userInfo.getString("userName"));
                    editor.putString("email", userInfo.getString("email"));
                    editor.putBoolean("keepSignedIn", view.isRememberChecked());
                    editor.putString("token", userInfo.getString("token"));
                    // Kept only for the automatic sign-in that "stay signed in" asks for.
                    editor.putString("password", view.isRememberChecked() ? password : "");
                    // commit writes synchronously, so the values are saved before
                    // navigateAfterLogin runs.
                    editor.commit();
                    app.setUser(user);
                    view.navigateAfterLogin();
                } catch (JSONException e) {
                    e.printStackTrace();
                    view.onLoginFailed(2, true);
                }
            }
        });
    }

    /**
     * Registers the app's client id for the current user with the current session token. The
     * result is only logged, so a failure is not shown to the view. It needs a signed-in user,
     * because getCurrentUser is dereferenced immediately.
     */
    public void bindClientId() {
        final String uid = MainApplication.getInstance().getCurrentUser().getId();
        final String clientId = MainApplication.getInstance().getToken();
        final String token = ApiConfig.getSessionToken();
        this.accountApi.bindClientUser(uid, token, clientId, new ResultCallback<String>() {
            @Override
            public void onError(int code, String message, boolean appError) {
                Log.d("BindClientId", "bindFiled-->uid:"+uid+", clientId:"+clientId);
            }

            @Override
            public void onSuccess(String message) {
                Log.d("BindClientId", "bindSuccess-->uid:"+uid+", clientId:"+clientId);
            }
        });
    }

    /**
     * Both fields are checked before any request: an empty username reports code 3 and an empty
     * password reports code 4, as app errors.
     */
    public void login(String username, String password) {
        loginInProgress = false;
        this.username = username;
        this.password = password;
        if (TextUtils.isEmpty(username)) {
            this.view.onLoginFailed(3, true);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            this.view.onLoginFailed(4, true);
            return;
        }
        // The installed version code is sent as a string. The reply says whether an update exists
        // and whether it is forced.
        this.accountApi.getNetSpeedVersion(ApiConfig.versionUrl, app.getApp().getVersionCode() + "", new ResultCallback<JSONObject>() {
            @Override
            public void onError(int errorCode, String message, boolean appError) {
                Log.d("测速失败", "ErrorCode:" + errorCode + ",Msg:" + message);
                // This callback runs on the request's own thread, so the view is told on the main one.
                new Handler(Looper.getMainLooper()).post(() -> view.onLoginFailed(errorCode, appError));
            }

            @Override
            public void onSuccess(JSONObject response) {
                if (!loginInProgress) {
                    loginInProgress = true;
                    try {
                        // Each flag is true only when the value is exactly 1.
                        app.getApp().setExistNewVersion(response.getInt("exist") == 1);
                        app.getApp().setForcedUpdate(response.getInt("forced") == 1);
                        app.getApp().setNewVersionCode(response.getInt("version_code"));
                        app.getApp().setNewVersionName(response.getString("version_name"));
                        String downloadUrlMainland = response.getString("download_url_mainland");
                        // isMainlandVersion picks between the two download URLs.
                        app.getApp().setDownloadURL(app.getApp().isMainlandVersion() ? downloadUrlMainland : response.getString("download_url_international"));
                        String language = app.getResources().getString(R.string.app_language);
                        JSONObject content = response.getJSONObject("content");
                        // The update notes are picked from "content" by the key in the
                        // app_language string resource. For example, a resource value "en" reads
                        // content["en"].
                        String updateContent = content.getString(language);
                        app.getApp().setUpdateContent(updateContent);
                    } catch (JSONException e) {

                    }
                    // A forced update shows the dialog and never signs in. Otherwise the shared
                    // baseUrl is switched first, so syncUserInfo's request uses versionUrl.
                    if (app.getApp().isForcedUpdate()) {
                        view.postUpdateDialog();
                    } else {
                        ApiConfig.baseUrl = ApiConfig.versionUrl;
                        Log.d("准备连接", "欧洲服务器");
                        syncUserInfo();
                    }
                }
            }
        });
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called on a thread that
     * has one, such as the main thread. It always returns true.
     */
    public boolean scheduleAutoLogin() {
        handler = new Handler();
        handler.postDelayed(autoLoginTask, 2000);
        return true;
    }

    /**
     * Restores the saved credentials and signs in only when keepSignedIn was saved as true.
     * Otherwise it shows the form. A password saved as "" makes login report code 4.
     */
    private Runnable autoLoginTask = new Runnable() {
        @Override
        public void run() {
            SharedPreferences preferences = app.getSharedPreferences("user", Context.MODE_PRIVATE);
            String username = preferences.getString("username", "");
            String password = preferences.getString("password", "");
            boolean keepSignedIn = preferences.getBoolean("keepSignedIn", false);
            if (keepSignedIn) {
                view.setUsername(username);
                view.setPassword(password);
                view.setRememberChecked(true);
                login(username, password);
            } else {
                view.showLoginForm();
            }
        }
    };
}
