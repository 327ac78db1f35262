/*
 * Lets the user pick the weekdays a day program is applied to. Seven day boxes and an All box are
 * toggled by tapping their rows. Unchecking a day clears All, checking the last unchecked day sets
 * All, and changes to All pass on to the day boxes through its listener. On confirm, the seven
 * states go as a Sunday-first boolean array to the hosting activity, which must implement
 * ProgramView, and the dialog closes.
 */
package com.velnorio.mydomo.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.velnorio.mydomo.R;

import app.view.ProgramView;

public class ApplyProgramFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Index 0 is Sunday through 6 Saturday. uploadDayProgram receives the days in this order.
     */
    private CheckBox[] dayCheckBoxes = new CheckBox[7];
    private CheckBox allCheckBox;
    private ProgramView scheduleListener;

    /**
     * Every box is visited with no early exit. The result is true only when all seven are checked.
     */
    private boolean allDaysChecked() {

        boolean allChecked = true;

        for(CheckBox checkBox : dayCheckBoxes) {
            if (!checkBox.isChecked()) {
                allChecked = false;
            }
        }

        return allChecked;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        //-----------------Control link and behavior of controls in Dialog----------------------------
        View view = null;
        // The English layout is used when the app_language string resource is "en". Both layouts
        // are searched for the same ids below, so both must contain them.
        if (getResources().getText(R.string.app_language).equals("en")) {
            view = getActivity().getLayoutInflater().inflate(R.layout.fragment_apply_program_for_en, null);
        } else view = getActivity().getLayoutInflater().inflate(R.layout.fragment_apply_program, null);

        //-----------------Create Dialogue----------------------------
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .create();

        // The cast throws ClassCastException if the host does not implement ProgramView.
        scheduleListener = (ProgramView) getActivity();
        view.findViewById(R.id.ivCancel).setOnClickListener(this);
        view.findViewById(R.id.ivConfirm).setOnClickListener(this);
        // This assignment order fixes the Sunday-first indexing that onClick uses when it builds
        // the array for uploadDayProgram.
        dayCheckBoxes[0] = (CheckBox) view.findViewById(R.id.cbSunday);
        dayCheckBoxes[1] = (CheckBox) view.findViewById(R.id.cbMonday);
        dayCheckBoxes[2] = (CheckBox) view.findViewById(R.id.cbTuesday);
        dayCheckBoxes[3] = (CheckBox) view.findViewById(R.id.cbWednesday);
        dayCheckBoxes[4] = (CheckBox) view.findViewById(R.id.cbThursday);
        dayCheckBoxes[5] = (CheckBox) view.findViewById(R.id.cbFriday);
        dayCheckBoxes[6] = (CheckBox) view.findViewById(R.id.cbSaturday);

        allCheckBox = (CheckBox) view.findViewById(R.id.cbAll);

        // Taps are taken on the rows, and onClick toggles the matching box itself.
        view.findViewById(R.id.rlSun).setOnClickListener(this);
        view.findViewById(R.id.rlMon).setOnClickListener(this);
        view.findViewById(R.id.rlTues).setOnClickListener(this);
        view.findViewById(R.id.rlWed).setOnClickListener(this);
        view.findViewById(R.id.rlThur).setOnClickListener(this);
        view.findViewById(R.id.rlFri).setOnClickListener(this);
        view.findViewById(R.id.rlSat).setOnClickListener(this);
        view.findViewById(R.id.rlAll).setOnClickListener(this);

        // Runs on any real change of the All box, including setChecked calls from the day
        // handlers. Turning All on checks every day box; turning it off clears them only while all
        // seven are checked, so unchecking one day keeps the others.
        allCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // allCheckBox.isChecked() already holds the new state here, so it equals the
                // isChecked argument.
                if(allCheckBox.isChecked()) {
                    for(CheckBox checkBox : dayCheckBoxes) {
                        checkBox.setChecked(true);
                    }
                } else if (allDaysChecked()) {
                    for(CheckBox checkBox : dayCheckBoxes) {
                        checkBox.setChecked(false);
                    }
                }
            }
        });

        return dialog;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ivConfirm:
                // Index i mirrors dayCheckBoxes[i]. For example, only Monday and Friday checked
                // gives {false, true, false, false, false, true, false}.
                boolean[] daysToApply = new boolean[7];
                for(int i = 0; i < 7; i++) {
                    daysToApply[i] = dayCheckBoxes[i].isChecked();
                }
                // There is no break, so the code falls through into the cancel case and confirming
                // also closes the dialog.
                scheduleListener.uploadDayProgram(daysToApply);
            case R.id.ivCancel:
                getDialog().cancel();
                break;
            case R.id.rlSun:
                // Unchecking a day clears All. allDaysChecked() is then false, so All's listener
                // leaves the other days alone. Checking a day sets All only when that completes
                // the week: with Monday to Saturday checked, tapping Sunday checks it and then
                // All.
                if(dayCheckBoxes[0].isChecked()) {
                    dayCheckBoxes[0].setChecked(false);
                    allCheckBox.setChecked(false);
                } else {
                    dayCheckBoxes[0].setChecked(true);
                    if(allDaysChecked())
                        allCheckBox.setChecked(true);
                }

                break;
            case R.id.rlMon:
                if(dayCheckBoxes[1].isChecked()) {
                    dayCheckBoxes[1].setChecked(false);
                    allCheckBox.setChecked(false);
                } else {
                    dayCheckBoxes[1].setChecked(true);
                    if(allDaysChecked())
                        allCheckBox.setChecked(true);
                }
                break;
            case R.id.rlTues:
                if(dayCheckBoxes[2].isChecked()) {
                    dayCheckBoxes[2].setChecked(false);
                    allCheckBox.setChecked(false);
                } else {
                    dayCheckBoxes[2].setChecked(true);
                    if(allDaysChecked())
                        allCheckBox.setChecked(true);
                }
                break;
            case R.id.rlWed:
                if(dayCheckBoxes[3].isChecked()) {
                    dayCheckBoxes[3].setChecked(false);
                    allCheckBox.setChecked(false);
                } else {
                    dayCheckBoxes[3].setChecked(true);
                    if(allDaysChecked())
                        allCheckBox.setChecked(true);
                }
                break;
            case R.id.rlThur:
                if(dayCheckBoxes[4].isChecked()) {
                    dayCheckBoxes[4].setChecked(false);
                    allCheckBox.setChecked(false);
                } else {
                    dayCheckBoxes[4].setChecked(true);
                    if(allDaysChecked())
                        allCheckBox.setChecked(true);
                }
                break;
            case R.id.rlFri:
                if(dayCheckBoxes[5].isChecked()) {
                    dayCheckBoxes[5].setChecked(false);
                    allCheckBox.setChecked(false);
                } else {
                    dayCheckBoxes[5].setChecked(true);
                    if(allDaysChecked())
                        allCheckBox.setChecked(true);
                }
                break;
            case R.id.rlSat:
                if(dayCheckBoxes[6].isChecked()){
                    dayCheckBoxes[6].setChecked(false);
                    allCheckBox.setChecked(false);
                } else {
                    dayCheckBoxes[6].setChecked(true);
                    if(allDaysChecked()) {
                        allCheckBox.setChecked(true);
                    }
                }
                break;
            case R.id.rlAll:
                // Turning All on checks all seven days through its listener. Turning it off clears
                // them only if all seven are checked at that moment.
                if(allCheckBox.isChecked()){
                    allCheckBox.setChecked(false);
                } else {
                    allCheckBox.setChecked(true);
                }
                break;
            default:
                break;
        }
    }
}
