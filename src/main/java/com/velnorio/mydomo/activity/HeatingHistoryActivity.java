/*
 * Fetches and lists the heating records for one thermostat. onCreate looks up the gateway and
 * thermostat from the intent positions, titles the toolbar with the thermostat's name, and asks
 * HeatingHistoryPresenter for the window from a day ago to now as UTC strings. The ThermostatView
 * getters expose the two positions, and results arrive through showHeatingHistory or
 * showHeatingHistoryError.
 */
package com.velnorio.mydomo.activity;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velnorio.model.Gateway;
import com.velnorio.model.HeatingHistory;
import com.velnorio.mydomo.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import app.gateway.HeatingHistoryPresenter;
import app.view.ThermostatView;

/**
 * Lists the last day's heating records of one thermostat, times shown in the gateway's zone.
 */
public class HeatingHistoryActivity extends MyNavigationActivity implements ThermostatView {

    private int gatewayPosition, thermostatPosition;
    /**
     * Kept so that each record's time can be shifted by the gateway's timeZone when the list is
     * built.
     */
    private Gateway gateway;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gatewayPosition = getIntent().getIntExtra("gatewayPosition", 0);
        thermostatPosition = getIntent().getIntExtra("thermostatPosition", 0);
        gateway = app.getCurrentUser().getGateway(gatewayPosition);
        toolbar.setTitle(gateway.getThermostat(thermostatPosition).getName());
        // Record times are UTC; the range asked for is the last 24 hours.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        long now = System.currentTimeMillis();
        // Both ends use the same now, so the window is exactly one day long.
        new HeatingHistoryPresenter(this).loadHeatingHistory(utc.format(new Date(now - DateUtils.DAY_IN_MILLIS)), utc.format(new Date(now)));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_heating_history;
    }

    @Override
    public int getGatewayPosition() {
        return gatewayPosition;
    }

    @Override
    public int getThermostatPosition() {
        return thermostatPosition;
    }

    @Override
    public void showHeatingHistory(HeatingHistory[] histories) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String[] modes = getResources().getStringArray(R.array.thermostat_work_modes);
        List<String> rows = new ArrayList<>();
        // Builds one row per record: time, current / target temperature, heating or stopped text,
        // and the work mode name. getWorkMode indexes the thermostat_work_modes array, so it must
        // be below that array's length. An empty array gives an empty list.
        for (HeatingHistory h : histories) {
            rows.add(format.format(h.getLocalRecordTime(gateway.getTimeZone())) + "   " + h.getCurrentTemperature() + " / "
                    + h.getTargetTemperature() + "   " + getString(h.isHeatingStatus() ? R.string.room_heating_status_heating
                    : R.string.room_heating_status_stop) + "   " + modes[h.getWorkMode()]);
        }
        ((ListView) findViewById(R.id.lvHeatingHistory)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public void showHeatingHistoryError(int code, boolean appError) {
        // Errors go to the inherited alarm display, and the list is left as it was.
        showAlarm(code, appError);
    }

}
