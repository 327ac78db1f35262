/*
 * Makes a Wi-Fi indicator view blink by alternating its background between light grey (#EAEAEA)
 * and white. A Timer fires every 150 ms from the moment the view is created and posts
 * blinkRunnable to a Handler. As a result, the colour change runs on the thread that created the
 * view. onDestroyView cancels the timer.
 */
package com.velnorio.mydomo.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnorio.mydomo.R;

import java.util.Timer;
import java.util.TimerTask;

public class ConfigWifiOIFragment extends Fragment {
    private View wifiView;

    // toggle wifi view background color
    Timer timer;
    TimerTask timerTask;
    Handler handler;
    /**
     * Tracks which colour is showing; each run flips it, so one full grey-white cycle takes 300
     * ms.
     */
    boolean blinkOn = true;
    Runnable blinkRunnable = new Runnable() {
        public void run() {
            if(blinkOn) {
                blinkOn = false;
                wifiView.setBackgroundColor(Color.parseColor("#EAEAEA"));
            }
            else {
                blinkOn = true;
                wifiView.setBackgroundColor(Color.WHITE);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_config_wifi_oi, container, false);

        wifiView = view.findViewById(R.id.vWiFi);

        // toggle wifi view background color
        handler = new Handler();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(blinkRunnable);
            }
        };
        timer = new Timer();
        timer.schedule(timerTask, 0, 150);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stops further ticks once the view is gone, since blinkRunnable writes to wifiView.
        timer.cancel();
        timer = null;
        timerTask = null;
    }
}
