/*
 * Builds a confirm dialog asking whether to sync a device's time zone with the phone's. On confirm
 * it passes the phone's standard UTC offset in seconds and the auto daylight-saving checkbox state
 * to the host activity, if that host is one of the two supported types. The title text changes for
 * thermostat hosts, and the checkbox starts checked when the gateway named in the arguments
 * already uses automatic daylight saving.
 */
package com.velnorio.mydomo.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velnorio.mydomo.MainApplication;
import com.velnorio.mydomo.R;
import com.velnorio.mydomo.activity.GatewayInfoActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import app.view.GatewayInfoView;
import app.view.ThermostatView2;

public class TimeZoneFragment extends DialogFragment {
	private AlertDialog dialog;
	private View contentView;
	private TextView titleView; 
	private CheckBox autoDaylightCheckBox;
	
	private boolean daylightSaving;
	
	// Formats an hour offset as e.g. "+08:00" or "-05:00"
	private String formatUtcOffset(int utcOffset){
		String result = "";
		if(utcOffset<0){
			if(utcOffset>-10){
				result += "";
				result += "-0";
				utcOffset = 0- utcOffset;
			}else{
				result += "";
			}
		}else{
			result += "" + "+";
			if(utcOffset<10){
				result += "0";
			}else{
				result += "";
			}
		}
		result += utcOffset + ":00";
		return result;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		contentView = getActivity().getLayoutInflater().inflate(R.layout.fragment_time_zone, null);
		autoDaylightCheckBox = (CheckBox) contentView.findViewById(R.id.cbAutoDaylight);
		titleView = (TextView) contentView.findViewById(R.id.tvTitle);
		TimeZone timeZone = TimeZone.getDefault();
		// getRawOffset excludes daylight saving, and integer division truncates. A +5:30 zone
		// (19800000 ms) therefore gives 5 hours here, while the seconds value below keeps 19800.
		int utcOffset = timeZone.getRawOffset()/1000/3600;
		final int timezoneOffsetInSeconds = timeZone.getRawOffset()/1000;//以秒为单位
		Date myDate = new Date();
		daylightSaving = timeZone.inDaylightTime(myDate);
		List<String> utcStrings = new ArrayList<String>(); 
		for(int i=-11;i<=13;i++){
			utcStrings.add(formatUtcOffset(i));
		}		
		if(getActivity() instanceof ThermostatView2){
			titleView.setText(getResources().getString(R.string.dialog_whether_sync_time_with_phone_2));
		}
		dialog = new AlertDialog.Builder(getActivity(), R.style.mAlertDialog)
		.setView(contentView)
		.setPositiveButton(R.string.public_confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Hosts other than these two activities get no callback, so confirming does
				// nothing for them.
				if(getActivity() instanceof GatewayInfoActivity){
					((GatewayInfoView)getActivity()).onTimeZoneChanged(timezoneOffsetInSeconds, autoDaylightCheckBox.isChecked());
				}else if(getActivity() instanceof ThermostatView2){
					((ThermostatView2)getActivity()).onTimeZoneChanged(timezoneOffsetInSeconds, autoDaylightCheckBox.isChecked());
				}
			}
		})
		.setNegativeButton(R.string.public_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		})
		.create();
		// Without arguments the checkbox keeps its layout default. With arguments, gatewayId must
		// match a gateway of the current user, because the result is dereferenced directly.
		if(getArguments()!=null
				&& MainApplication.getInstance().getCurrentUser().getGateway(getArguments().getString("gatewayId")).isAutoDaylightSavingTime()){
			autoDaylightCheckBox.setChecked(true);
		}
		return dialog;
	}
}
