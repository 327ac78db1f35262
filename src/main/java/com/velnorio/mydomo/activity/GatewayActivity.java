/*
 * Shows one gateway's room and boiler tiles, marks each as disconnected where the gateway's state
 * calls for it, and routes taps to the matching thermostat, boiler or gateway-info screen. The
 * gateway is looked up by the position passed in the "gatewayPosition" extra. That same position
 * is forwarded to every screen opened from here, so those screens can look the gateway up again.
 * In onCreate the gateway must be loaded before updateStatusViews runs. updateStatusViews also
 * binds the layouts that setClickListeners attaches listeners to, so it must come first.
 */
package com.velnorio.mydomo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.velnorio.model.Gateway;
import com.velnorio.mydomo.R;
import com.velnorio.mydomo.activity.noritz.NoritzBoilerActivity;

public class GatewayActivity extends MyNavigationActivity {
    /**
     * Index into the current user's gateway list. It defaults to 0 when the extra is missing.
     */
    private int gatewayPosition;
    private Gateway gateway;

    private LinearLayout roomLayout;
    private LinearLayout boilerLayout;
    private TextView roomStatusText;
    private TextView boilerStatusText;


    /**
     * Only disconnected states overwrite the status text. When something is online, the text from
     * the layout is left in place.
     */
    private void updateStatusViews() {
        roomLayout = (LinearLayout) findViewById(R.id.llRoom);
        boilerLayout = (LinearLayout) findViewById(R.id.llBoiler);
        roomStatusText = (TextView) findViewById(R.id.tvRoom);
        boilerStatusText = (TextView) findViewById(R.id.tvBoiler);
        // An offline gateway marks both tiles as disconnected, and the thermostat and boiler are
        // not checked at all.
        if (!gateway.isOnline()) {
            roomStatusText.setText(getResources().getString(R.string.choose_boiler_room_master_controller_disconnected));
            boilerStatusText.setText(getResources().getString(R.string.choose_boiler_room_master_controller_disconnected));
        } else {
            // Because && binds tighter than ||, the room counts as disconnected when there are no
            // thermostats, or exactly one and it is offline. With two or more thermostats this
            // text is never changed.
            if (gateway.getThermostats().size() == 0 || gateway.getThermostats().size() == 1 && !gateway.getThermostat(0).isOnline()) {
                roomStatusText.setText(getResources().getString(R.string.choose_boiler_room_thermostat_disconnected));
            }
            if (!gateway.getBoiler().isOnline()) {
                boilerStatusText.setText(getResources().getString(R.string.choose_boiler_room_boiler_disconnected));
            }
        }
    }

    private void setClickListeners() {
        roomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                // One online thermostat opens ThermostatActivity directly at position 0, and more
                // than one opens the list screen. Both branches return early. A count of zero, or
                // a single offline thermostat, falls through to the toast.
                int thermostatCount = gateway.getThermostats().size();
                if (thermostatCount == 1) {
                    if (gateway.getThermostat(0).isOnline()) {
                        intent = new Intent();
                        intent.setClass(GatewayActivity.this, ThermostatActivity.class);
                        intent.putExtra("gatewayPosition", gatewayPosition);
                        intent.putExtra("thermostatPosition", 0);
                        startActivity(intent);
                        return;
                    }
                } else if (thermostatCount > 1) {
                    intent = new Intent();
                    intent.setClass(GatewayActivity.this, ThermostatListActivity.class);
                    intent.putExtra("gatewayPosition", gatewayPosition);
                    startActivity(intent);
                    return;
                }
                Toast.makeText(GatewayActivity.this, getResources().getString(R.string.choose_boiler_room_thermostat_disconnected), Toast.LENGTH_SHORT).show();
            }
        });
        boilerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The boiler screen opens only while the boiler is online. Otherwise a toast
                // explains why nothing happened.
                if (gateway.getBoiler().isOnline()) {
                    Intent intent = new Intent();
                    // Project "15604" has its own boiler screen
                    if (gateway.getProjectCode().equals("15604")) {
                        intent.setClass(GatewayActivity.this, NoritzBoilerActivity.class);
                    } else {
                        intent.setClass(GatewayActivity.this, BoilerActivity.class);
                    }
                    intent.putExtra("gatewayPosition", gatewayPosition);
                    startActivity(intent);
                } else {
                    Toast.makeText(GatewayActivity.this, getResources().getString(R.string.choose_boiler_room_boiler_disconnected), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    protected void initToolbar() {
        super.initToolbar();
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The info menu item opens GatewayInfoActivity for the same gateway position.
                if (item.getItemId() == R.id.muGatewayInfo) {
                    Intent intent = new Intent();
                    intent.setClass(GatewayActivity.this, GatewayInfoActivity.class);
                    intent.putExtra("gatewayPosition", gatewayPosition);
                    startActivity(intent);
                }
                return false;
            }
        });

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_gateway;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gatewayPosition = getIntent().getIntExtra("gatewayPosition", 0);
        gateway = app.getCurrentUser().getGateway(gatewayPosition);
        updateStatusViews();
        setClickListeners();
        // The title is set after updateStatusViews and setClickListeners. It uses the toolbar
        // field inherited from the base activity.
        toolbar.setTitle(gateway.getName());
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_gateway, menu);
        return true;
    }

}
