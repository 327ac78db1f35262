/*
 * Shows one gateway's boiler readings and lets the user change its work mode and its heating and
 * hot water targets, reset a locked fault, and pick a weather location. The gateway is chosen by a
 * position extra at creation, and every display and click path reads its boiler object. Each
 * resume asks the presenter for settings, boiler data and gateway data, and the replies come back
 * through the BoilerLocationListener callbacks implemented here. A boiler data reply or failure
 * schedules a one-shot RefreshTask five seconds later on the shared Timer, and that task asks
 * again, so polling runs as a chain while the screen is resumed. User changes raise
 * pendingRequests and update the screen at once, and polling waits until the matching callbacks
 * bring the count back to zero.
 */
package com.velnorio.mydomo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import app.gateway.BoilerPresenter2;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;
import com.velnorio.model.Boiler;
import com.velnorio.model.Gateway;
import com.velnorio.mydomo.R;
import com.velnorio.mydomo.fragment.ChooseLocationFragment;
import com.velnorio.mydomo.widget.LoadingDialog;
import com.velnorio.mydomo.widget.wheel.WheelView;

import java.util.Timer;
import java.util.TimerTask;

import app.view.BoilerLocationListener;
import app.util.PermissionUtil;
import com.velnorio.mydomo.widget.wheel.WheelAdapter;

public class BoilerActivity extends MyNavigationActivity implements BoilerLocationListener {

    protected Gateway gateway;
    /**
     * Looked up once in onCreate. The screen shows whatever values this object holds when a
     * callback runs, and the click handlers decide what to send from the same object.
     */
    protected Boiler boiler;
    protected BoilerPresenter2 presenter;
    protected LinearLayout boilerLayout;
    protected TextView heatingTempText, pressureText, targetTempText,
            dhwTargetText, heatingStatusText, flameText, errorText,
            outdoorTempText, locationText, dhwTempText;
    protected ImageView heatingIcon, flameIcon, errorIcon, rsIcon, weatherIcon, heatingTargetIcon;
    protected RelativeLayout winterLayout, summerLayout, standbyLayout, weatherLayout, heatingOnlyLayout;
    protected LinearLayout setTempLayout, dhwLayout;
    /**
     * Indexed by work mode: 0 winter, 1 summer, 2 standby, 3 heating only. This order matches the
     * cases in updateWorkModeColors, showWorkModeChanged and ButtonClickListener.
     */
    protected View[] redLines = new View[4];
    protected LoadingDialog loadingDialog;
    protected Timer timer;
    /**
     * Holds the latest scheduled poll. scheduleRefresh cancels it before replacing it, so replies
     * that arrive close together do not stack up extra polls.
     */
    protected RefreshTask refreshTask;
    protected int gatewayPosition;
    BottomSheetBehavior bottomSheetBehavior;
    private View bottomSwitch, bottomSheet;
    ImageView arrowIcon;
    private View dhwIconCurrent,dhwValueCurrent,heatingIconCurrent,heatingValueCurrent,pressureIcon
    ,pressureValue,dhwIcon;
    /**
     * Counts work mode and target temperature changes that were sent and have no answer yet. Each
     * click path adds one, and the matching success or error callback subtracts one. RefreshTask
     * polls only while the count is zero.
     */
    int pendingRequests = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0, the first gateway, when the extra is missing. The toolbar menu passes the
        // same value on to the screens it opens.
        gatewayPosition = getIntent().getIntExtra("gatewayPosition", 0);
        gateway = app.getCurrentUser().getGateway(gatewayPosition);
        boiler = gateway.getBoiler();
        presenter = new BoilerPresenter2(this);
        // bindViews has to run before setupListeners, which attaches to the views it finds. It
        // also creates the loadingDialog that is shown a few lines below.
        bindViews();
        setupListeners();
        // Shown until the first boiler data arrives. It is dismissed in refreshBoilerData, or in
        // onBoilerDataError.
        loadingDialog.show();
        // Passing true makes the timer thread a daemon, so it does not keep the process alive. The
        // timer exists before onResume sends the first request, whose reply calls scheduleRefresh.
        timer = new Timer(true);
        toolbar.setTitle(gateway.getName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer thread and drops any RefreshTask that is still waiting.
        timer.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent on every resume, not only the first, so data is fetched again after returning from
        // another screen. The boiler data reply also restarts the polling chain, which RefreshTask
        // ends while the screen is not resumed.
        presenter.requestSettings();
        presenter.requestBoilerData();
        presenter.refreshGatewayData();
    }


    /**
     * Plain lookups against the layout from getLayoutResId. A cast throws ClassCastException at
     * once if an id refers to a view of another type.
     */
    protected void bindViews(){
        boilerLayout = (LinearLayout) findViewById(R.id.boilerLayout);
        heatingTempText = (TextView) findViewById(R.id.tvHeatingCurrentTemp);
        pressureText = (TextView) findViewById(R.id.tvPressure);
        targetTempText = (TextView) findViewById(R.id.tvSetTemperature);
        dhwTargetText = (TextView) findViewById(R.id.tvTempDomesticTarget);
        heatingStatusText = (TextView) findViewById(R.id.tvHeating);
        flameText = (TextView) findViewById(R.id.tvFlame);
        errorText = (TextView) findViewById(R.id.tvError);
        outdoorTempText = (TextView) findViewById(R.id.tvTempOut);
        locationText = (TextView) findViewById(R.id.tvLocation);
        dhwTempText = (TextView) findViewById(R.id.tvDhwTemp);

        heatingIcon = (ImageView) findViewById(R.id.ivHeating);
        flameIcon = (ImageView) findViewById(R.id.ivFlame);
        errorIcon = (ImageView) findViewById(R.id.ivError);
        rsIcon = (ImageView) findViewById(R.id.ivRS);
        weatherIcon = (ImageView) findViewById(R.id.ivWeather);
        heatingTargetIcon = (ImageView) findViewById(R.id.ivHeatingTargetTempSet);

        // The order here must match the work mode indexes used by updateWorkModeColors.
        redLines[0] = findViewById(R.id.vWinterRedLine);
        redLines[1] = findViewById(R.id.vSummerRedLine);
        redLines[2] = findViewById(R.id.vStandbyRedLine);
        redLines[3] = findViewById(R.id.vHeatingOnlyRedLine);

        winterLayout = (RelativeLayout) findViewById(R.id.rlWinter);
        summerLayout = (RelativeLayout) findViewById(R.id.rlSummer);
        standbyLayout = (RelativeLayout) findViewById(R.id.rlStandby);
        heatingOnlyLayout = (RelativeLayout) findViewById(R.id.rlHeatingOnly);
        setTempLayout = (LinearLayout) findViewById(R.id.llSetTemperature);
        dhwLayout = (LinearLayout) findViewById(R.id.llTempDomestic);
        weatherLayout = (RelativeLayout) findViewById(R.id.rlWeather);
        bottomSwitch = findViewById(R.id.bottomSwitch);
        bottomSheet = findViewById(R.id.llBoilerMode);
        arrowIcon = (ImageView) findViewById(R.id.ivArrow);
        dhwIconCurrent = findViewById(R.id.iconDHWCurrent);
        dhwValueCurrent= findViewById(R.id.valueDHWCurrent);
        heatingIconCurrent= findViewById(R.id.iconHeatingCurrent);
        heatingValueCurrent= findViewById(R.id.valueHeatingCurrent);
        pressureIcon= findViewById(R.id.iconPressure);
        pressureValue= findViewById(R.id.valuePressure);
        dhwIcon= findViewById(R.id.iconDHW);

        // Created here, but shown only in onCreate, once per screen instance.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(getString(R.string.public_loading));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_boiler;
    }
    @Override
    protected void initToolbar() {
        super.initToolbar();
        // Both items open a screen for the same gateway by passing gatewayPosition on. The
        // listener returns false for every item, including the two it handles.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()){
                    case R.id.muTechnical:{
                        Intent intent = new Intent();
                        intent.setClass(BoilerActivity.this, BoilerTechnicalActivity.class);
                        intent.putExtra("gatewayPosition", gatewayPosition);
                        startActivity(intent);
                        break;
                    }
                    case R.id.muGatewayInfo:{
                        Intent intent = new Intent();
                        intent.setClass(BoilerActivity.this, GatewayInfoActivity.class);
                        intent.putExtra("gatewayPosition", gatewayPosition);
                        startActivity(intent);
                        break;
                    }
                }
                return false;
            }
        });
    }

    protected void setupListeners(){
        // One listener serves every clickable area and dispatches on the view id.
        ButtonClickListener listener = new ButtonClickListener();
        winterLayout.setOnClickListener(listener);
        summerLayout.setOnClickListener(listener);
        standbyLayout.setOnClickListener(listener);
        heatingOnlyLayout.setOnClickListener(listener);
        rsIcon.setOnClickListener(listener);
        setTempLayout.setOnClickListener(listener);
        dhwLayout.setOnClickListener(listener);
        weatherLayout.setOnClickListener(listener);
        bottomSwitch.setOnClickListener(listener);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        // The arrow follows only the settled states: collapsed points up and expanded points down.
        // Dragging, settling and hidden leave the arrow unchanged.
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View view, float slideOffset) {

            }

            @Override
            public void onStateChanged(View view, int newState) {
                switch (newState) {
                    case BottomSheetBehavior.STATE_COLLAPSED: {
                        arrowIcon.setImageResource(R.drawable.upward_arrow);
                        break;
                    }
                    case BottomSheetBehavior.STATE_EXPANDED: {
                        arrowIcon.setImageResource(R.drawable.downward_arrow);
                        break;
                    }
                }
            }
        });

    }

    /**
     * The wheel is cyclic, so scrolling past the last value continues at the first. defaultIndex
     * must lie within values, which is why the callers reduce it with a modulo first.
     */
    protected void setupWheel(WheelView wheel, String[] values, int defaultIndex) {
        wheel.setAdapter(new WheelAdapter(values));
        wheel.setCurrentItem(defaultIndex);
        wheel.setCyclic(true);
        wheel.setInterpolator(new AnticipateOvershootInterpolator());
    }
    /**
     * Returns the selected item as its text, for example "45". The callers send that text to the
     * presenter without parsing it.
     */
    protected String getWheelValue(WheelView wheel) {
        return wheel.getCurrentItemValue();
    }
    /**
     * Marks one of the four mode tiles. The tile at index gets the dark green background and a
     * visible red line, and the others get light green with hidden lines. An index outside 0 to 3
     * hides every red line and leaves all backgrounds as they were. Called from refreshBoilerData
     * with the stored mode, and from clicks before the reply arrives.
     */
    protected void updateWorkModeColors(int index) {
        for(int i = 0; i < redLines.length; i++) {
            redLines[i].setVisibility(i == index ? View.VISIBLE : View.INVISIBLE);
        }
        switch (index) {
            case 0: {
                winterLayout.setBackgroundColor(PermissionUtil.getColor(this, R.color.cloudwarm_green_dark));
                summerLayout.setBackgroundColor(PermissionUtil.getColor(this, R.color.cloudwarm_green));
                standbyLayout.setBackgroundColor(PermissionUtil.getColor(this, R.color.cloudwarm_green));
                heatingOnlyLayout.setBackgroundColor(PermissionUtil.getColor(this, R.color.cloudwarm_green));
                break;
            }
            case 1: {
                winterLayout.setBackgroundColor(PermissionUtil.getColor(this, R.color.cloudwarm_green));
                summerLayout.setBackgroundColor(PermissionUtil.getColor(this, R.color.cloudwarm_green_dark));
                standbyLayout.setBackgroundColor(PermissionUtil.getColor(this, R.color.cloudwarm_green));
                heatingOnlyLayout.setBackgroundColor(PermissionUtil.getColor(this, R.color.cloudwarm_green));
                break;
            }
            case 2: {
                winterLayout.setBackgroundColor(PermissionUtil.getColor(this, R.color.cloudwarm_green));
                summerLayout.setBackgroundColor(PermissionUtil.getColor(this, R.color.cloudwarm_green));
                standbyLayout.setBackgroundColor(PermissionUtil.getColor(this, R.color.cloudwarm_green_dark));
                heatingOnlyLayout.setBackgroundColor(PermissionUtil.getColor(this, R.color.cloudwarm_green));
                break;
            }
            case 3: {
                winterLayout.setBackgroundColor(PermissionUtil.getColor(this, R.color.cloudwarm_green));
                summerLayout.setBackgroundColor(PermissionUtil.getColor(this, R.color.cloudwarm_green));
                standbyLayout.setBackgroundColor(PermissionUtil.getColor(this, R.color.cloudwarm_green));
                heatingOnlyLayout.setBackgroundColor(PermissionUtil.getColor(this, R.color.cloudwarm_green_dark));
                break;
            }
        }
    }
    /**
     * Called from UI thread callbacks and also from RefreshTask on the timer thread. A TimerTask
     * cannot be scheduled twice, so each call builds a new one. Cancelling the old one first
     * leaves only the newest five second wait active.
     */
    protected void scheduleRefresh() {
        if(refreshTask != null){
            refreshTask.cancel();
        }
        refreshTask = new RefreshTask();
        // The timer is cancelled at destroy; a reply that lands later schedules nothing.
        if (!isDestroyed()) timer.schedule(refreshTask, 5000);
    }
    /**
     * Paints the boiler object into the views, then closes the loading dialog and schedules the
     * next poll. Each of the four readings is hidden instead of written once it passes its limit.
     * For example, a system pressure of 30 is above 25, so the pressure icon and value become
     * invisible.
     */
    @Override
    public void refreshBoilerData() {
        // hide readings that are out of range
        if (boiler.getHeatingCurrentTemperature() > 3000){
            hideHeatingCurrent();
        }else{
            heatingTempText.setText(String.valueOf(boiler.getHeatingCurrentTemperature()));
        }
        // hide pressure
        if(boiler.getSystemPressure() > 25){
            hidePressure();
        }else{
            pressureText.setText(String.valueOf(boiler.getSystemPressure()));
        }
        // If the getter returns a fractional value, the cast keeps only the whole part, so 45.7
        // shows as 45.
        targetTempText.setText(String.valueOf((int)boiler.getHeatingTargetTemperature()));

        if(boiler.getDhwTargetTemperature() > 3000){
            hideDhwTarget();
        }else{
            dhwTargetText.setText(String.valueOf(boiler.getDhwTargetTemperature()));
        }
        if(boiler.getDhwCurrentTemperature() > 3000){
            hideDhwCurrent();
        }else{
            dhwTempText.setText(String.valueOf(boiler.getDhwCurrentTemperature()));
        }

        // Repaints the mode tiles from the stored mode on every reply, not only when the mode
        // changes.
        updateWorkModeColors(boiler.getWorkMode());
        heatingStatusText.setText(getString(boiler.isHeatingStatus() ? R.string.boiler_heating_status_heating : R.string.boiler_heating_status_stop));
        flameText.setText(getString(boiler.isFlameStatus() ? R.string.boiler_tech_have_flame : R.string.boiler_tech_no_flame));
        heatingIcon.setImageResource(boiler.isHeatingStatus() ? R.drawable.heating_enable : R.drawable.heating_disable);
        flameIcon.setImageResource(boiler.isFlameStatus() ? R.drawable.flame : R.drawable.noflame);
        // Faults follow a fixed precedence: flame error, then pressure error, then heating
        // temperature error, each shown with its short code in orange. Only when none of these is
        // set does the general status decide. It shows the normal text in grey, or "E" followed by
        // the error code in orange, so code 12 gives "E12".
        if (boiler.isFlameError()){
            errorText.setText("AQ");
            errorText.setTextColor(PermissionUtil.getColor(this, R.color.cloudwarm_orange));
            errorIcon.setImageResource(R.drawable.error);
        }else if (boiler.isPressureError()){
            errorText.setText("AP");
            errorText.setTextColor(PermissionUtil.getColor(this, R.color.cloudwarm_orange));
            errorIcon.setImageResource(R.drawable.error);
        }else if (boiler.isHeatingTempError()){
            errorText.setText("At");
            errorText.setTextColor(PermissionUtil.getColor(this, R.color.cloudwarm_orange));
            errorIcon.setImageResource(R.drawable.error);
        }else{
            if (!boiler.isErrorStatus()){
                errorText.setText(getString(R.string.boiler_normal));
                errorText.setTextColor(PermissionUtil.getColor(this, R.color.cloudwarm_grey));
                errorIcon.setImageResource(R.drawable.normal);
            }else{
                errorText.setText("E" + boiler.getErrorCode());
                errorText.setTextColor(PermissionUtil.getColor(this, R.color.cloudwarm_orange));
                errorIcon.setImageResource(R.drawable.error);
            }

        }
        // The auto setting hides the adjust icon. The click handler opens the dialog only for the
        // manual setting, so any other option keeps the icon visible but the tap does nothing.
        if(boiler.getHeatingTargetTempSettingOptions()==Boiler.AUTO_TEMP_SETTING){
            heatingTargetIcon.setVisibility(View.INVISIBLE);
        }else{
            heatingTargetIcon.setVisibility(View.VISIBLE);
        }

        // The dismiss call sits in a try so that an exception from it cannot skip scheduleRefresh,
        // which keeps the poll chain going.
        try{
            loadingDialog.dismiss();
        }catch (Exception e){
        }
        scheduleRefresh();
    }
    /**
     * Each hide helper sets its views to INVISIBLE rather than GONE, so they keep their space and
     * the layout does not shift.
     */
    private void hidePressure() {
        pressureIcon.setVisibility(View.INVISIBLE);
        pressureValue.setVisibility(View.INVISIBLE);
    }

    private void hideHeatingCurrent() {
        heatingIconCurrent.setVisibility(View.INVISIBLE);
        heatingValueCurrent.setVisibility(View.INVISIBLE);
    }

    /**
     * dhwLayout is also the tap target for the hot water dialog. Once it is invisible, that dialog
     * can no longer be opened.
     */
    private void hideDhwTarget() {
        dhwIcon.setVisibility(View.INVISIBLE);
        dhwLayout.setVisibility(View.INVISIBLE);
    }

    private void hideDhwCurrent() {
        dhwIconCurrent.setVisibility(View.INVISIBLE);
        dhwValueCurrent.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDhwTargetSet() {
        // Closes one pending change, which lets RefreshTask poll again once the count reaches
        // zero.
        pendingRequests--;
        Snackbar.make(contentLayout, R.string.public_set_successfully, Snackbar.LENGTH_SHORT).show();
    }
    @Override
    public void onHeatingTargetSet() {
        pendingRequests--;
        Snackbar.make(contentLayout, R.string.public_set_successfully, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onLocationSet() {
        // Location changes are not counted in pendingRequests, so polling keeps running while one
        // is in progress.
        Snackbar.make(contentLayout, getString(R.string.public_set_successfully), Snackbar.LENGTH_SHORT).show();
        presenter.refreshGatewayData();
    }

    @Override
    public void onLocationError(int code, boolean appError) {}

    @Override
    public void onWorkModeError(int code, boolean appError) {
        // Failures also close their pending change, so a rejected request does not block polling.
        pendingRequests--;
        showAlarm(code, appError);
    }

    /**
     * Handled like a reply as far as the poll chain goes: the dialog closes and the next poll is
     * scheduled, so a failed fetch is retried five seconds later.
     */
    @Override
    public void onBoilerDataError(int code, boolean appError) {
        try {
            loadingDialog.dismiss();
        } catch (Exception e) {}
        showAlarm(code, appError);
        scheduleRefresh();
    }
    @Override
    public void onHeatingTargetError(int code, boolean appError) {
        pendingRequests--;
        showAlarm(code, appError);
    }

    @Override
    public void onNoOpResult(int code, boolean appError) {

    }

    @Override
    public void onDhwTargetError(int code, boolean appError) {
        pendingRequests--;
        showAlarm(code, appError);
    }

    @Override
    public void onDataRefreshed() {

    }

    @Override
    public int getGatewayPosition() {
        return gatewayPosition;
    }
    @Override
    public void updateWeatherIcon() {
        // The temperature is written whatever the source is.
        outdoorTempText.setText(String.valueOf(gateway.getOutdoorTemperature()));
        // Source 0 shows the gateway location and an icon chosen from the weather code, and the
        // day and night variants of a code share one drawable. A code that is not listed leaves
        // the previous icon in place. Any other source shows the generic outdoor icon and leaves
        // locationText as it was.
        if (gateway.getOutdoorTempSource() == 0) {
            locationText.setText(gateway.getLocation());
            switch (gateway.getOutdoorWeather()) {
                case "01d": weatherIcon.setImageResource(R.drawable.weather_sun);   break;
                case "01n": weatherIcon.setImageResource(R.drawable.weather_sun);   break;
                case "02d": weatherIcon.setImageResource(R.drawable.weather_cloud); break;
                case "02n": weatherIcon.setImageResource(R.drawable.weather_cloud); break;
                case "03d": weatherIcon.setImageResource(R.drawable.weather_scattered); break;
                case "03n": weatherIcon.setImageResource(R.drawable.weather_scattered); break;
                case "04d": weatherIcon.setImageResource(R.drawable.weather_scattered); break;
                case "04n": weatherIcon.setImageResource(R.drawable.weather_scattered); break;
                case "50d": weatherIcon.setImageResource(R.drawable.weather_scattered); break;
                case "50n": weatherIcon.setImageResource(R.drawable.weather_scattered); break;
                case "13d": weatherIcon.setImageResource(R.drawable.weather_snow); break;
                case "13n": weatherIcon.setImageResource(R.drawable.weather_snow); break;
                case "09d": weatherIcon.setImageResource(R.drawable.weather_rain); break;
                case "09n": weatherIcon.setImageResource(R.drawable.weather_rain); break;
                case "10d": weatherIcon.setImageResource(R.drawable.weather_rain); break;
                case "10n": weatherIcon.setImageResource(R.drawable.weather_rain); break;
                case "11d": weatherIcon.setImageResource(R.drawable.weather_rain); break;
                case "11n": weatherIcon.setImageResource(R.drawable.weather_rain); break;
            }
        } else {
            weatherIcon.setImageResource(R.drawable.outdoor_temp);
        }
    }

    @Override
    public void onWeatherError(int errorCode, boolean appError) {
        // Either way the temperature reads "--". Source 1 also switches to the generic icon and
        // blanks the location. Any other source keeps the current icon and writes the gateway's
        // location again.
        if(gateway.getOutdoorTempSource() == 1){
            outdoorTempText.setText("--");
            weatherIcon.setImageResource(R.drawable.outdoor_temp);
            locationText.setText("");
        }else{
            outdoorTempText.setText("--");
            locationText.setText(gateway.getLocation());
        }
    }

    @Override
    public void showWorkModeChanged() {
        // Closes the pending mode change and names the mode now stored in boiler. A mode outside 0
        // to 3 leaves the message empty.
        pendingRequests--;
        String message = "";
        switch (boiler.getWorkMode()) {
            case 0: message = getString(R.string.boiler_changed_to_winter);break;
            case 1: message = getString(R.string.boiler_changed_to_summer);break;
            case 2: message = getString(R.string.boiler_changed_to_standby);break;
            case 3: message = getString(R.string.boiler_changed_to_heating_only);break;
        }
        Snackbar snackbar = Snackbar.make(contentLayout, message, Snackbar.LENGTH_SHORT);
        snackbar.show();
    }
    /**
     * A one-shot task. The next poll is scheduled by the reply to requestBoilerData, not by this
     * task. When the screen is not resumed, the task neither requests nor reschedules, so the
     * chain stays stopped until onResume.
     */
    protected class RefreshTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's thread, not the UI thread. A tick skipped while a change is
            // pending tries again 5 seconds later.
            if(isResumed && pendingRequests == 0){
                Log.d("Refresh", "BoilerData");
                presenter.requestBoilerData();
            } else if (isResumed) scheduleRefresh();
        }
    }
 

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_boiler, menu);
        return true;
    }
    @Override
    public void setLocation(String country, String countryCode, String province, String city, String owmId, String zip) {
        presenter.updateWeatherLocation(country,countryCode,province,city,owmId,zip);
    }

    protected class ButtonClickListener implements  android.view.View.OnClickListener{
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.bottomSwitch: {
                    // Any state other than expanded, including dragging or hidden, moves the sheet
                    // to expanded.
                    bottomSheetBehavior.setState(bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED ? BottomSheetBehavior.STATE_COLLAPSED : BottomSheetBehavior.STATE_EXPANDED);
                    break;
                }
                case R.id.rlWinter: {
                    // Tapping the mode already stored does nothing. Otherwise the count is raised
                    // so polling pauses, and the tile is repainted before the presenter answers.
                    // The same pattern repeats for the other three modes.
                    if (boiler.getWorkMode() != 0) {
                        pendingRequests++;
                        updateWorkModeColors(0);
                        presenter.setWorkMode(0);
                    }
                    break;
                }
                case R.id.rlSummer: {
                    if (boiler.getWorkMode() != 1) {
                        pendingRequests++;
                        updateWorkModeColors(1);
                        presenter.setWorkMode(1);
                    }
                    break;
                }
                case R.id.rlStandby: {
                    if (boiler.getWorkMode() != 2) {
                        pendingRequests++;
                        updateWorkModeColors(2);
                        presenter.setWorkMode(2);
                    }
                    break;
                }
                case R.id.rlHeatingOnly: {
                    if (boiler.getWorkMode() != 3) {
                        pendingRequests++;
                        updateWorkModeColors(3);
                        presenter.setWorkMode(3);
                    }
                    break;
                }
                case R.id.ivRS: {
                    // A reset is sent only for a fault that is both present and locked. An
                    // unlocked fault, or no fault at all, only shows a message.
                    if (boiler.isErrorStatus()) {
                        if (boiler.isErrorLocked()) {
                            presenter.resetBoiler();
                            Snackbar.make(contentLayout, R.string.boiler_sent_reset_signal, Snackbar.LENGTH_SHORT).show();
                        } else {
                            Snackbar.make(contentLayout, R.string.boiler_repair_automatically, Snackbar.LENGTH_SHORT).show();
                        }
                    } else {
                        Snackbar.make(contentLayout, R.string.boiler_normal, Snackbar.LENGTH_SHORT).show();
                    }
                    break;
                }
                case R.id.llSetTemperature:{
                    if(boiler.getHeatingTargetTempSettingOptions()==Boiler.MANUAL_TEMP_SETTING){
                        View heatingSetLayout = LayoutInflater.from(BoilerActivity.this).inflate(R.layout.dialog_adjust_heating_target_temp, null);
                        final AlertDialog dialog = new AlertDialog.Builder(BoilerActivity.this).setView(heatingSetLayout).show();
                        final WheelView wheel = (WheelView) heatingSetLayout.findViewById(R.id.passw_1);
                        // The list runs from 30 up to the boiler's maximum, inclusive. With a
                        // maximum of 80 this gives 51 items, "30" to "80".
                        int maxItem = (boiler.getMaxHeatingTargetTemperature() - 30) + 1;
                        String[] items = new String[maxItem];
                        for (int i = 0; i < maxItem; i++) items[i] = String.valueOf(i + 30);
                        // The index is the offset from 30. For example, a target of 45 selects
                        // index 15, which is "45"; a target below 30 selects "30".
                        int defaultIndex = Math.max((int) boiler.getHeatingTargetTemperature() - 30, 0);
                        // Keeps the index inside the list. With a maximum of 80, a target of 85
                        // gives 55, and 55 % 51 is 4, which selects "34".
                        defaultIndex = defaultIndex % maxItem;
                        setupWheel(wheel, items, defaultIndex);
                        ImageView cancel = (ImageView) heatingSetLayout.findViewById(R.id.ivCancel);
                        ImageView confirm = (ImageView) heatingSetLayout.findViewById(R.id.ivConfirm);
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                            }
                        });
                        confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Raises the count before sending. The picked text is shown at
                                // once, without waiting for the reply.
                                pendingRequests++;
                                presenter.setHeatingTargetTemperature(getWheelValue(wheel));
                                targetTempText.setText(getWheelValue(wheel));
                                dialog.cancel();
                            }
                        });
                    }

                    break;
                }
                case R.id.llTempDomestic:{
                    View dhwSetLayout = LayoutInflater.from(BoilerActivity.this).inflate(R.layout.dialog_adjust_dhw_target_temp, null);
                    final AlertDialog dialog = new AlertDialog.Builder(BoilerActivity.this).setView(dhwSetLayout).show();
                    final WheelView wheel = (WheelView) dhwSetLayout.findViewById(R.id.passw_1);
                    // A fixed list of 31 values from 30 to 60, built without reference to any
                    // boiler limit.
                    String[] items = {
                            "30", "31", "32", "33", "34", "35", "36", "37", "38", "39",
                            "40", "41", "42", "43", "44", "45", "46", "47", "48", "49",
                            "50", "51", "52", "53", "54", "55", "56", "57", "58", "59",
                            "60"
                    };
                    // For example, a hot water target of 50 selects index 20, which is "50"; a
                    // target below 30 selects "30".
                    int defaultIndex = Math.max(boiler.getDhwTargetTemperature()-30, 0);
                    // A target above 60 wraps around. For example, 65 gives index 35, and 35 % 31
                    // is 4, which selects "34".
                    defaultIndex = defaultIndex%31;
                    setupWheel(wheel, items, defaultIndex);
                    ImageView cancel = (ImageView) dhwSetLayout.findViewById(R.id.ivCancel);
                    ImageView confirm = (ImageView) dhwSetLayout.findViewById(R.id.ivConfirm);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                    confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Raises the count before sending, and shows the same text right away,
                            // as the heating dialog does.
                            pendingRequests++;
                            String value = getWheelValue(wheel);
                            presenter.setDhwTargetTemperature(value);
                            dhwTargetText.setText(value);
                            dialog.cancel();
                        }
                    });
                    break;
                }
                case R.id.rlWeather: {
                    // The chooser opens only when the outdoor reading comes from source 0, the
                    // same case in which updateWeatherIcon shows the location.
                    if (gateway.getOutdoorTempSource() == 0) {
                        ChooseLocationFragment chooseLocationFragment = new ChooseLocationFragment();
                        chooseLocationFragment.show(getFragmentManager(), "chooseLocationFragment");
                    }
                    break;
                }
            }


        }
    }

}
