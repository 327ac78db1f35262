/*
 * Collects the current, new and confirmation passwords in a dialog and passes the current and new
 * values to the hosting activity, which must implement PasswordChangeListener. The positive
 * button's click handler is replaced once the dialog is shown. That way a failed check shows a
 * toast and leaves the dialog open. Only input that passes validateInput reaches changePassword,
 * after which the dialog closes.
 */
package com.velnorio.mydomo.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.velnorio.mydomo.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util.ErrorMessages;

import app.view.PasswordChangeListener;

public class ChangePasswordFragment extends DialogFragment {

    private EditText currentPasswordField;
    private EditText newPasswordField;
    private EditText confirmPasswordField;
    private PasswordChangeListener passwordListener;
    private AlertDialog dialog;
    private View dialogView;

    /**
     * The checks run in order, and the first failure shows its own ErrorMessages toast and returns
     * false. The order is: any field empty, new and confirmation differ, new fails the format, new
     * equals current. For example, current "abc123" with new and confirmation "abc123" passes the
     * first three checks and fails the last. The current password is never format-checked.
     */
    private boolean validateInput() {

        if(TextUtils.isEmpty(currentPasswordField.getText())
                || TextUtils.isEmpty(newPasswordField.getText())
                || TextUtils.isEmpty(confirmPasswordField.getText())) {

            Toast.makeText(getActivity(), ErrorMessages.getMessage(getActivity(), 4, true), Toast.LENGTH_SHORT).show();
            return false;
        } else if(!newPasswordField.getText().toString().equals(confirmPasswordField.getText().toString())) { //not matching

            Toast.makeText(getActivity(), ErrorMessages.getMessage(getActivity(), 6, true), Toast.LENGTH_SHORT).show();
            return false;
        } else if(!isValidPassword(newPasswordField.getText().toString())) { //not valid

            Toast.makeText(getActivity(), ErrorMessages.getMessage(getActivity(), 15, true), Toast.LENGTH_SHORT).show();
            return false;
        } else if(newPasswordField.getText().toString().equals(currentPasswordField.getText().toString())) { //new == old

            Toast.makeText(getActivity(), ErrorMessages.getMessage(getActivity(), 34, true), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    private boolean isValidPassword(String password) {
        // The anchors make the whole string count, so it must be 6 to 40 ASCII letters or digits.
        // "Abc123" matches, while "abc12" (five characters) and "abc 123" (has a space) do not.
        Pattern pattern = Pattern.compile("^[a-zA-Z0-9]{6,40}$");
        Matcher matcher = pattern.matcher(password);
        return matcher.find();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        dialogView = getActivity().getLayoutInflater().inflate(R.layout.fragment_change_password, null);
        currentPasswordField = (EditText) dialogView.findViewById(R.id.etCurrentPassword);
        newPasswordField = (EditText) dialogView.findViewById(R.id.etNewPassword);
        confirmPasswordField = (EditText) dialogView.findViewById(R.id.etConfirmNewPassword);

        dialog = new AlertDialog.Builder(getActivity(), R.style.mAlertDialog)
                .setView(dialogView)
                .setPositiveButton(R.string.public_confirm, null)
                .setNegativeButton(R.string.public_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) { }
                })
                .create();

        // Replace the positive button handler so the dialog stays open when validation fails
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // getButton only returns the button once the dialog has been shown, which is why
                // this is done in onShow.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(validateInput()) {
                            // The raw field texts are passed without trimming, matching exactly
                            // what was validated.
                            passwordListener.changePassword(currentPasswordField.getText().toString(), newPasswordField.getText().toString());
                            dialog.cancel();
                        }
                    }
                });
            }
        });

        // The cast throws ClassCastException if the host does not implement the interface. It is
        // set before the dialog can be shown, so the positive handler always has it.
        passwordListener = (PasswordChangeListener) getActivity();
        return dialog;
    }
}
