/*
 * Screen for reading and changing one gateway's boiler values. onCreate takes the Boiler from the
 * current user's gateway at the position passed in the intent, wires the clickable rows and TSP
 * buttons to onClick, and asks BoilerPresenter to refresh everything. The presenter answers
 * through the BoilerProvider methods: each show method copies one value from the Boiler into its
 * label, and each error method writes "--" there instead. Changes go out through the presenter and
 * come back either as a set method, which redraws the value and shows a snackbar, or as an error
 * method that passes the code to showAlarm.
 */
package com.velnorio.mydomo.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;
import com.velnorio.model.Boiler;
import com.velnorio.mydomo.R;
import com.velnorio.mydomo.fragment.AlarmRecordFragment;
import com.velnorio.mydomo.fragment.TargetTempSettingOptionFragment;
import com.velnorio.mydomo.widget.wheel.WheelAdapter;
import com.velnorio.mydomo.widget.wheel.WheelView;

import app.gateway.BoilerPresenter;
import app.view.BoilerProvider;

public class BoilerTechnicalActivity extends MyNavigationActivity implements BoilerProvider, View.OnClickListener {

    protected BoilerPresenter presenter;
    /**
     * The object the gateway returns from getBoiler; every show method reads from it, and
     * getBoiler exposes it through BoilerProvider.
     */
    protected Boiler boiler;
    protected int gatewayPosition;
    /**
     * One instance is reused for every alarm-code tap, and showAlarmRecords fills it when the
     * records arrive.
     */
    protected AlarmRecordFragment alarmRecordFragment;
    protected View optionalSettingView;
    protected TextView totalHoursText;
    private EditText tspIndexText, tspValueText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to gateway 0 when the intent carries no position; getGatewayIndex returns the
        // same index.
        gatewayPosition = getIntent().getIntExtra("gatewayPosition", 0);
        boiler = app.getCurrentUser().getGateway(gatewayPosition).getBoiler();
        presenter = new BoilerPresenter(this);
        alarmRecordFragment = new AlarmRecordFragment();
        // These lookups come after super.onCreate, so the layout must be in place by then or
        // findViewById returns null.
        optionalSettingView = findViewById(R.id.llOptionalSetting);
        totalHoursText = (TextView) findViewById(R.id.tvTotalHours);
        tspIndexText = (EditText) findViewById(R.id.etTspIndex);
        tspValueText = (EditText) findViewById(R.id.etTspValue);
        // All five views share this activity as their listener, and onClick tells them apart by
        // view id.
        for (int id : new int[]{R.id.llAlarmCode, R.id.llMaxHeatingSetPoint, R.id.llOptionalSetting, R.id.btTspRead, R.id.btTspWrite}) {
            findViewById(id).setOnClickListener(this);
        }
        toolbar.setTitle(app.getCurrentUser().getGateway(gatewayPosition).getName());
        // Requests every value at once; results arrive later through the show and error callbacks.
        presenter.refreshAll();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_boiler_technical;
    }

    /**
     * The wheel is cyclic, so scrolling past the last entry wraps round to the first.
     */
    protected void initWheelView(WheelView wheel, String[] values, int defaultIndex) {
        wheel.setAdapter(new WheelAdapter(values));
        wheel.setCurrentItem(defaultIndex);
        wheel.setCyclic(true);
    }

    protected String getWheelValue(WheelView wheel) {
        return wheel.getCurrentItemValue();
    }

    /**
     * String.valueOf lets numbers, strings and booleans all reach a TextView the same way.
     */
    private void setText(int id, Object value) {
        ((TextView) findViewById(id)).setText(String.valueOf(value));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llAlarmCode:
                // The dialog is shown first, and the records that loadAlarmRecords fetches reach
                // it through showAlarmRecords.
                alarmRecordFragment.show(getFragmentManager(), "alarmRecordFragment");
                presenter.loadAlarmRecords();
                break;
            case R.id.llMaxHeatingSetPoint:
                View heatingView = LayoutInflater.from(this).inflate(R.layout.dialog_adjust_max_heating_target_temp, null);
                // show() both builds and displays the dialog; it is final so both button listeners
                // can cancel it.
                final AlertDialog dialog = new AlertDialog.Builder(this).setView(heatingView).show();
                final WheelView wheel = (WheelView) heatingView.findViewById(R.id.passw_1);
                // One entry per degree from 40 to 80.
                String[] items = new String[41];
                for (int i = 0; i < items.length; i++) items[i] = String.valueOf(i + 40);
                // The index is the current maximum minus 40, and adding the length before the
                // modulo keeps it non-negative for a value just under 40; e.g. a maximum of 65
                // gives (25 + 41) % 41 = 25, the entry "65".
                initWheelView(wheel, items, (boiler.getMaxHeatingTargetTemperature() - 40 + items.length) % items.length);
                heatingView.findViewById(R.id.ivCancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                    }
                });
                heatingView.findViewById(R.id.ivConfirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Sends the chosen text, e.g. "65"; the result comes back through
                        // showMaxHeatingTargetSet or showMaxHeatingTargetSetError.
                        presenter.setMaxHeatingTargetValue(getWheelValue(wheel));
                        dialog.cancel();
                    }
                });
                break;
            case R.id.llOptionalSetting:
                new TargetTempSettingOptionFragment().show(getFragmentManager(), "targetTempSettingOptionFragment");
                break;
            case R.id.btTspRead:
                // The index field's text is passed unparsed, and the value read comes back through
                // showTspValue or showTspReadError.
                presenter.readTsp(tspIndexText.getText().toString());
                break;
            case R.id.btTspWrite:
                // Sends both fields as typed; showTspWritten or showTspWriteError reports the
                // outcome.
                presenter.writeTsp(tspIndexText.getText().toString(), tspValueText.getText().toString());
                break;
        }
    }

    public void updateTotalHours() {
        totalHoursText.setText(String.valueOf(boiler.getHeatingHours()));
    }

    @Override
    public Boiler getBoiler() {
        return boiler;
    }

    @Override
    public void setTargetTempSettingOption(int option) {
        // The presenter sends the option and replies through showHeatingTargetOptionSet or
        // showHeatingTargetOptionError.
        presenter.setHeatingTargetOption(option);
    }

    @Override
    public int getGatewayIndex() {
        return gatewayPosition;
    }

    @Override
    public void showAlarmRecords() {
        alarmRecordFragment.populateAlarmRecords();
    }

    @Override
    public void showAlarmError() {
        Snackbar.make(contentLayout, R.string.boiler_tech_failed_to_load, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void showDhwTemperature() {
        setText(R.id.tvDhwTemp, boiler.getDhwCurrentTemperature());
    }

    @Override
    public void showDhwTemperatureError() {
        setText(R.id.tvDhwTemp, "--");
    }

    @Override
    public void showDhwTarget() {
        setText(R.id.tvTempDomesticTarget, boiler.getDhwTargetTemperature());
    }

    @Override
    public void showDhwTargetError() {
        setText(R.id.tvTempDomesticTarget, "--");
    }

    @Override
    public void showFlameStatus() {
        // The flame state maps to one of two strings, so the label never shows the raw boolean.
        setText(R.id.tvFlame, getString(boiler.isFlameStatus() ? R.string.boiler_tech_have_flame : R.string.boiler_tech_no_flame));
    }

    @Override
    public void showFlameStatusError() {
        setText(R.id.tvFlame, "--");
    }

    @Override
    public void showHeatingFlowTemperature() {
        setText(R.id.tvHeatingFlowTemp, boiler.getHeatingFlowTemperature());
    }

    @Override
    public void showHeatingFlowError() {
        setText(R.id.tvHeatingFlowTemp, "--");
    }

    @Override
    public void showHeatingHours() {
        updateTotalHours();
    }

    @Override
    public void showHeatingHoursError() {
        totalHoursText.setText("--");
    }

    @Override
    public void showHeatingTargetOptions() {
        // Only Boiler.AUTO_TEMP_SETTING shows the auto text; every other option value is shown as
        // manual.
        setText(R.id.tvTargetOption, getString(boiler.getHeatingTargetTempSettingOptions() == Boiler.AUTO_TEMP_SETTING ? R.string.boiler_tech_auto : R.string.boiler_tech_manual));
    }

    @Override
    public void showHeatingTargetOptionsError(int code, boolean appError) {
        // Clears the label and also reports the failure through showAlarm, unlike the other load
        // errors, which only write "--".
        setText(R.id.tvTargetOption, "--");
        showAlarm(code, appError);
    }

    @Override
    public void showHeatingTarget() {
        setText(R.id.tvSetTemperature, boiler.getHeatingTargetTemperature());
    }

    @Override
    public void showHeatingTargetError() {
        setText(R.id.tvSetTemperature, "--");
    }

    @Override
    public void showHotWaterFlowRate() {
        setText(R.id.tvHotWaterFlowRate, boiler.getHotWaterFlowRate());
    }

    @Override
    public void showHotWaterFlowError() {
        setText(R.id.tvHotWaterFlowRate, "--");
    }

    @Override
    public void showMaxHeatingTarget() {
        setText(R.id.tvMaxHeatingTarget, boiler.getMaxHeatingTargetTemperature());
    }

    @Override
    public void showMaxHeatingTargetLoadError() {
        setText(R.id.tvMaxHeatingTarget, "--");
    }

    @Override
    public void showModulationRatio() {
        setText(R.id.tvModulationRatio, boiler.getModulationRatio());
    }

    @Override
    public void showModulationRatioError() {
        setText(R.id.tvModulationRatio, "--");
    }

    @Override
    public void showSystemPressure() {
        setText(R.id.tvPressure, boiler.getSystemPressure());
    }

    @Override
    public void showSystemPressureError() {
        setText(R.id.tvPressure, "--");
    }

    @Override
    public void showTspValue(int value) {
        // The value read goes into the editable value field, so a following write sends it
        // unchanged unless it is edited.
        tspValueText.setText(String.valueOf(value));
    }

    @Override
    public void showTspReadError() {
        tspValueText.setText("--");
    }

    @Override
    public void showHeatingTargetOptionSet() {
        // Redraws the option from the boiler before confirming, so the label shows the option the
        // boiler now holds.
        showHeatingTargetOptions();
        Snackbar.make(contentLayout, R.string.public_set_successfully, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void showHeatingTargetOptionError(int code, boolean appError) {
        // The label keeps its old text; only the alarm is shown.
        showAlarm(code, appError);
    }

    @Override
    public void showMaxHeatingTargetSet() {
        // Redraws the maximum from the boiler so the label matches the value just set.
        showMaxHeatingTarget();
        Snackbar.make(contentLayout, R.string.public_set_successfully, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void showMaxHeatingTargetSetError(int code, boolean appError) {
        showAlarm(code, appError);
    }

    @Override
    public void showTspWritten() {
        Snackbar.make(contentLayout, R.string.public_set_successfully, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void showTspWriteError() {
        Snackbar.make(contentLayout, R.string.public_failed_to_set, Snackbar.LENGTH_SHORT).show();
    }

}
