/*
 * Base for screens with a side drawer. onCreate inflates the shared drawer layout, places the
 * subclass's getLayoutResId() layout into its main container and fills the drawer header from the
 * current user. Each onResume decides whether the header portrait comes from the per-user local
 * file or from PortraitPresenter, whose PortraitView callbacks either reload the local file or
 * show an error. Drawer items start the matching screens, skipping any that the current activity
 * already is. showAlarm turns a result code into either the alarm dialog or a snackbar.
 */
package com.velnorio.mydomo.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.velnorio.mydomo.R;
import com.velnorio.mydomo.fragment.AlarmNotificationFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import app.util.ErrorMessages;

import app.gateway.PortraitPresenter;

import app.util.FileUtils;

import app.view.PortraitView;

// 带侧滑菜单的Activity的基本类
public abstract class MyNavigationActivity extends MyAppCompatActivity implements PortraitView, NavigationView.OnNavigationItemSelectedListener {

    protected LinearLayout contentLayout;
    protected CircleImageView portraitView;
    protected TextView usernameView;
    protected TextView emailView;
    protected DrawerLayout drawerLayout;

    private PortraitPresenter portraitPresenter;
    private String portraitPath;
    private Context context;
    private Handler handler;
    private Runnable updateTask = new Runnable() {
        @Override
        public void run() {

        }
    };

    /**
     * Layout resource that onCreate inflates into contentLayout; each concrete screen supplies its
     * own.
     */
    protected abstract int getLayoutResId();

    /**
     * Cases: if the server name is not the string "null" and the local name equals it, the local
     * file loads. If the local name differs or is absent, the presenter downloads the portrait. If
     * the server name is "null" and a local name exists, the local file still loads. With neither,
     * the header is left as it is.
     */
    private void refreshPortrait(){

        if (!app.getCurrentUser().getServerPortraitName().equals("null")){

            if (app.getCurrentUser().getLocalPortraitName() !=null ){
                if (app.getCurrentUser().getLocalPortraitName().equals(app.getCurrentUser().getServerPortraitName())){
                    loadLocalPortrait();
                    Log.d("portrait", "get local");
                } else{
                    Log.d("local portrait name", app.getCurrentUser().getLocalPortraitName());
                    Log.d("server portrait name", app.getCurrentUser().getServerPortraitName());
                    Log.d("portrait", "get server");
                    portraitPresenter.loadPortrait();
                }
            } else {
                portraitPresenter.loadPortrait();
                Log.d("portrait", "get server first");
            }
        } else if (app.getCurrentUser().getLocalPortraitName() !=null ){
            loadLocalPortrait();
        }

    }

    private void loadLocalPortrait(){
        // Looks in the per-user portrait path for a jpg file. If none is found or it does not
        // exist, the current image stays.
        File portrait = FileUtils.findFile(portraitPath, "jpg");
        if (portrait != null && portrait.exists()){
            // Cleared first: the view skips a URI it already shows, and a new portrait may reuse the path.
            portraitView.setImageURI(null);
            portraitView.setImageURI(Uri.parse(portrait.getPath()));
        }
    }

    @Override
    public void onLoadPortraitFailed(int resultCodeInt, boolean appError) {
        Snackbar.make(contentLayout, ErrorMessages.getMessage(this, resultCodeInt, appError),
                Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onPortraitUpdated() {
        // After an update report, the header reloads the portrait from the local path.
        loadLocalPortrait();
    }

    public void showAlarm(int resultCodeInt, boolean appError) {
        // Server code 4 opens the alarm dialog instead of a snackbar. A dialog
        // already showing is not stacked, and exceptions from show(), for example after state is
        // saved, are ignored.
        if (resultCodeInt == 4 && ! appError) {
            if (alarmFragment != null) {
                if (alarmFragment.getDialog() != null && alarmFragment.getDialog().isShowing()) {
                    return;
                }
                try {
                    alarmFragment.show(getFragmentManager(), "alarmNotificationFragment");
                } catch (Exception e){
                    // 显示失败时忽略
                }
            }
        } else {
            Snackbar.make(contentLayout, ErrorMessages.getMessage(this, resultCodeInt, appError),
                    Snackbar.LENGTH_SHORT).show();
        }

    }

    /**
     * Created once in onCreate and reused, which lets showAlarm detect a dialog that is already on
     * screen.
     */
    protected AlarmNotificationFragment alarmFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        portraitPresenter = new PortraitPresenter(this);
        context = this;
        handler = new Handler();
        // Needs app.getCurrentUser() set before any navigation screen is created. Portraits are kept per
        // user id.
        portraitPath = FileUtils.imageDir + app.getCurrentUser().getId();

        contentLayout = (LinearLayout) findViewById(R.id.llMain);

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        View headLayout = navigationView.getHeaderView(0);
        portraitView = (CircleImageView) headLayout.findViewById(R.id.civNavPortrait);
        usernameView = (TextView) headLayout.findViewById(R.id.tvNavUsername);
        emailView = (TextView) headLayout.findViewById(R.id.tvNavEmail);
        MenuItem item = navigationView.getMenu().findItem(R.id.nav_info);

        TextView msgTextView = (TextView) item.getActionView().findViewById(R.id.tvMsg);
        // The badge on the info item shows only when the application reports a newer version. It
        // is set once per onCreate.
        msgTextView.setVisibility(app.getApp().isExistNewVersion() ? View.VISIBLE : View.GONE);

        alarmFragment = new AlarmNotificationFragment();

        // 将inflate的布局放入
        View v = getLayoutInflater().inflate(getLayoutResId(), null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Clearing first leaves the subclass layout as the only child of the main container.
        contentLayout.removeAllViews();
        contentLayout.addView(v, params);

        // Runs before the drawer toggle below, which is given the inherited toolbar.
        initToolbar();

        usernameView.setText(app.getCurrentUser().getUsername());
        emailView.setText(app.getCurrentUser().getEmail());

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(toggle);
        // syncState makes the toolbar's drawer indicator match the drawer's current open or closed
        // state.
        toggle.syncState();

        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        Intent intent = new Intent();
        if (id == R.id.nav_account) {
            // Account, help and feedback are skipped when this activity already is that screen, so
            // no second copy is stacked. Wi-Fi and app info always start a new activity.
            if (!(this instanceof UserInfoActivity)) {       // 不是在用户信息界面
                intent.setClass(this, UserInfoActivity.class);
                startActivity(intent);
            }
        } else if (id == R.id.nav_help) {
            if (!(this instanceof FAQActivity)) {
                intent.setClass(this, FAQActivity.class);
                startActivity(intent);
            }
        } else if (id == R.id.nav_wifi) {
            intent.setClass(this, ConfigWiFiActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_send) {
            if (!(this instanceof FeedbackActivity)) {
                intent.setClass(this, FeedbackActivity.class);
                startActivity(intent);
            }
        } else if (id == R.id.nav_info) {
            intent.setClass(this, AppInfoActivity.class);
            startActivity(intent);
        }

        // The drawer closes for every item. Returning false leaves the tapped item unselected in
        // the menu.
        drawerLayout.closeDrawer(GravityCompat.START);
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked on every resume, so the header follows any change to the user's local or
        // server portrait names since the last resume.
        refreshPortrait();
    }

}
