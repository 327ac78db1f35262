/*
 * The host activity is cast to ProgramView, so the dialog can only open from an activity that
 * implements it. Four wheels are built from generated text lists, each starting at the index
 * derived from the host's values. A shared listener caps the tenth at 35 degrees, and confirm
 * turns the wheel choices into slot numbers and two integer temperature parts.
 */
package com.velnorio.mydomo.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;

import com.velnorio.mydomo.R;
import com.velnorio.mydomo.widget.wheel.WheelAdapter;
import com.velnorio.mydomo.widget.wheel.WheelChangeListener;
import com.velnorio.mydomo.widget.wheel.WheelView;

import app.view.ProgramView;

/**
 * Dialog for one program slot: start and end time in half hours, and the temperature. It starts
 * from the host's getSelectedValues() and hands the choice to setProgramSlot.
 */
public class EditProgramFragment extends DialogFragment {

    private WheelView setupWheel(View view, int id, String[] values, int index) {
        WheelView wheel = (WheelView) view.findViewById(id);
        wheel.setAdapter(new WheelAdapter(values));
        wheel.setCurrentItem(index);
        return wheel;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final ProgramView host = (ProgramView) getActivity();
        float[] selected = host.getSelectedValues();
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_edit_program, null);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(view).create();
        // Slot i runs from i/2 to i/2 + 0.5 hours; the end wheel lists slot ends.
        String[] starts = new String[48], ends = new String[48], temps = new String[31];
        for (int i = 0; i < 48; i++) {
            // E.g. i = 17 gives a start of "08:30" and an end of "09:00".
            starts[i] = String.format("%02d:%02d", i / 2, i % 2 * 30);
            ends[i] = String.format("%02d:%02d", (i + 1) / 2, (i + 1) % 2 * 30);
        }
        // Whole degrees from 5 to 35.
        for (int i = 0; i < temps.length; i++) temps[i] = String.valueOf(i + 5);
        // Hours become indices by doubling, e.g. 8.5 selects 17.
        final WheelView startWheel = setupWheel(view, R.id.wvStart, starts, Math.round(selected[0] * 2));
        // Subtracts one because the end list is shifted; an end of 9.0 gives 18 - 1 = 17, the
        // entry "09:00".
        final WheelView endWheel = setupWheel(view, R.id.wvEnd, ends, Math.round(selected[1] * 2) - 1);
        // The cast drops the fraction, e.g. 21.4 gives index 16, "21".
        final WheelView tempWheel = setupWheel(view, R.id.passw_1, temps, (int) selected[2] - 5);
        // Halving the tenth picks the even digit, e.g. 21.4 gives 214 % 10 / 2 = 2, "4"; an odd
        // tenth falls to the even digit below it.
        final WheelView decimalWheel = setupWheel(view, R.id.passw_2, new String[]{"0", "2", "4", "6", "8"},
                Math.round(selected[2] * 10) % 10 / 2);
        // 35 is the top of the range, so it only takes .0.
        WheelChangeListener cap = (wheel, oldValue, newValue) -> {
            if (tempWheel.getCurrentItemValue().equals("35")) decimalWheel.setCurrentItem(0);
        };
        // Registered on both wheels, so turning either one while the degrees read 35 sets the
        // tenth back to 0.
        tempWheel.addChangeListener(cap);
        decimalWheel.addChangeListener(cap);
        view.findViewById(R.id.ivCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // Temperature is passed as two integers, the degrees and the tenth digit, e.g. 21 and 4
        // for 21.4.
        view.findViewById(R.id.ivConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slots are sent as the half-open range [start, end).
                host.setProgramSlot(startWheel.getValue(), endWheel.getValue() + 1,
                        Integer.parseInt(tempWheel.getCurrentItemValue()), Integer.parseInt(decimalWheel.getCurrentItemValue()));
                dialog.cancel();
            }
        });
        return dialog;
    }
}
