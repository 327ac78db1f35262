/*
 * Collects the Wi-Fi password for the host ConfigWiFiActivity. It shows either the activity's
 * current SSID or a not-connected message, with a checkbox that reveals the password. setConnected
 * may come before or after the view exists: the flag is kept and applied in onCreateView, or
 * applied at once when the label already exists.
 */
package com.velnorio.mydomo.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.velnorio.mydomo.R;
import com.velnorio.mydomo.activity.ConfigWiFiActivity;

public class EnterKeyFragment extends Fragment {
    private TextView ssidText;
    private EditText passwordEdit;
    private CheckBox showPasswordBox;

    ConfigWiFiActivity activity;

    /**
     * Trims surrounding whitespace; usable only after onCreateView, where passwordEdit is
     * assigned.
     */
    public String getPassword() {
        return passwordEdit.getText().toString().trim();
    }

    boolean connected = true; // connected unless set otherwise

    public void setConnected(boolean connected) {
        this.connected = connected;

        // ssidText and activity are both assigned in onCreateView, so a non-null label also means
        // activity is set.
        if (ssidText != null) // the view may not be created yet
            ssidText.setText(connected ? activity.getCurrentSsid() : activity.getString(R.string.configure_wifi_wifi_not_connected));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_config_wifi_enter_key, container, false);

        ssidText = (TextView) view.findViewById(R.id.tvSSID);
        passwordEdit = (EditText) view.findViewById(R.id.etPassword);
        showPasswordBox = (CheckBox) view.findViewById(R.id.cbShowPwd);
        showPasswordBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Checked shows plain text; unchecked adds the password variation so the input is
                // masked.
                passwordEdit.setInputType(checked ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        });

        // This cast fails unless the host is a ConfigWiFiActivity.
        activity = (ConfigWiFiActivity) getActivity();
        ssidText.setText(connected ? activity.getCurrentSsid() : getString(R.string.configure_wifi_wifi_not_connected));
        return view;
    }
}
