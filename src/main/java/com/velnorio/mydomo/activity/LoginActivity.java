/*
 * Login screen that starts on a welcome panel, requests runtime permissions and lets
 * LoginPresenter try an automatic login before the form is shown. The activity is the presenter's
 * LoginView: the presenter fills or reads the username, password and remember box, switches to the
 * form with showLoginForm, reports errors through onLoginFailed, asks for the update dialog
 * through postUpdateDialog and hands over to navigateAfterLogin on success. The login button shows
 * the loading dialog and starts a manual login, and both outcome callbacks dismiss it. After a
 * successful login the activity picks the first screen from the current user's gateways, stores
 * that screen's class name in shared preferences and finishes itself.
 */
package com.velnorio.mydomo.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.velnorio.mydomo.MainApplication;
import com.velnorio.mydomo.R;
import com.velnorio.mydomo.fragment.UpdateFragment;
import com.velnorio.mydomo.widget.LoadingDialog;

import app.util.ErrorMessages;

import app.util.PermissionUtil;

import app.gateway.LoginPresenter;

import app.view.LoginView;

public class LoginActivity extends AppCompatActivity implements LoginView {

    private Toolbar toolbar;
    private LinearLayout welcomeLayout, loginForm;     // 用于切换欢迎界面与登录界面
    private EditText usernameInput, passwordInput;
    private CheckBox rememberCheckBox;
    private TextView forgetTextView, versionTextView;
    private Button loginButton, registerButton;

    private LoginPresenter loginPresenter;
    private LoadingDialog loadingDialog;

    private MainApplication app;
    private RelativeLayout mainLayout;
    /**
     * Starts empty. navigateAfterLogin sets it to a Class.toString() value in every branch except
     * the no-gateway one, where it stays empty and an empty name is stored.
     */
    private String bottomActivityName = "";     // 用于记录转到Bottom页面的Activity名称
    private final int permissionRequestCode = 1;    // REQUEST_PERMISSION_CODE

    private Handler handler;
    private Runnable showUpdateTask = new Runnable() {      // 显示更新提示框
        @Override
        public void run() {
            UpdateFragment fragment = new UpdateFragment();
            fragment.show(getFragmentManager(), "UpdateFragment");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        toolbar = (Toolbar)findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(Color.parseColor("#00000000"));  // 设置透明色
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        loginPresenter = new LoginPresenter(this);
        app = (MainApplication) getApplication();
        // This handler is created in onCreate, so it is bound to the main thread's looper.
        // postUpdateDialog uses it to show the update dialog.
        handler = new Handler();

        // 请求权限: 写入存储、获取定位、读取存储、调用相机 (Android 13 存储权限特殊)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 on, READ_MEDIA_IMAGES replaces the two external-storage permissions
            // in the request. Location and camera are requested on every version.
            PermissionUtil.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.CAMERA}, permissionRequestCode);
        } else {
            PermissionUtil.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, permissionRequestCode);
        }

        initViews();
        setListeners();

        // The welcome panel stays up while the automatic login is scheduled. The form appears only
        // when the presenter calls showLoginForm or a login fails. scheduleAutoLogin runs last,
        // after initViews has bound the views its callbacks write to.
        showWelcome();      // 显示欢迎界面
        loginPresenter.scheduleAutoLogin();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_login, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.muConfigWiFi) {
            // Opens Wi-Fi configuration with the "login" extra set to false. Only this menu item
            // is handled here; every other item goes to the superclass.
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), ConfigWiFiActivity.class);
            intent.putExtra("login", false);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void initViews(){
        usernameInput = (EditText) findViewById(R.id.editTextUsername);
        passwordInput = (EditText) findViewById(R.id.editTextPassword);
        rememberCheckBox = (CheckBox) findViewById(R.id.checkBoxSignedIn);
        forgetTextView = (TextView) findViewById(R.id.textViewForget);
        versionTextView = (TextView) findViewById(R.id.tvVersionNumber);
        loginButton = (Button) findViewById(R.id.buttonLogin);
        registerButton = (Button) findViewById(R.id.buttonRegister);
        welcomeLayout = (LinearLayout) findViewById(R.id.llWelcome);
        mainLayout = (RelativeLayout) findViewById(R.id.llMain);
        loginForm = (LinearLayout)findViewById(R.id.loginLayout);
        // One dialog is created per activity and reused for every login attempt, always with the
        // logging-in message.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(getString(R.string.login_loginning));
        versionTextView.setText(getVersionName());
    }

    private void setListeners() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is shown before login() so it covers the request. onLoginFailed or
                // navigateAfterLogin dismisses it.
                loadingDialog.show();
                loginPresenter.login(getUsername(), getPassword());
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
            }
        });

        forgetTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // Opens the forgotten-password page in an external viewer, with the app_language
                // resource appended as the language query parameter.
                intent.setData(Uri.parse("http://www.hestora.example/Android_HestoraOT_AES_multi_final/jump2forget.php?language="
                        + getResources().getString(R.string.app_language)));
                startActivity(intent);
            }
        });
    }

    @Override
    public void setUsername(String username) {
        usernameInput.setText(username);
    }

    @Override
    public void setPassword(String password) {
        passwordInput.setText(password);
    }

    @Override
    public void setRememberChecked(boolean isChecked) {
        rememberCheckBox.setChecked(isChecked);
    }

    @Override
    public boolean isRememberChecked() {
        return rememberCheckBox.isChecked();
    }

    /**
     * Returns the text as typed, without trimming, so leading or trailing spaces reach the
     * presenter unchanged.
     */
    public String getPassword(){
        return passwordInput.getText().toString();
    }

    public String getUsername(){
        return usernameInput.getText().toString();
    }

    public void showWelcome() {
        welcomeLayout.setVisibility(View.VISIBLE);
        loginForm.setVisibility(View.GONE);
    }

    @Override
    public void showLoginForm(){
        welcomeLayout.setVisibility(View.GONE);
        loginForm.setVisibility(View.VISIBLE);
    }

    public String getVersionName() {
        try {
            String pkName = this.getPackageName();
            // Prefixes the installed package's versionName with "V". On any lookup exception the
            // stack trace is printed and an empty label is returned.
            return "V" + this.getPackageManager().getPackageInfo(pkName, 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void onLoginFailed(int resultCode, boolean appError){
        // Switching to the form after the error snackbar means a failed automatic login also
        // leaves the user able to type credentials.
        loadingDialog.dismiss();
        // 提示
        Snackbar.make(mainLayout,
                ErrorMessages.getMessage(LoginActivity.this, resultCode, appError), Snackbar.LENGTH_SHORT).show();
        // 切换回登录界面
        showLoginForm();
    }

    @Override
    public void navigateAfterLogin() {
        // The target is chosen from the gateway count. None opens BindGatewayActivity, more than
        // one opens GatewayListActivity, and exactly one is decided by the nested checks on
        // gateway 0.
        if (app.getCurrentUser().getGateways().size() == 0) {
            // 用户没网关：去绑定网关
            Intent intent = new Intent();
            intent.setClass(LoginActivity.this, BindGatewayActivity.class);
            startActivity(intent);
        } else if (app.getCurrentUser().getGateways().size() == 1) {
            // With one gateway, the thermostat screens are used only when that gateway is online
            // and its boiler is not. Any other combination opens GatewayActivity for position 0.
            if (app.getCurrentUser().getGateway(0).isOnline() &&
                    !app.getCurrentUser().getGateway(0).getBoiler().isOnline()) {
                // 网关在线且没有在线的锅炉：直接跳转到温控器界面
                if (app.getCurrentUser().getGateway(0).getThermostats().size() == 1) {
                    // 只有一个温控器——默认前往该温控器
                    Intent intent = new Intent();
                    // Thermostat model "1" gets Thermostat186Activity, and any other model string
                    // gets ThermostatActivity. Both receive 0 for the gateway and thermostat
                    // position extras.
                    if (app.getCurrentUser().getGateway(0).getThermostat(0).getModel().equals("1")){
                        intent.setClass(LoginActivity.this, Thermostat186Activity.class);
                        bottomActivityName = Thermostat186Activity.class.toString();
                    } else {
                        intent.setClass(LoginActivity.this, ThermostatActivity.class);
                        bottomActivityName = ThermostatActivity.class.toString();
                    }
                    intent.putExtra("gatewayPosition", 0);
                    intent.putExtra("thermostatPosition", 0);
                    startActivity(intent);
                } else {
                    // 该网关下温控器数量不为一——默认前往温控器列表
                    Intent intent = new Intent();
                    intent.setClass(LoginActivity.this, ThermostatListActivity.class);
                    intent.putExtra("gatewayPosition", 0);
                    startActivity(intent);
                    bottomActivityName = ThermostatListActivity.class.toString();
                }

            } else {
                // 网关没在线或锅炉在线：跳转到网关界面
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, GatewayActivity.class);
                intent.putExtra("gatewayPosition", 0);
                startActivity(intent);
                bottomActivityName = GatewayActivity.class.toString();
            }
        } else {
            // 该用户网关不止一个
            Intent intent = new Intent();
            intent.setClass(LoginActivity.this, GatewayListActivity.class);
            startActivity(intent);
            bottomActivityName = GatewayListActivity.class.toString();
        }

        // Runs in every branch, after the next screen has been started and before this activity
        // finishes.
        loginPresenter.bindClientId();

        // 获取Bottom页面的类名（去掉"class "前缀）
        int spaceIndex = bottomActivityName.indexOf(" ");
        // Example: Class.toString() gives "class com.velnorio.mydomo.activity.GatewayActivity".
        // The first space is at index 5, so the stored name is
        // "com.velnorio.mydomo.activity.GatewayActivity". In the no-gateway branch the name is
        // empty, indexOf returns -1, and substring(0) keeps it empty.
        bottomActivityName = bottomActivityName.substring(spaceIndex + 1);
        Log.d("Bottom Activity Name", bottomActivityName);
        // 记录到Shared Preference中
        SharedPreferences sharedPreferences = getSharedPreferences("activityManagement", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("bottomActivity", bottomActivityName);
        // commit() writes synchronously, so the name is stored before finish() below closes the
        // screen.
        editor.commit();

        loadingDialog.dismiss();    // 关闭LoadingDialog
        finish();   // 关闭LoginActivity
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The toolbar is green while the activity is paused and transparent again in onResume, the
        // same transparent colour set in onCreate.
        toolbar.setBackgroundColor(PermissionUtil.getColor(this, R.color.cloudwarm_green)); // toolbar背景为绿色
    }

    @Override
    protected void onResume() {
        super.onResume();
        toolbar.setBackgroundColor(Color.parseColor("#00000000"));  // toolbar背景为透明
    }

    @Override
    public void postUpdateDialog() {
        // Posts the runnable to the main-thread handler instead of showing the fragment here, so
        // the dialog is shown on the UI thread whichever thread calls this.
        handler.post(showUpdateTask);
    }

    /**
     * Time of the last back press that showed the hint. Starting at 0 means the first press always
     * falls outside the two-second window.
     */
    private long lastBackPressTime = 0;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {        //监控back_btn键的操作
            long curBackPressTime = System.currentTimeMillis();
            // Example: a press at 10000 ms stores that time and shows the hint. A second press at
            // 11500 ms is 1500 ms later, not over 2000, so the process exits. A second press at
            // 12500 ms would show the hint again instead.
            if (curBackPressTime - lastBackPressTime > 2000) {
                //2秒内第一次back_btn键退出操作
                Snackbar.make(mainLayout, getString(R.string.room_click_again_to_quit),
                        Snackbar.LENGTH_SHORT).show();
                lastBackPressTime = curBackPressTime;
                return true;
            } else {
                // Ends the whole process, not just this activity.
                System.exit(0);
            }
        }
        return super.onKeyUp(keyCode, event);
    }
}
