/*
 * Shows an alarm notification dialog. Its confirm button relaunches the app from its launcher
 * activity in a cleared task, and its cancel button only closes it. The dialog is built inside
 * onCreateDialog and kept in a field, so getDialog returns that same AlertDialog.
 */
package com.velnorio.mydomo.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velnorio.mydomo.R;

public class AlarmNotificationFragment extends DialogFragment {

    private AlertDialog dialog;
    private View dialogView;

    @Override
    public AlertDialog getDialog() {
        // Returns the field set in onCreateDialog, so the result is null until that method has
        // run.
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        //-----------------Control link and behavior of controls in Dialog----------------------------
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.fragment_alarm_notification, null);

        //-----------------Create Dialogue----------------------------
        dialog = new AlertDialog.Builder(getActivity(), R.style.mAlertDialog)
                .setView(dialogView)
                .setPositiveButton(R.string.public_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Restart the app from its launcher activity in a fresh task
                        Intent intent = getActivity().getPackageManager()
                                .getLaunchIntentForPackage(getActivity().getPackageName());
                        // The package manager's launch intent carries FLAG_ACTIVITY_NEW_TASK,
                        // which CLEAR_TASK needs in order to wipe the existing task before the
                        // launcher activity starts.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.public_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) { }
                })
                .show();
        return dialog;
    }
}
