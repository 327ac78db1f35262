/*
 * Adapts the boiler technical screen for this boiler type. A tap on the alarm row opens the alarm
 * history dialog and asks the presenter to load records. A tap on the max heating row opens a
 * wheel picker from 40 to 80 in steps of 5, and a confirmed choice goes to the presenter. onCreate
 * also hides the optional settings and TSP rows, and total hours are shown as heating plus DHW
 * hours.
 */
package com.velnorio.mydomo.activity.noritz;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.velnorio.mydomo.R;
import com.velnorio.mydomo.activity.BoilerTechnicalActivity;
import com.velnorio.mydomo.widget.wheel.WheelView;

public class NoritzBoilerTechnicalActivity extends BoilerTechnicalActivity {

    @Override
    public void onClick(View v) {

        // Only these two ids are handled. Any other click does nothing here, because the base
        // onClick is not called.
        switch (v.getId()){
            case R.id.llAlarmCode:
                // The dialog is requested before the load starts, and the fragment's
                // populateAlarmRecords is what later fills it.
                alarmRecordFragment.show(getFragmentManager(), "alarmRecordFragment");
                presenter.loadAlarmRecords();
                break;
            case R.id.llMaxHeatingSetPoint:
                LayoutInflater inflater = LayoutInflater.from(NoritzBoilerTechnicalActivity.this);
                View heatingView = inflater.inflate(R.layout.dialog_adjust_max_heating_target_temp, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(NoritzBoilerTechnicalActivity.this)
                        .setView(heatingView);
                final AlertDialog dialog = builder.show();
                final WheelView wv = (WheelView) heatingView.findViewById(R.id.passw_1);
                String[] waterTemps = new String[] {"40", "45", "50", "55", "60", "65", "70", "75", "80"};
                // The start index comes from the stored temperature. For example, 60 gives (60 -
                // 40) / 5 = 4, which is "60". The modulo wraps values above the range, so 85 gives
                // 9 % 9 = 0, which is "40".
                initWheelView(wv, waterTemps, (boiler.getMaxHeatingTargetTemperature() - 40) / 5 % waterTemps.length);
                ImageView cancelButton = (ImageView) heatingView.findViewById(R.id.ivCancel);
                ImageView confirmButton = (ImageView) heatingView.findViewById(R.id.ivConfirm);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picked wheel value goes to the presenter, then the dialog closes.
                        // Cancel closes it without sending anything.
                        presenter.setMaxHeatingTargetValue(getWheelValue(wv));
                        dialog.cancel();
                    }
                });
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The optional settings row and the TSP controls are removed from the layout entirely.
        optionalSettingView.setVisibility(View.GONE);
        findViewById(R.id.llTsp).setVisibility(View.GONE);
    }

    @Override
    public void updateTotalHours() {
        // The base total is replaced by the sum of heating and DHW hours, so 1200 and 300 show
        // "1500".
        totalHoursText.setText(String.valueOf(boiler.getHeatingHours() + boiler.getDhwHours()));
    }

}
