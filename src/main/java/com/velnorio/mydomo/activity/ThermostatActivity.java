/*
 * Shows and controls one thermostat of a gateway: its current and set temperatures, work mode,
 * heating state, boiler notices, the day's 48-slot program and the outdoor weather. Loads go
 * through ThermostatPresenter, and results come back as ThermostatView2 callbacks that redraw the
 * views. Mode buttons and the temperature wheel dialog send set requests and redraw at once, while
 * pendingRequests keeps status redraws and polls from overwriting that state until the replies
 * arrive. Each status reply or status error schedules a one-shot Timer poll 5 seconds later, which
 * runs only while resumed. onCreate binds the views and shows a loading dialog, which closes once
 * both status and program have loaded. Turning the phone from portrait to landscape opens the
 * program screen.
 */
package com.velnorio.mydomo.activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;
import com.velnorio.model.Boiler;
import com.velnorio.model.Gateway;
import com.velnorio.model.Thermostat;
import com.velnorio.mydomo.R;
import com.velnorio.mydomo.fragment.ChooseLocationFragment;
import com.velnorio.mydomo.fragment.TimeZoneFragment;
import com.velnorio.mydomo.widget.BarView48;
import com.velnorio.mydomo.widget.LoadingDialog;
import com.velnorio.mydomo.widget.wheel.WheelView;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import app.gateway.ThermostatPresenter;
import app.view.ThermostatView2;
import com.velnorio.mydomo.widget.wheel.WheelAdapter;
import com.velnorio.mydomo.widget.wheel.WheelChangeListener;

public class ThermostatActivity extends MyNavigationActivity implements ThermostatView2 {
    /**
     * Local time read once in onCreate; it picks the program day to load and the half-hour slot to
     * highlight and scroll to.
     */
    private int currentWeekday = 0;
    private int currentHour = 0;
    private int currentMinute = 0;
    /**
     * List positions from the launching intent, used to find the gateway and thermostat and passed
     * on to every screen this one opens.
     */
    private int gatewayPosition;
    private int thermostatPosition;
    /**
     * Both flags must be true before the loading dialog is dismissed; status and program replies
     * can arrive in either order.
     */
    private boolean statusLoaded = false;
    private boolean programLoaded = false;
    /**
     * Counts set requests still in flight. It goes up before each set call and down in
     * onTemperatureSet, onTemperatureError, onWorkModeError and onModeChanged. While it is above zero,
     * status updates leave the views alone and the refresh task skips loading, so the state shown
     * after a click is not replaced by an older reading.
     */
    private int pendingRequests = 0;
    private Gateway gateway;
    private Thermostat thermostat;
    private ThermostatPresenter thermostatPresenter;
    private RefreshTask refreshTask;
    private Timer refreshTimer;
    private OrientationEventListener orientationListener;
    /**
     * Set once the device is seen held upright (orientation within 30 degrees of 0); a later turn
     * to about 270 then opens the program screen. Reset in onPause.
     */
    boolean rotatedToPortrait = false;
    /**
     * Keeps the orientation listener from opening the program screen more than once per resume;
     * cleared in onResume.
     */
    boolean programOpened = false;

    private LinearLayout mainLayout;
    private BarView48 programBar;
    private HorizontalScrollView programScroll;
    private TextView setTempText;
    private TextView currentTempText;
    private TextView outdoorTempText;
    private TextView locationText;
    private TextView heatingText;
    private TextView heatingText2;
    private TextView heatingText3;
    private TextView noticeText;

    private LinearLayout programLayout;
    private LinearLayout manualLayout;
    private LinearLayout offLayout;
    private LinearLayout weatherLayout;
    private RelativeLayout manualButton;
    private RelativeLayout timingButton;
    private RelativeLayout standbyButton;
    private View manualRedLine;
    private View timingRedLine;
    private View standbyRedLine;
    private LinearLayout tempSettingLayout;
    private LinearLayout heating2Layout;

    private ImageView tempSettingIcon;
    private ImageView weatherIcon;
    private ImageView heatingIcon;
    private ImageView heatingIcon2;
    private ImageView heatingIcon3;
    private LinearLayout tempOffLayout;
    private View bottomSwitch;
    private View model276Layout;
    ImageView arrowIcon;
    BottomSheetBehavior bottomSheetBehavior;
    private LoadingDialog loadingDialog;
    /**
     * showAnimation grows a layout vertically from zero height over 200 ms; hideAnimation shrinks
     * both axes to zero.
     */
    private ScaleAnimation showAnimation;
    private ScaleAnimation hideAnimation;

    /**
     * Fills the three time fields from the phone's default calendar.
     */
    private void readCurrentTime() {
        Calendar calendar = Calendar.getInstance();

        // DAY_OF_WEEK counts Sunday as 1, so the minus one gives Sunday 0 through Saturday 6.
        currentWeekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;//星期一是2、星期二是3、、、、
        currentHour = calendar.get(Calendar.HOUR_OF_DAY);//时
        currentMinute = calendar.get(Calendar.MINUTE);//分
    }

    /**
     * Built once here; updateModeView plays showAnimation on the layout of the mode just chosen.
     */
    private void createAnimations() {
        showAnimation = new ScaleAnimation(1f, 1f, 0f, 1f);
        showAnimation.setDuration(200);
        hideAnimation = new ScaleAnimation(1f, 0f, 1f, 0f);
        hideAnimation.setDuration(200);
    }

    /**
     * The wheel is cyclic, so scrolling past the last value wraps to the first; index is the
     * starting position in values.
     */
    private void setupWheel(WheelView wheelView, String[] values, int index) {
        wheelView.setAdapter(new WheelAdapter(values));
        wheelView.setCurrentItem(index);
        wheelView.setCyclic(true);
        wheelView.setInterpolator(new AnticipateOvershootInterpolator());
    }

    /**
     * Must run before setupListeners and before any presenter callback, since both use these
     * fields; it also creates the loading dialog that onCreate shows.
     */
    private void bindViews() {
        this.mainLayout = (LinearLayout) findViewById(R.id.mainLinearLayout);
        this.programBar = (BarView48) findViewById(R.id.bvProgram);
        this.programScroll = (HorizontalScrollView) findViewById(R.id.hsvProgram);
        this.setTempText = (TextView) findViewById(R.id.tvTempSet);
        this.currentTempText = (TextView) findViewById(R.id.tvTempNow);
        this.outdoorTempText = (TextView) findViewById(R.id.tvTempOut);
        this.locationText = (TextView) findViewById(R.id.tvLocation);


        this.programLayout = (LinearLayout) findViewById(R.id.llProgram);
        this.offLayout = (LinearLayout) findViewById(R.id.llOff);
        this.manualLayout = (LinearLayout) findViewById(R.id.llManual);
        this.manualButton = (RelativeLayout) findViewById(R.id.rlManualButton);
        this.timingButton = (RelativeLayout) findViewById(R.id.rlTimingButton);
        this.standbyButton = (RelativeLayout) findViewById(R.id.rlStandbyButton);
        this.manualRedLine = findViewById(R.id.vManualRedLine);
        this.timingRedLine = findViewById(R.id.vTimingRedLine);
        this.standbyRedLine = findViewById(R.id.vStandbyRedLine);

        this.tempSettingLayout = (LinearLayout) findViewById(R.id.llTempSetting);
        this.heating2Layout = (LinearLayout) findViewById(R.id.llHeating2);
        this.tempSettingIcon = (ImageView) findViewById(R.id.ivTempSettingIcon);
        this.weatherIcon = (ImageView) findViewById(R.id.ivWeather);
        this.tempOffLayout = (LinearLayout) findViewById(R.id.llTempOff);
        this.weatherLayout = (LinearLayout) findViewById(R.id.llWeather);
        this.heatingIcon = (ImageView) findViewById(R.id.ivHeating);
        this.heatingIcon2 = (ImageView) findViewById(R.id.ivHeating2);
        this.heatingIcon3 = (ImageView) findViewById(R.id.ivHeating3);
        this.heatingText = (TextView) findViewById(R.id.tvHeating);
        this.heatingText2 = (TextView) findViewById(R.id.tvHeating2);
        this.heatingText3 = (TextView) findViewById(R.id.tvHeating3);
        this.noticeText = (TextView) findViewById(R.id.tvNotice);
        this.bottomSwitch = findViewById(R.id.bottomSwitch);
        this.model276Layout = findViewById(R.id.llModel276);
        this.arrowIcon = (ImageView) findViewById(R.id.ivArrow);
        // The dialog's message is set once here and reused for the whole life of the activity.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(getString(R.string.public_loading));
    }

    /**
     * One ClickHandler serves every clickable view and tells them apart by view id.
     */
    private void setupListeners() {
        ClickHandler clickHandler = new ClickHandler();
        this.tempSettingLayout.setOnClickListener(clickHandler);
        this.manualButton.setOnClickListener(clickHandler);
        this.timingButton.setOnClickListener(clickHandler);
        this.standbyButton.setOnClickListener(clickHandler);
        this.programBar.setOnClickListener(clickHandler);
        this.weatherLayout.setOnClickListener(clickHandler);
        this.bottomSwitch.setOnClickListener(clickHandler);
        // model276Layout must be a child of a CoordinatorLayout with bottom sheet behaviour, or
        // BottomSheetBehavior.from throws.
        bottomSheetBehavior = BottomSheetBehavior.from(model276Layout);
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Only the two settled states change the arrow: expanded shows the down arrow,
                // collapsed the up arrow; dragging and settling leave it as it is.
                if (newState != BottomSheetBehavior.STATE_COLLAPSED) {
                    if (newState != BottomSheetBehavior.STATE_EXPANDED) return;                  //展开
                    arrowIcon.setImageResource(R.drawable.downward_arrow);
                    return;
                }
                arrowIcon.setImageResource(R.drawable.upward_arrow);    //收起

            }
        });
    }

    /**
     * Shows the panel for one mode and hides the other two, marks the chosen mode button with its
     * red line and darker green, and hides or shows the set-temperature view.
     */
    private void updateModeView(int mode, boolean animation) {
        // Any mode value other than these three leaves every view unchanged.
        switch (mode) {
            case Thermostat.STANDBY_MODE:             //OFF 模式
                tempSettingLayout.setVisibility(View.GONE);
                tempOffLayout.setVisibility(View.VISIBLE);
                heating2Layout.setVisibility(View.INVISIBLE);
                tempSettingIcon.setVisibility(View.VISIBLE);

                manualLayout.setVisibility(View.GONE);
                programLayout.setVisibility(View.GONE);
                offLayout.setVisibility(View.VISIBLE);
                // Animates only on a user click; status redraws pass false, so a poll that repeats
                // the same mode does not replay the animation.
                if (animation) offLayout.startAnimation(showAnimation);

                manualRedLine.setVisibility(View.INVISIBLE);
                timingRedLine.setVisibility(View.INVISIBLE);
                standbyRedLine.setVisibility(View.VISIBLE);
                manualButton.setBackgroundColor(ContextCompat.getColor(this, R.color.cloudwarm_green));
                timingButton.setBackgroundColor(ContextCompat.getColor(this, R.color.cloudwarm_green));
                standbyButton.setBackgroundColor(ContextCompat.getColor(this, R.color.cloudwarm_green_dark));
                break;
            case Thermostat.TIMING_MODE:             //定时编程模式
                tempSettingLayout.setVisibility(View.INVISIBLE);
                heating2Layout.setVisibility(View.VISIBLE);
                tempSettingIcon.setVisibility(View.INVISIBLE);
                tempOffLayout.setVisibility(View.GONE);

                manualLayout.setVisibility(View.GONE);
                offLayout.setVisibility(View.GONE);
                programLayout.setVisibility(View.VISIBLE);
                if (animation) programLayout.startAnimation(showAnimation);

                manualRedLine.setVisibility(View.INVISIBLE);
                timingRedLine.setVisibility(View.VISIBLE);
                standbyRedLine.setVisibility(View.INVISIBLE);
                // Posted rather than run at once so the bar has been laid out and getWidth returns
                // its real width.
                programBar.post(scrollToCurrentRunnable);
                manualButton.setBackgroundColor(ContextCompat.getColor(this, R.color.cloudwarm_green));
                timingButton.setBackgroundColor(ContextCompat.getColor(this, R.color.cloudwarm_green_dark));
                standbyButton.setBackgroundColor(ContextCompat.getColor(this, R.color.cloudwarm_green));
                break;
            case Thermostat.MANUAL_MODE:             //手动模式
                tempSettingLayout.setVisibility(View.VISIBLE);
                heating2Layout.setVisibility(View.INVISIBLE);
                tempSettingIcon.setVisibility(View.VISIBLE);
                tempOffLayout.setVisibility(View.GONE);
                manualLayout.setVisibility(View.VISIBLE);
                if (animation) manualLayout.startAnimation(showAnimation);
                programLayout.setVisibility(View.GONE);
                offLayout.setVisibility(View.GONE);

                manualRedLine.setVisibility(View.VISIBLE);
                timingRedLine.setVisibility(View.INVISIBLE);
                standbyRedLine.setVisibility(View.INVISIBLE);
                manualButton.setBackgroundColor(ContextCompat.getColor(this, R.color.cloudwarm_green_dark));
                timingButton.setBackgroundColor(ContextCompat.getColor(this, R.color.cloudwarm_green));
                standbyButton.setBackgroundColor(ContextCompat.getColor(this, R.color.cloudwarm_green));
                break;
        }
    }

    /**
     * Scrolls the program bar so the current half-hour slot sits near the middle of the screen.
     */
    private Runnable scrollToCurrentRunnable = new Runnable() {
        @Override
        public void run() {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int screenWidth = metrics.widthPixels;
            int bar2Width = programBar.getWidth();
            // Minutes from 30 on select the second half-hour, so 14:29 stays in slot 28 and 14:30
            // moves to slot 29.
            int currentTimeNum = currentHour * 2 + ((currentMinute >= 30) ? 1 : 0);
            // Converts the slot to a pixel offset on the bar. Example: 14:40 is slot 29; on a 4800
            // px bar that is 29 / 48 * 4800 = 2900 px.
            int bar2ScreenLeft = (int) (currentTimeNum / 48.0f * bar2Width);
            Log.d("bar2ScreenLeft", "" + bar2Width);
            // Subtracts half the screen width so the slot lands mid-screen: with a 1080 px screen,
            // 2900 - 540 gives a scroll of 2360.
            int position = bar2ScreenLeft - screenWidth / 2;
            // Early slots give a negative offset; the view then keeps its current scroll.
            if (position > 0)
                programScroll.scrollTo(position, 0);
        }
    };

    /**
     * TimerTask objects cannot be scheduled again, so each call cancels the task still waiting and
     * makes a new one, keeping at most one poll queued.
     */
    private void scheduleRefresh() {
        if (refreshTask != null)
            refreshTask.cancel();
        refreshTask = new RefreshTask();
        // The timer is cancelled at destroy; a reply that lands later schedules nothing.
        if (!isDestroyed()) refreshTimer.schedule(refreshTask, 5000);
    }

    /**
     * Adds toolbar menu handling on top of the toolbar set up by the parent class.
     */
    @Override
    protected void initToolbar() {
        super.initToolbar();
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent intent;
                // Each of the three items opens its screen with the gateway position, and the two
                // thermostat screens also get the thermostat position.
                switch (item.getItemId()) {
                    case R.id.muGatewayInfo:
                        intent = new Intent();
                        intent.setClass(ThermostatActivity.this, GatewayInfoActivity.class);
                        intent.putExtra("gatewayPosition", gatewayPosition);
                        break;
                    case R.id.muHeatingHistory:
                        intent = new Intent();
                        intent.setClass(ThermostatActivity.this, HeatingHistoryActivity.class);
                        intent.putExtra("gatewayPosition", gatewayPosition);
                        intent.putExtra("thermostatPosition", thermostatPosition);
                        break;
                    case R.id.muProgram:
                        intent = new Intent();
                        intent.setClass(ThermostatActivity.this, ThermostatProgramActivity.class);
                        intent.putExtra("gatewayPosition", gatewayPosition);
                        intent.putExtra("thermostatPosition", thermostatPosition);
                        break;
                    // Other menu items are reported handled and open nothing.
                    default:
                        return true;
                }
                startActivity(intent);
                return true;
            }
        });
    }

    @Override
    public void onTemperatureSet() {
        pendingRequests--;
    }

    @Override
    public void onDeviceError(int errorCode, boolean appError) {
        showAlarm(errorCode, appError);
    }

    @Override
    public void onStatusError(int errorCode, boolean appError) {
        showAlarm(errorCode, appError);
        scheduleRefresh();
    }

    @Override
    public void onProgramLoaded(int weekday) {
        for (int i = 0; i < 48; i++) {
            // Each program value encodes a temperature in steps of 0.2 from 5: whole degrees are 5
            // + value / 5 and the tenths digit is (value % 5) * 2. Example: 78 gives 5 + 15 = 20
            // and 3 * 2 = 6, so 20.6.
            float temp = Float.parseFloat(5 + (thermostat.getProgram(weekday)[i] / 5) + "." + ((thermostat.getProgram(weekday)[i] % 5) * 2));
            programBar.setTempleture(i / 2.0f, i / 2.0f, temp);
        }
        // The bar position is in hours, half-hour slots being halves: at 14:40 slot 29 gives 14.5.
        programBar.setBarColor((currentHour * 2 + ((currentMinute >= 30) ? 1 : 0)) / 2f, ContextCompat.getColor(this, R.color.cloudwarm_orange));
        programBar.setBarTextHidden((currentHour * 2 + ((currentMinute >= 30) ? 1 : 0)) / 2f, false);
        programBar.setBarTextColor(ContextCompat.getColor(this, R.color.cloudwarm_orange));
        programLoaded = true;
        // Any exception from dismiss is ignored.
        if(statusLoaded){
            try {
                loadingDialog.dismiss();
            }catch (Exception e){}
        }
        // The check runs on every program load, so the time zone dialog can reappear on each
        // resume while the gateway setting stays different.
        TimeZone timeZone = TimeZone.getDefault();
        // The gateway time zone is compared in seconds against the phone's raw offset, which
        // excludes daylight saving: UTC+8 gives 28800000 ms / 1000 = 28800.
        if (gateway.getTimeZone() != timeZone.getRawOffset() / 1000) {
            Log.d("设备时间与手机时区不一致", "设备时间：" + gateway.getTimeZone());
            TimeZoneFragment timeZoneFragment = new TimeZoneFragment();
            Bundle bundle = new Bundle();
            bundle.putString("gatewayId", gateway.getDeviceId());
            timeZoneFragment.setArguments(bundle);
            timeZoneFragment.show(getFragmentManager(), "timeZoneFragment");
        } else if (timeZone.inDaylightTime(new Date())) {
            if (!gateway.isAutoDaylightSavingTime()) {
                Log.d("设备时间与手机时区一致，但是夏令时不一致", "设备夏令时：" + (gateway.isAutoDaylightSavingTime() ? "1" : "0"));
                TimeZoneFragment timeZoneFragment = new TimeZoneFragment();
                Bundle bundle = new Bundle();
                bundle.putString("gatewayId", gateway.getDeviceId());
                timeZoneFragment.setArguments(bundle);
                timeZoneFragment.show(getFragmentManager(), "timeZoneFragment");
            }
        }
    }

    @Override
    public void onTemperatureError(int errorCode, boolean appError) {
        showAlarm(errorCode, appError);
        pendingRequests--;
    }

    @Override
    public void onWorkModeError(int errorCode, boolean appError) {
        showAlarm(errorCode, appError);
        pendingRequests--;
    }

    @Override
    public void onOutdoorWeatherUpdated() {
        outdoorTempText.setText(String.valueOf(gateway.getOutdoorTemperature()));
        // Source 0 has a location and weather code; any other source shows the plain outdoor
        // temperature icon and no location.
        if (gateway.getOutdoorTempSource() == 0) {
            locationText.setText(gateway.getLocation());
            // Several codes share one icon, day and night variants alike; a code not listed here
            // leaves the previous icon in place.
            switch (gateway.getOutdoorWeather()) {
                case "01d":
                case "01n":
                    weatherIcon.setImageResource(R.drawable.weather_sun);
                    break;
                case "02d":
                case "02n":
                    weatherIcon.setImageResource(R.drawable.weather_cloud);
                    break;
                case "03d":
                case "03n":
                case "04d":
                case "04n":
                case "50d":
                case "50n":
                    weatherIcon.setImageResource(R.drawable.weather_scattered);
                    break;
                case "09d":
                case "09n":
                case "10d":
                case "10n":
                case "11d":
                case "11n":
                    weatherIcon.setImageResource(R.drawable.weather_rain);
                    break;
                case "13d":
                case "13n":
                    weatherIcon.setImageResource(R.drawable.weather_snow);
                    break;
            }
        } else {
            weatherIcon.setImageResource(R.drawable.outdoor_temp);
            locationText.setText("");
        }
    }

    @Override
    public void setLocation(String country, String countryCode, String province, String city, String owmId, String zip) {
        thermostatPresenter.updateWeatherLocation(country, countryCode, province, city, owmId, zip);
    }

    @Override
    public void onStatusUpdated() {
        // A reply that lands while paused changes no views, and statusLoaded stays false until a
        // redraw does happen.
        if (this.isResumed) {
            // Skips the redraw while a set request is pending, so the state shown after a click is
            // not replaced by an older reading.
            if (pendingRequests == 0) {
                currentTempText.setText(String.valueOf(thermostat.getCurrentTemp()));
                setTempText.setText(String.valueOf(thermostat.getComfortTemp()));
                // No animation, as this is a redraw from polled data.
                updateModeView(thermostat.getWorkMode(), false);
                // The heating state is written to all three icon and text pairs, so it shows
                // whichever mode panel is visible.
                if (thermostat.isHeating()) {
                    heatingIcon.setImageResource(R.drawable.heating_on);
                    heatingIcon2.setImageResource(R.drawable.heating_on);
                    heatingIcon3.setImageResource(R.drawable.heating_on);
                    heatingText.setText(getString(R.string.room_heating_status_heating));
                    heatingText2.setText(getString(R.string.room_heating_status_heating));
                    heatingText3.setText(getString(R.string.room_heating_status_heating));
                } else {
                    heatingIcon.setImageResource(R.drawable.heating_off);
                    heatingIcon2.setImageResource(R.drawable.heating_off);
                    heatingIcon3.setImageResource(R.drawable.heating_off);
                    heatingText.setText(getString(R.string.room_heating_status_stop));
                    heatingText2.setText(getString(R.string.room_heating_status_stop));
                    heatingText3.setText(getString(R.string.room_heating_status_stop));
                }
                // The checks run in this order and the first match wins, so a flame error hides a
                // pressure error, and any boiler error hides the summer or off mode notice. Every
                // problem turns the bottom switch orange; only the normal case below uses blue.
                if (gateway.getBoiler().isFlameError()) {
                    noticeText.setText(getString(R.string.room_boiler_error) + " AQ");
                    bottomSwitch.setBackgroundColor(ContextCompat.getColor(this, R.color.cloudwarm_orange_alpha_dark));
                } else if (gateway.getBoiler().isPressureError()) {
                    noticeText.setText(getString(R.string.room_boiler_error) + " AP");
                    bottomSwitch.setBackgroundColor(ContextCompat.getColor(this, R.color.cloudwarm_orange_alpha_dark));
                } else if (gateway.getBoiler().isHeatingTempError()) {
                    noticeText.setText(getString(R.string.room_boiler_error) + " At");
                    bottomSwitch.setBackgroundColor(ContextCompat.getColor(this, R.color.cloudwarm_orange_alpha_dark));
                } else if (gateway.getBoiler().isErrorStatus()) {
                    noticeText.setText(getString(R.string.room_boiler_error) + " E" + gateway.getBoiler().getErrorCode());
                    bottomSwitch.setBackgroundColor(ContextCompat.getColor(this, R.color.cloudwarm_orange_alpha_dark));
                } else if (gateway.getBoiler().getWorkMode() == Boiler.SUMMER_MODE) {
                    noticeText.setText(getString(R.string.room_boiler_is_in_summer_mode));
                    bottomSwitch.setBackgroundColor(ContextCompat.getColor(this, R.color.cloudwarm_orange_alpha_dark));
                } else if (gateway.getBoiler().getWorkMode() == Boiler.OFF_MODE) {
                    noticeText.setText(getString(R.string.room_boiler_is_in_off_mode));
                    bottomSwitch.setBackgroundColor(ContextCompat.getColor(this, R.color.cloudwarm_orange_alpha_dark));
                } else if (gateway.getVersionCode() >= 16121501 && !gateway.isReceiverOnline()) {
                    noticeText.setText(getString(R.string.room_radio_problem));
                    bottomSwitch.setBackgroundColor(ContextCompat.getColor(this, R.color.cloudwarm_orange_alpha_dark));
                } else {
                    noticeText.setText(R.string.public_operating_mode);
                    bottomSwitch.setBackgroundColor(ContextCompat.getColor(this, R.color.cloudwarm_blue_alpha_dark));
                }
                // The program may already be loaded; then this reply closes the loading dialog,
                // and any exception from dismiss is ignored.
                statusLoaded = true;
                if(programLoaded) {
                    try {
                        loadingDialog.dismiss();
                    }catch (Exception e){}
                }
            }
        }
        // Runs even when the redraw above was skipped. If the activity is paused when the task
        // fires, RefreshTask schedules nothing and polling stops until onResume loads the status
        // again.
        scheduleRefresh();
    }

    @Override
    public void onWeatherError(int errorCode, boolean appError) {
        if (gateway.getOutdoorTempSource() == 1) {
            outdoorTempText.setText("--");
            weatherIcon.setImageResource(R.drawable.outdoor_temp);
            locationText.setText("");
        } else {
            outdoorTempText.setText("--");
            locationText.setText(gateway.getLocation());
        }
    }

    @Override
    public void onTimeZoneError(int errorCode, boolean appError) {
        showAlarm(errorCode, appError);
    }

    @Override
    public void onTimeZoneChanged(int timeZone, boolean dstOn) {
        Log.d("TimeZone", "timezone" + timeZone + ", daylight" + (dstOn ? "1" : "0"));
        thermostatPresenter.setTimeZone(timeZone, dstOn);
    }

    @Override
    public void onTimeZoneSaved() {
        Snackbar.make(contentLayout, getString(R.string.public_set_successfully), Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onLocationSet() {
        Snackbar.make(contentLayout, getString(R.string.public_set_successfully), Snackbar.LENGTH_SHORT).show();
        thermostatPresenter.loadWeather();
    }

    @Override
    public void onModeChanged() {
        pendingRequests--;
        String message = "";
        // Reads the stored thermostat, not the requested mode, so the message reflects what the
        // model holds after the reply.
        switch (thermostat.getWorkMode()) {
            case Thermostat.STANDBY_MODE:
                message = getString(R.string.room_changed_off);
                break;
            case Thermostat.TIMING_MODE:
                message = getString(R.string.room_changed_program);
                break;
            case Thermostat.MANUAL_MODE:
                message = getString(R.string.room_changed_manul);
                break;
        }
        Snackbar.make(contentLayout, message, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_thermostat;
    }

    /** The setpoint type that the temperature wheel sets; -1 for models that keep one setpoint. */
    protected int getSetpointType() {
        return -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Missing extras fall back to position 0, the first gateway and thermostat.
        gatewayPosition = intent.getIntExtra("gatewayPosition", 0);
        thermostatPosition = intent.getIntExtra("thermostatPosition", 0);
        gateway = app.getCurrentUser().getGateway(gatewayPosition);
        thermostat = gateway.getThermostat(thermostatPosition);
        thermostatPresenter = new ThermostatPresenter(this, gateway, thermostat);
        // Opens the program screen when the phone turns from upright to landscape at about 270
        // degrees, at most once per resume.
        orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (rotatedToPortrait && !programOpened) {
                    // Only a narrow band around 270 counts, so small tilts do not trigger it.
                    if (orientation > 260 && orientation < 280) {
                        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                        // Checks the task's top activity so the program screen is not started
                        // again when a program activity is already in front.
                        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
                        if (!cn.getClassName().contains("ProgramActivity")) {
                            programOpened = true;
                            Intent intent = new Intent();
                            intent.setClass(ThermostatActivity.this, ThermostatProgramActivity.class);
                            intent.putExtra("gatewayPosition", gatewayPosition);
                            intent.putExtra("thermostatPosition", thermostatPosition);
                            startActivity(intent);
                            Log.d("goto program", "yes");
                        }
                    }
                }
                // This check runs after the one above, so a single reading cannot both arm and
                // fire; a later reading near 270 is needed.
                if (orientation != ORIENTATION_UNKNOWN && (orientation > 330 || orientation < 30)) rotatedToPortrait = true;
            }
        };
        // bindViews must come first: setupListeners and loadingDialog.show use the fields it sets.
        bindViews();
        setupListeners();
        readCurrentTime();
        createAnimations();
        loadingDialog.show();
        // A daemon timer thread, so a poll left queued does not keep the process alive.
        refreshTimer = new Timer(true);
        toolbar.setTitle(gateway.getName());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_thermostat, menu);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Credentials are refreshed before the three loads that use them.
        thermostatPresenter.refreshCredentials();
        thermostatPresenter.loadStatus();
        thermostatPresenter.loadProgram(currentWeekday);
        thermostatPresenter.loadWeather();
        // The listener is enabled only on devices with an orientation sensor; without one,
        // rotation never opens the program screen.
        if (orientationListener.canDetectOrientation()) {
            Log.v("Orientation", "Can detect orientation");
            orientationListener.enable();
        } else {
            Log.v("Orientation", "Cannot detect orientation");
            orientationListener.disable();
        }
        // Cleared so rotation can open the program screen again after returning from it.
        programOpened = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        orientationListener.disable();
        rotatedToPortrait = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling drops any queued poll and ends the timer thread; the isDestroyed check in
        // scheduleRefresh keeps later replies from scheduling on it.
        refreshTimer.cancel();
    }

    /**
     * Handles the mode buttons, the program bar, the weather area, the temperature setting and the
     * bottom sheet switch.
     */
    private class ClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Only manual and standby reach the shared code after the switch with a mode set; the
            // other cases return early.
            int workMode = 0;
            switch (v.getId()) {
                case R.id.rlManualButton:
                    // Clicking the mode already in force does nothing and sends no request.
                    if (thermostat.getWorkMode() != Thermostat.MANUAL_MODE) {
                        workMode = Thermostat.MANUAL_MODE;
                    } else return;
                    break;
                case R.id.rlTimingButton:
                    if (thermostat.getWorkMode() != Thermostat.TIMING_MODE) {
                        workMode = Thermostat.TIMING_MODE;
                        // Same steps as the shared code at the end of onClick, done here before
                        // returning.
                        pendingRequests++;
                        thermostatPresenter.setWorkMode(workMode);
                        updateModeView(workMode, true);
                        return;
                    } else return;
                case R.id.rlStandbyButton:
                    if (thermostat.getWorkMode() != Thermostat.STANDBY_MODE) {
                        workMode = Thermostat.STANDBY_MODE;
                    } else return;
                    break;
                case R.id.bvProgram:
                    Intent intent = new Intent();
                    intent.setClass(ThermostatActivity.this, ThermostatProgramActivity.class);
                    intent.putExtra("gatewayPosition", gatewayPosition);
                    intent.putExtra("thermostatPosition", thermostatPosition);
                    startActivity(intent);
                    return;
                case R.id.llWeather:
                    // Only source 0 lets the user pick a location; for other sources a click does
                    // nothing.
                    if (gateway.getOutdoorTempSource() == 0) {
                        ChooseLocationFragment cityChooseFragment = new ChooseLocationFragment();
                        cityChooseFragment.show(getFragmentManager(), "chooseLocationFragment");
                    }
                    return;
                case R.id.llTempSetting:
                    // Opens a dialog with two wheels, whole degrees 5 to 35 and tenths in steps of
                    // 0.2, starting at the current comfort temperature.
                    View setTempView = LayoutInflater.from(ThermostatActivity.this).inflate(R.layout.dialog_adjust_wheel, null);
                    final AlertDialog setTempDialog = new AlertDialog.Builder(ThermostatActivity.this).setView(setTempView).show();

                    final WheelView wheelView1 = (WheelView) setTempView.findViewById(R.id.passw_1);
                    final WheelView wheelView2 = (WheelView) setTempView.findViewById(R.id.passw_2);

                    String[] tValues = new String[]{"5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31", "32", "33", "34", "35"};
                    String[] fValues = new String[]{"0", "2", "4", "6", "8"};
                    // Example: 21.4 gives a whole part of 21 and a tenths digit of round(214) % 10
                    // = 4.
                    int intValue = (int) thermostat.getComfortTemp();
                    // first decimal digit of the comfort temperature
                    int floatValue = Math.round(thermostat.getComfortTemp() * 10) % 10;
                    // Whole degrees start at 5, so 21 maps to index 16, which is "21".
                    int intIndex = (intValue - 5) % tValues.length;
                    // Tenths are in steps of 2, so 4 maps to index 2, "4"; an odd digit goes down
                    // to the step below it, 5 giving "4".
                    int floatIndex = (floatValue % 10) / 2;

                    setupWheel(wheelView1, tValues, intIndex);
                    setupWheel(wheelView2, fValues, floatIndex);

                    ImageView cancelTempButton = (ImageView) setTempView.findViewById(R.id.ivCancel);
                    ImageView confirmTempButton = (ImageView) setTempView.findViewById(R.id.ivConfirm);
                    cancelTempButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setTempDialog.cancel();
                        }
                    });
                    confirmTempButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pendingRequests++;
                            // The result is whole plus a tenth of the chosen digit: "21" and "4"
                            // give 21.4. The text updates before the reply, and the counter raised
                            // above keeps status redraws from overwriting it.
                            float temp = Integer.parseInt(wheelView1.getCurrentItemValue()) + 0.1f * Integer.parseInt(wheelView2.getCurrentItemValue());
                            setTempText.setText("" + temp);
                            thermostatPresenter.setTemperature(temp, getSetpointType());
                            setTempDialog.cancel();
                        }
                    });
                    // Both wheels force tenths back to "0" whenever the whole wheel shows 35, so
                    // the highest value sent is 35.0.
                    wheelView1.addChangeListener(new WheelChangeListener() {
                        @Override
                        public void onChanged(WheelView wheelView, int oldValue, int newValue) {
                            if (wheelView1.getCurrentItemValue().equals("35")) {
                                wheelView2.setCurrentItem(0, false);
                            }
                        }
                    });
                    wheelView2.addChangeListener(new WheelChangeListener() {
                        @Override
                        public void onChanged(WheelView wheelView, int oldValue, int newValue) {
                            if (wheelView1.getCurrentItemValue().equals("35")) {
                                wheelView2.setCurrentItem(0, false);
                            }
                        }
                    });

                    return;
                case R.id.bottomSwitch:
                    // Toggles the sheet: expanded collapses; any other state, including dragging,
                    // expands.
                    bottomSheetBehavior.setState(bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED ?
                            BottomSheetBehavior.STATE_COLLAPSED : BottomSheetBehavior.STATE_EXPANDED);
                    return;
                default:
                    return;
            }
            // The counter goes up before the request so a status reply that lands before the mode
            // reply cannot redraw the old mode over the one shown below.
            pendingRequests++;
            thermostatPresenter.setWorkMode(workMode);
            // The view switches at once with animation rather than waiting for onModeChanged.
            updateModeView(workMode, true);
        }
    }

    /**
     * One-shot poll started by scheduleRefresh; a new instance is made for every schedule.
     */
    private class RefreshTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's background thread. The check repeats the gate in
            // onStatusUpdated, so no poll is sent while a set request is pending; the poll is
            // then tried again 5 seconds later.
            if (isResumed && pendingRequests == 0) {
                Log.d("Refresh", "ThermostatData");
                thermostatPresenter.loadStatus();
            } else if (isResumed) scheduleRefresh();
        }
    }
}
