/*
 * Screen for binding a gateway by its ID. The add button shows a loading dialog and hands the
 * typed ID to GatewayBindPresenter, which reports back through the GatewayBindListener callbacks.
 * navigateToBottomActivity chooses the next screen from the current user's gateways and
 * thermostats. It stores that screen's class name under bottomActivity in the activityManagement
 * preferences, then closes this screen. onSuccess resets the presenter and shows a toast; onError
 * and showError both show a message from ErrorMessages.
 */
package com.velnorio.mydomo.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.gateway.GatewayBindPresenter;
import com.velnorio.mydomo.R;
import com.velnorio.mydomo.widget.LoadingDialog;
import app.util.ErrorMessages;
import app.view.GatewayBindListener;

public class BindGatewayActivity extends MyNavigationActivity implements GatewayBindListener {

    private LinearLayout mainLayout;
    private TextView statusView;
    private EditText gatewayIdInput;
    private Button addButton;
    private LoadingDialog loadingDialog;
    private GatewayBindPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new GatewayBindPresenter(this);
        initViews();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_add_gateway;
    }

    private void initViews() {
        mainLayout = (LinearLayout) findViewById(R.id.mainLinearLayout);
        addButton = (Button) findViewById(R.id.btAddGateway);
        gatewayIdInput = (EditText) findViewById(R.id.etGatewayId);
        statusView = (TextView) findViewById(R.id.tvAddGatewayStatus);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(getString(R.string.public_loading));
        setupListeners();
    }

    private void setupListeners() {
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.show();
                // Passed exactly as typed, without trimming; an empty field is sent as an empty
                // string.
                presenter.bindGateway(gatewayIdInput.getText().toString());
            }
        });
    }

    /**
     * Routing checks in order. Anything other than exactly one gateway opens GatewayListActivity.
     * One gateway that is offline, or whose boiler is online, opens GatewayActivity. One online
     * gateway with an offline boiler opens ThermostatListActivity, unless it has exactly one
     * thermostat: then Thermostat186Activity opens for model "1", or ThermostatActivity otherwise.
     * Position extras are always 0, since only the first gateway and thermostat are considered.
     */
    @Override
    public void navigateToBottomActivity() {
        Intent intent;
        String bottomActivityName;
        // A user with zero gateways also takes the else branch and lands on the gateway list.
        if (app.getCurrentUser().getGateways().size() == 1) {
            if (app.getCurrentUser().getGateway(0).isOnline() && !app.getCurrentUser().getGateway(0).getBoiler().isOnline()) {
                if (app.getCurrentUser().getGateway(0).getThermostats().size() == 1) {
                    intent = new Intent();
                    if (app.getCurrentUser().getGateway(0).getThermostat(0).getModel().equals("1")) {
                        intent.setClass(this, Thermostat186Activity.class);
                        bottomActivityName = Thermostat186Activity.class.toString();
                    } else {
                        intent.setClass(this, ThermostatActivity.class);
                        bottomActivityName = ThermostatActivity.class.toString();
                    }
                    intent.putExtra("gatewayPosition", 0);
                    intent.putExtra("thermostatPosition", 0);
                    startActivity(intent);
                } else {
                    intent = new Intent();
                    intent.setClass(this, ThermostatListActivity.class);
                    intent.putExtra("gatewayPosition", 0);
                    startActivity(intent);
                    bottomActivityName = ThermostatListActivity.class.toString();
                }
            } else {
                intent = new Intent();
                intent.setClass(this, GatewayActivity.class);
                intent.putExtra("gatewayPosition", 0);
                startActivity(intent);
                bottomActivityName = GatewayActivity.class.toString();
            }
        } else {
            intent = new Intent();
            intent.setClass(this, GatewayListActivity.class);
            startActivity(intent);
            bottomActivityName = GatewayListActivity.class.toString();
        }
        // Class.toString() yields "class com.velnorio.mydomo.activity.GatewayActivity"; cutting after
        // the first space leaves only the fully qualified name.
        bottomActivityName = bottomActivityName.substring(bottomActivityName.indexOf(" ") + 1);
        Log.d("Bottom Activity Name", bottomActivityName);
        // commit() writes synchronously, so the stored name is saved before this activity
        // finishes.
        SharedPreferences.Editor activityEditor = getSharedPreferences("activityManagement", MODE_PRIVATE).edit();
        activityEditor.putString("bottomActivity", bottomActivityName);
        activityEditor.commit();
        // The loading dialog shown by the add button is dismissed only here or in onError.
        loadingDialog.dismiss();
        finish();
    }

    @Override
    public void onSuccess() {
        presenter.reset();
        Toast.makeText(this, getString(R.string.add_device_successfully), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(int errorCode, boolean appError) {
        // Any exception from dismissing is swallowed, so the error toast is still shown.
        try {
            loadingDialog.dismiss();
        } catch (Exception ignored) { }
        Toast.makeText(this, ErrorMessages.getMessage(this, errorCode, appError), Toast.LENGTH_SHORT).show();
    }

    /**
     * Unlike onError, this leaves the loading dialog in whatever state it is.
     */
    @Override
    public void showError(int errorCode, boolean appError) {
        Toast.makeText(this, ErrorMessages.getMessage(this, errorCode, appError), Toast.LENGTH_SHORT).show();
    }
}
