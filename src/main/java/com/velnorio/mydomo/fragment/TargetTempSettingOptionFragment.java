/*
 * Shows a two-choice radio dialog for how the boiler's heating target temperature is set,
 * automatic or manual. The current choice is read from the host activity's boiler when the dialog
 * is built, and the picked value goes back to that same host only when the user confirms.
 */
package com.velnorio.mydomo.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.velnorio.model.Boiler;
import com.velnorio.mydomo.R;

import app.view.BoilerProvider;

public class TargetTempSettingOptionFragment extends DialogFragment {

	private Boiler boiler;
	private AlertDialog dialog;
	private BoilerProvider settingsHost;
	private View contentView;
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The hosting activity must implement BoilerProvider, or this cast throws
		// ClassCastException.
		settingsHost = (BoilerProvider) getActivity();
		boiler =  settingsHost.getBoiler();
		contentView = getActivity().getLayoutInflater().inflate(R.layout.fragment_target_temp_setting_options, null);
		final RadioButton autoButton = (RadioButton) contentView.findViewById(R.id.rbAuto);
		RadioButton manualButton = (RadioButton) contentView.findViewById(R.id.rbManual);
		// Only the AUTO constant checks the auto button, so every other option value preselects
		// manual.
		if(boiler.getHeatingTargetTempSettingOptions()==Boiler.AUTO_TEMP_SETTING){
			autoButton.setChecked(true);
		}else{
			manualButton.setChecked(true);
		}
		dialog = new AlertDialog.Builder(getActivity(), R.style.mAlertDialog)
		.setView(contentView)
		.setPositiveButton(R.string.public_confirm, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel leaves the setting unchanged because only this handler writes it back.
				settingsHost.setTargetTempSettingOption(autoButton.isChecked()?Boiler.AUTO_TEMP_SETTING:Boiler.MANUAL_TEMP_SETTING);
			}
		})
		.setNegativeButton(R.string.public_cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		})
		.show();
		return dialog;
	}
}
