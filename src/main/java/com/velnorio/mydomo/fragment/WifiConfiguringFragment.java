/*
 * Supplies the view shown while Wi-Fi configuration runs: it inflates that layout and sets its
 * water-wave animation to the app's green color.
 */
package com.velnorio.mydomo.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnorio.mydomo.R;
import com.velnorio.mydomo.widget.WaterWaveView;

public class WifiConfiguringFragment extends Fragment {

	private WaterWaveView waveView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_wifi_configuring, container, false);
		waveView = (WaterWaveView) v.findViewById(R.id.wwvConfiguring);
		waveView.setWaveColor((getResources().getColor(R.color.cloudwarm_green)));
		return v;
	}
}
