/*
 * Three-step Wi-Fi provisioning wizard built on the SmartLink multicast library. Step 0 shows
 * EnterKeyFragment for the password, step 1 shows ConfigWifiOIFragment, and step 2 shows
 * WifiConfiguringFragment while SmartLink sends the password and the current SSID. onClick, the
 * connectivity receiver and the SmartLink callbacks keep the step field, the arrow visibility and
 * the fragment in flFragment in step with each other. Losing Wi-Fi or a SmartLink timeout stops
 * SmartLink and returns to step 0; completion shows a Snackbar and finishes. onDestroy stops
 * SmartLink and unregisters the receiver.
 */
package com.velnorio.mydomo.activity;

import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.material.snackbar.Snackbar;
import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;
import com.hiflying.smartlink.v7.MulticastSmartLinker;
import com.velnorio.mydomo.R;
import com.velnorio.mydomo.fragment.ConfigWifiOIFragment;
import com.velnorio.mydomo.fragment.EnterKeyFragment;
import com.velnorio.mydomo.fragment.WifiConfiguringFragment;

public class ConfigWiFiActivity extends MyAppCompatActivity implements OnSmartLinkListener, View.OnClickListener {

    protected MulticastSmartLinker smartLinker;
    private FrameLayout fragmentContainer;
    private EnterKeyFragment enterKeyFragment;
    private WifiConfiguringFragment configuringFragment;
    private ConfigWifiOIFragment wifiInfoFragment;
    private ImageView backButton, nextButton;
    /**
     * 0 means key entry, 1 the info page, 2 configuring; only onClick moves it forward.
     */
    private int step;
    private RelativeLayout rootLayout;
    private BroadcastReceiver networkReceiver;
    /**
     * Created in the constructor, which runs on the main thread, so runnables posted from
     * SmartLink callbacks run on the UI thread.
     */
    private Handler handler;
    private boolean configuring;

    public ConfigWiFiActivity(){
        step = 0;
        configuring = false;
        handler = new Handler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_wifi2);
        initToolbar();
        initViews();
        // The receiver's onReceive runs on the main thread after onCreate returns. By then
        // showEnterKeyFragment has assigned enterKeyFragment, which onReceive calls straight away.
        registerNetworkReceiver();
        showEnterKeyFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops SmartLink and clears its listener, so no SmartLink callback reaches the destroyed
        // activity.
        stopSmartLink();
        try {
            unregisterReceiver(networkReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached from onDestroy, the disconnect path, going back from step 2 and both SmartLink
     * callbacks, including when SmartLink never started. It relies on smartLinker having been set
     * in initViews.
     */
    private void stopSmartLink() {
        smartLinker.setOnSmartLinkListener(null);
        smartLinker.stop();
        configuring = false;
    }

    private void showEnterKeyFragment(){
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        enterKeyFragment = new EnterKeyFragment();
        transaction.replace(R.id.flFragment, enterKeyFragment);
        transaction.commit();
    }

    private void registerNetworkReceiver() {
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = cm.getActiveNetworkInfo();
                // Both no active network and a non-Wi-Fi connection count as disconnected.
                if (netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    // WIFI
                    enterKeyFragment.setConnected(true);
                    nextButton.setVisibility(View.VISIBLE);
                } else {
                    // Aborts any provisioning and forces step 0 with both arrows hidden, since the
                    // SSID sent is read from the current Wi-Fi connection.
                    stopSmartLink();
                    enterKeyFragment.setConnected(false);
                    FragmentTransaction transaction  = getFragmentManager().beginTransaction();
                    step = 0;
                    backButton.setVisibility(View.INVISIBLE);
                    if(enterKeyFragment == null ){
                        enterKeyFragment = new EnterKeyFragment();
                    }
                    transaction.replace(R.id.flFragment, enterKeyFragment);
                    transaction.commit();
                    nextButton.setVisibility(View.INVISIBLE);
                }
            }
        };

        // The three-argument registerReceiver overload exists from VERSION_CODES.O, so older
        // releases use the two-argument form.
        if (android.os.Build.VERSION.SDK_INT>= android.os.Build.VERSION_CODES.O) {
            registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), RECEIVER_EXPORTED);
        } else {
            registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    private void initViews() {
        fragmentContainer = (FrameLayout) findViewById(R.id.flFragment);
        rootLayout = (RelativeLayout) findViewById(R.id.llMain);
        backButton = (ImageView) findViewById(R.id.ivBack);
        nextButton = (ImageView) findViewById(R.id.ivNext);
        backButton.setVisibility(View.INVISIBLE);
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // Shared library instance, so its listener is cleared in stopSmartLink rather than left
        // pointing at this activity.
        smartLinker = MulticastSmartLinker.getInstance();
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onLinked(SmartLinkedModule smartLinkedModule) {

    }

    @Override
    public void onCompleted() {
        // Posted to the main-thread handler so the Snackbar and finish run on the UI thread,
        // whichever thread SmartLink calls from.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Snackbar.make(rootLayout, getString(R.string.configure_wifi_device_config_success_simple), Snackbar.LENGTH_SHORT).show();
                stopSmartLink();
                configuring = false;
                finish();
            }
        });
    }

    @Override
    public void onTimeOut() {
        // Also called directly from onClick when start throws; posting then defers the reset until
        // after that click's own transaction commits.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Snackbar.make(rootLayout, getString(R.string.configure_wifi_timeout), Snackbar.LENGTH_SHORT).show();
                stopSmartLink();
                configuring = false;

                // Returns to step 0 with the next arrow visible, whereas the disconnect path hides
                // it.
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                step = 0;
                backButton.setVisibility(View.INVISIBLE);
                nextButton.setVisibility(View.VISIBLE);
                if (enterKeyFragment == null) {
                    enterKeyFragment = new EnterKeyFragment();
                }
                transaction.replace(R.id.flFragment, enterKeyFragment);
                transaction.commit();
            }
        });
    }

    /**
     * Strips the surrounding double quotes the platform adds to SSIDs; for example, a quoted Home
     * becomes Home. A two-character value such as a pair of quotes, an unquoted value, or a
     * missing WifiManager or WifiInfo is returned unchanged or as an empty string.
     */
    public String getCurrentSsid() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String ssid = "";
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            ssid = wifiInfo != null ? wifiInfo.getSSID() : "";
            if (ssid.length() > 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                return ssid.substring(1, ssid.length() - 1);
            } else {
                return ssid;
            }
        } else {
            return ssid;
        }
    }

    @Override
    public void onClick(View v) {
        // One transaction per click, committed at the end even when no branch replaced a fragment,
        // such as back at step 0 or next at step 2.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        switch (v.getId()) {
            case R.id.ivNext:
                if (step == 0) {
                    step = 1;
                    backButton.setVisibility(View.VISIBLE);
                    if (wifiInfoFragment == null) {
                        wifiInfoFragment = new ConfigWifiOIFragment();
                    }
                    transaction.replace(R.id.flFragment, wifiInfoFragment);
                } else if(step == 1) {
                    step = 2;
                    nextButton.setVisibility(View.INVISIBLE);
                    if (configuringFragment == null) {
                        configuringFragment = new WifiConfiguringFragment();
                    }
                    transaction.replace(R.id.flFragment, configuringFragment);
                    try {
                        smartLinker.setOnSmartLinkListener(this);
                        // The password comes from the step-0 fragment instance kept in
                        // enterKeyFragment across steps; the SSID is the network the phone is on
                        // right now.
                        smartLinker.start(getApplicationContext(), enterKeyFragment.getPassword(), getCurrentSsid());
                        configuring = true;
                    } catch (Exception e) {
                        // onTimeOut only posts its reset, so this click's transaction first shows
                        // configuringFragment, and the posted task then swaps enterKeyFragment
                        // back in.
                        e.printStackTrace();
                        // Reported as SmartLink reports a failed send: back to step 0 for a retry.
                        onTimeOut();
                    }
                }
                break;
            case R.id.ivBack:
                if (step == 1) {
                    step = 0;
                    backButton.setVisibility(View.INVISIBLE);
                    if (enterKeyFragment == null) {
                        enterKeyFragment = new EnterKeyFragment();
                    }
                    transaction.replace(R.id.flFragment, enterKeyFragment);
                } else if (step == 2) {
                    stopSmartLink();
                    step = 1;
                    nextButton.setVisibility(View.VISIBLE);
                    if (wifiInfoFragment == null) {
                        wifiInfoFragment = new ConfigWifiOIFragment();
                    }
                    transaction.replace(R.id.flFragment, wifiInfoFragment);
                }
                break;
        }
        transaction.commit();
    }
}
