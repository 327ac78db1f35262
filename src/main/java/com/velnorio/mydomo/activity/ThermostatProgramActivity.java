/*
 * Shows one thermostat's heating program for a chosen weekday as a bar of half-hour slots, and
 * lets the user edit a slot or copy the day's program to other days. onCreate finds the gateway
 * and thermostat through the current user, builds a ProgramPresenter, then selects today in the
 * toolbar's day spinner. Each spinner selection shows the loading dialog and asks the presenter
 * for that day, and showDayProgram draws and scrolls the bar. A bar tap stores the slot and opens
 * EditProgramFragment, and the menu opens ApplyProgramFragment. setProgramSlot and
 * uploadDayProgram show the upload dialog and pass the change to the presenter, whose callbacks
 * dismiss it.
 */
package com.velnorio.mydomo.activity;

import android.app.ActivityManager;
import android.app.DialogFragment;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.velnorio.model.Gateway;
import com.velnorio.model.Thermostat;
import com.velnorio.mydomo.R;
import com.velnorio.mydomo.fragment.ApplyProgramFragment;
import com.velnorio.mydomo.fragment.EditProgramFragment;
import com.velnorio.mydomo.widget.BarView48;
import com.velnorio.mydomo.widget.LoadingDialog;

import app.gateway.ProgramPresenter;

import app.util.ErrorMessages;

import app.view.ProgramView;

import java.util.ArrayList;
import java.util.Calendar;

public class ThermostatProgramActivity extends MyNavigationActivity implements ProgramView {

    /**
     * Both are looked up once in onCreate from the current user, using the two intent positions,
     * which default to 0.
     */
    private Gateway gateway;
    private Thermostat thermostat;
    private int gatewayPosition, thermostatPosition;
    private LoadingDialog loadingDialog, uploadingDialog;

    private ProgramPresenter presenter;
    private HorizontalScrollView programScroll;
    private BarView48 programBar;
    private Spinner daySpinner;

    /**
     * Holds the start, end and temperature of the last tapped bar. It is null until the first tap,
     * and getSelectedValues returns this same array.
     */
    private float[] selectedValues;

    OrientationEventListener orientationListener;
    /**
     * currentDay runs from 0 for Sunday to 6 for Saturday and follows the spinner. Hour and minute
     * keep the time captured in onCreate.
     */
    private int currentDay = 0, currentHour = 0, currentMinute = 0;

    /**
     * Set once the device has been turned to landscape and never cleared, so from then on any
     * upright reading can close the screen.
     */
    boolean landscapeReached = false;

    private void initCurrentTime() {
        Calendar cal = Calendar.getInstance();
        // Calendar numbers Sunday 1 and Saturday 7, so subtracting one gives 0 for Sunday, the day
        // index passed to the presenter.
        currentDay = cal.get(Calendar.DAY_OF_WEEK) - 1;
        currentHour = cal.get(Calendar.HOUR_OF_DAY);
        currentMinute = cal.get(Calendar.MINUTE);
    }

    private void initViews() {
        programScroll = (HorizontalScrollView) findViewById(R.id.hsvProgram);
        programBar = (BarView48) findViewById(R.id.bvProgram);

        // Loading and uploading use separate dialogs, and each callback dismisses the one that its
        // request opened.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(getString(R.string.public_loading));
        uploadingDialog = new LoadingDialog(this);
        uploadingDialog.setMessage(getString(R.string.public_uploading));
    }

    private void initBarListener() {
        programBar.setOnBarClickListener(new BarView48.OnBarClickListener() {
            @Override
            public void onBarClick(float start, float end, float temperature) {
                // The fragment is created without arguments, and the tapped values stay in this
                // field for getSelectedValues.
                selectedValues = new float[]{start, end, temperature};
                DialogFragment dialog = new EditProgramFragment();
                dialog.show(getFragmentManager(), "editProgramDialog");
            }
        });
    }

    @Override
    public float[] getSelectedValues() {
        return selectedValues;
    }

    @Override
    public void onProgramEntrySaved(int day) {
        // each program value encodes a temperature in 0.2 degree steps starting at 5.0
        for (int j = 0; j < thermostat.getProgram(day).length; j++) {
            // Redraws the day from the thermostat model, with entry j at hour j/2. Example: a
            // stored 78 gives 78/5+5 = 20 and 78%5*2 = 6, so "20.6" is parsed.
            programBar.setTempleture(j / 2f, j / 2f, Float.parseFloat(thermostat.getProgram(day)[j] / 5 + 5 + "." + thermostat.getProgram(day)[j] % 5 * 2));
        }
        try {
            uploadingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProgramError(int errorCode, boolean appError) {

    }

    @Override
    public void onProgramEntryError(int errorCode, boolean appError) {
        try {
            uploadingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This error path turns the code into a message through ErrorMessages.
        Snackbar.make(contentLayout, ErrorMessages.getMessage(this, errorCode, appError), Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onProgramDaysSaved() {
        try {
            uploadingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Snackbar.make(contentLayout, getString(R.string.program_apply_successfully), Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onProgramDaysError(int errorCode, boolean appError) {
        try {
            uploadingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The error code is not used here, and a fixed failure text is shown.
        Snackbar.make(contentLayout, getString(R.string.program_failed_to_apply), Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void showDayProgram(int day) {
        for (int j = 0; j < thermostat.getProgram(day).length; j++) {
            // Uses the same decoding as onProgramEntrySaved, so each entry becomes the bar at j/2
            // hours.
            programBar.setTempleture(j / 2f, j / 2f, Float.parseFloat(thermostat.getProgram(day)[j] / 5 + 5 + "." + thermostat.getProgram(day)[j] % 5 * 2));
        }
        // highlight the half-hour slot of the current time and scroll it into view
        programBar.setBarColor((currentHour * 2 + ((currentMinute >= 30) ? 1 : 0)) / 2f, ContextCompat.getColor(this, R.color.cloudwarm_orange));
        programBar.setBarTextHidden((currentHour * 2 + ((currentMinute >= 30) ? 1 : 0)) / 2f, false);
        // This call takes no slot, unlike the two before it, which only touch the current slot.
        programBar.setBarTextColor(ContextCompat.getColor(this, R.color.cloudwarm_orange));
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        // getWidth is 0 before layout, which makes timePosition negative, so no scroll happens.
        int totalWidth = programBar.getWidth();
        // The current slot is centred on screen. Example: 14:45 is slot 29, and with a 2400 px bar
        // on a 1080 px screen that gives 29/48*2400 - 540 = 910. Minute 30 starts the second half
        // of the hour.
        int timePosition = (int) (((currentHour * 2 + ((currentMinute >= 30) ? 1 : 0)) / 48f) * totalWidth) - screenWidth / 2;
        // Early slots give a negative offset and the view stays at its start. Example: 02:00 is
        // slot 4, and 4/48*2400 - 540 = -340.
        if (timePosition > 0) {
            programScroll.scrollTo(timePosition, 0);
        }
        try {
            // Ends the load that the spinner listener started.
            loadingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void uploadDayProgram(boolean[] list) {
        uploadingDialog.show();
        // The upload dialog stays open until one of the apply callbacks or onProgramEntrySaved
        // dismisses it.
        presenter.saveProgramDays(currentDay, list);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("destroy", "yes");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        gatewayPosition = intent.getIntExtra("gatewayPosition", 0);
        thermostatPosition = intent.getIntExtra("thermostatPosition", 0);
        gateway = app.getCurrentUser().getGateway(gatewayPosition);
        thermostat = app.getCurrentUser().getGateway(gatewayPosition).getThermostat(thermostatPosition);

        // The presenter is given this view with the gateway and thermostat, and it answers through
        // the ProgramView callbacks.
        presenter = new ProgramPresenter(this, gateway, thermostat);
        // leave the screen when the device is turned back to portrait after having been in landscape
        orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Upright means within 10 degrees of 0. ORIENTATION_UNKNOWN is excluded, since it
                // is reported when the device lies flat.
                if (landscapeReached && orientation != ORIENTATION_UNKNOWN && (orientation > 350 || orientation < 10)) {
                    ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                    //get the name of the class of the activity displayed in the foreground:
                    String className = manager.getRunningTasks(1).get(0).topActivity.getClassName();
                    // Finishes only when the foreground activity's class name contains
                    // "ProgramActivity".
                    if (className.contains("ProgramActivity")) {
                        finish();
                        Log.d("finish", "yes");
                    }
                }
                // Any reading from 71 to 289 degrees counts as landscape, and that range also
                // covers upside-down portrait near 180.
                if (orientation > 70 && orientation < 290) {
                    landscapeReached = true;
                }
            }

        };

        // programBar must be found before its listener is set. currentDay must be read before
        // dayPosition is derived from it.
        initViews();
        initBarListener();
        initCurrentTime();

        int dayPosition;
        // The language resource decides which day the spinner starts with, and this check must
        // match initToolbar and the spinner listener.
        if (getResources().getText(R.string.app_language).equals("en")) {
            dayPosition = currentDay;
        } else {
            // the list starts with Monday here, so Sunday (0) is the last entry
            dayPosition = (currentDay + 6) % 7;
        }
        // daySpinner is created in initToolbar and must exist by now. Its listener turns
        // the position back into currentDay and loads that day's program.
        daySpinner.setSelection(dayPosition, true);

        toolbar.setTitle(app.getCurrentUser().getGateway(gatewayPosition).getName());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_program, menu);
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_thermostat_program;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The sensor listener runs only while the screen is in front. onResume turns it back on if
        // orientation can be detected.
        orientationListener.disable();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (orientationListener.canDetectOrientation()) {
            Log.v("Orientation", "Can detect orientation");
            orientationListener.enable();
        } else {
            Log.v("Orientation", "Cannot detect orientation");
            orientationListener.disable();
        }
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Every menu item opens the apply dialog. Returning false leaves the click
                // unconsumed.
                DialogFragment dialog = new ApplyProgramFragment();
                dialog.show(getFragmentManager(), "applyProgramDialog");
                return false;
            }
        });

        // Sunday comes first for "en" and Monday first otherwise. The index mapping in
        // onItemSelected and onCreate relies on these orders.
        ArrayList<String> daysOfWeek = new ArrayList<>();
        if (getResources().getText(R.string.app_language).equals("en")) {
            daysOfWeek.add(getResources().getString(R.string.public_sunday));
            daysOfWeek.add(getResources().getString(R.string.public_monday));
            daysOfWeek.add(getResources().getString(R.string.public_tuesday));
            daysOfWeek.add(getResources().getString(R.string.public_wednesday));
            daysOfWeek.add(getResources().getString(R.string.public_thursday));
            daysOfWeek.add(getResources().getString(R.string.public_friday));
            daysOfWeek.add(getResources().getString(R.string.public_saturday));
        } else {
            daysOfWeek.add(getResources().getString(R.string.public_monday));
            daysOfWeek.add(getResources().getString(R.string.public_tuesday));
            daysOfWeek.add(getResources().getString(R.string.public_wednesday));
            daysOfWeek.add(getResources().getString(R.string.public_thursday));
            daysOfWeek.add(getResources().getString(R.string.public_friday));
            daysOfWeek.add(getResources().getString(R.string.public_saturday));
            daysOfWeek.add(getResources().getString(R.string.public_sunday));
        }
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, R.layout.spinner_cloudwarm, daysOfWeek);

        // The themed context makes the spinner match the action bar, and index 0 puts it first
        // among the toolbar's children.
        daySpinner = new Spinner(getSupportActionBar().getThemedContext());
        daySpinner.setAdapter(spinnerAdapter);
        toolbar.addView(daySpinner, 0);
        daySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (getResources().getText(R.string.app_language).equals("en")) {
                    currentDay = i;
                } else {
                    // Example: position 0 (Monday) gives 1, and position 6 (Sunday) gives 0.
                    currentDay = (i + 1) % 7;
                }
                // Every selection, including the first one made in onCreate, shows the loading
                // dialog until showDayProgram dismisses it.
                loadingDialog.show();
                presenter.loadProgram(currentDay);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public void setProgramSlot(int startHour, int endHour, int tempIntegerPart, int tempDecimalPart) {
        Log.d("setProgram", "start:" + startHour + "end:" + endHour + "temp:" + tempIntegerPart + "." + tempDecimalPart);
        // encode the temperature as 0.2 degree steps above 5.0
        int tempEncoded = (tempIntegerPart - 5) * 5 + tempDecimalPart / 2;
        uploadingDialog.show();
        // The entry goes to the day currently chosen in the spinner.
        presenter.saveProgramEntry(startHour, endHour, tempEncoded, currentDay);
    }
}
