/*
 * Shows the thermostats of one gateway as a swipeable list and opens a detail screen when an
 * online thermostat is tapped. onCreate reads the gateway position from the launching intent and
 * looks that gateway up in the current user's data. It then builds the list view with its swipe
 * menu and loading dialog, attaches the click handler, and fills the adapter, which dismisses the
 * dialog. Population and click handling share the thermostats field, so a row position is also
 * that thermostat's index.
 */
package com.velnorio.mydomo.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.velnorio.model.Gateway;
import com.velnorio.model.Thermostat;
import com.velnorio.mydomo.R;
import com.velnorio.mydomo.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ThermostatListActivity extends MyNavigationActivity {

    private Gateway gateway;
    private List<Thermostat> thermostats;
    /**
     * Index into the current user's gateways; it defaults to 0 when the intent lacks the extra and
     * is forwarded unchanged to the detail screens.
     */
    private int gatewayPosition;

    private SwipeMenuListView thermostatListView;
    private List<HashMap<String, Object>> thermostatMaps;
    private SimpleAdapter adapter;

    private LoadingDialog loadingDialog;

    private int dpToPx(int dp) {
        Resources r = this.getResources();
        // applyDimension scales by the display density and the cast truncates, so 70 dp at density
        // 2.625 gives 183.75, stored as 183 px.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return px;
    }

    private void populateList() {
        // Each row is a fresh map whose keys must match the from-array given to the SimpleAdapter
        // below.
        thermostatMaps = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < thermostats.size(); i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            Thermostat thermostat = thermostats.get(i);
            map.put("deviceId", thermostat.getDeviceId());
            map.put("name", thermostat.getName());
            // The row stores a drawable resource id rather than a boolean, which SimpleAdapter
            // binds to the ImageView as its image.
            map.put("isOnline", thermostat.isOnline() ? R.drawable.online : R.drawable.offline);
            thermostatMaps.add(map);
        }

        adapter = new SimpleAdapter(
                this,
                thermostatMaps,
                R.layout.list_item_thermostat,
                new String[]{"deviceId", "name", "isOnline"},
                new int[]{R.id.textViewDeviceId, R.id.textViewDeviceName,
                        R.id.imageViewEnterDevice});

        thermostatListView.setAdapter(adapter);
        // Closes the dialog opened in initListView, so initListView must run before this method or
        // loadingDialog is still null here.
        loadingDialog.dismiss();
    }

    private void initListView() {
        thermostatListView = (SwipeMenuListView) findViewById(R.id.listViewThermostat);
        // Every row's menu gets the edit item and then the delete item, in that order, each 70 dp
        // wide.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {

                // create edit item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                openItem.setBackground(R.color.cloudwarm_green);
                openItem.setWidth(dpToPx(70));
                // set a icon
                openItem.setIcon(R.drawable.edit);
                menu.addMenuItem(openItem);

                // create delete item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setBackground(R.color.cloudwarm_orange);
                // set item width
                deleteItem.setWidth(dpToPx(70));
                // set a icon
                deleteItem.setIcon(R.drawable.delete);
                menu.addMenuItem(deleteItem);
            }
        };
        thermostatListView.setMenuCreator(creator);

        // Shown here and dismissed only at the end of populateList.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(getString(R.string.public_loading));
        loadingDialog.show();
    }

    private void initItemClickListener() {
        thermostatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on offline thermostats are ignored.
                if (thermostats.get(position).isOnline()) {
                    // Only online thermostats open a detail screen: model "1" has its own, every
                    // other model uses ThermostatActivity.
                    Intent intent = new Intent();
                    // equals is called on the model value, so a thermostat whose model is null
                    // would throw here.
                    if (thermostats.get(position).getModel().equals("1")) {
                        intent.setClass(ThermostatListActivity.this, Thermostat186Activity.class);
                    } else {
                        intent.setClass(ThermostatListActivity.this, ThermostatActivity.class);
                    }
                    // Positions are passed instead of the thermostat itself, so the list order
                    // here must match the order app.getCurrentUser() holds for this gateway.
                    intent.putExtra("gatewayPosition", gatewayPosition);
                    intent.putExtra("thermostatPosition", position);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_thermostat_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Used both to look up the gateway and as the extra forwarded on item clicks.
        gatewayPosition = intent.getIntExtra("gatewayPosition", 0);
        gateway = app.getCurrentUser().getGateway(gatewayPosition);
        thermostats = gateway.getThermostats();

        // initListView assigns thermostatListView and loadingDialog, which the click handler setup
        // and populateList both dereference, so these three calls must keep this order.
        initListView();
        initItemClickListener();
        populateList();

        // Shows the gateway's name as the screen title.
        toolbar.setTitle(gateway.getName());
    }

}
