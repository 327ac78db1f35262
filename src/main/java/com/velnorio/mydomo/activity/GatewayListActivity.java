/*
 * Shows the signed-in user's gateways in a swipeable list, with a toolbar action to bind a new
 * gateway, swipe actions to rename or delete one, and taps that open a detail screen for an online
 * gateway. Each confirmed dialog shows a loading dialog and hands the request to GatewayPresenter,
 * which answers through the GatewayView callbacks below; those redraw the list, dismiss the
 * dialog, or show a Snackbar or alarm. The adapter wraps the list returned by the current user,
 * and callbacks only call notifyDataSetChanged, so the screen shows whatever changes are made to
 * that same list object. While resumed, a successful load schedules another sync five seconds
 * later, forming a polling loop that onPause cancels.
 */
package com.velnorio.mydomo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.android.material.snackbar.Snackbar;
import com.velnorio.model.Gateway;
import com.velnorio.mydomo.R;
import com.velnorio.mydomo.widget.GatewayAdapter;
import com.velnorio.mydomo.widget.LoadingDialog;

import java.util.List;

import app.gateway.GatewayPresenter;

import app.util.ErrorMessages;

import app.view.GatewayView;

public class GatewayListActivity extends MyNavigationActivity implements GatewayView {

    private SwipeMenuListView listView;
    /**
     * List positions from taps, swipe menus and presenter callbacks all index into this list, so
     * they are only meaningful while its order stays unchanged.
     */
    private List<Gateway> gateways;
    /**
     * Shown before each presenter request started from a dialog and dismissed by the matching
     * success or failure callback.
     */
    private LoadingDialog loadingDialog;
    private GatewayPresenter presenter;
    private GatewayAdapter adapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_gateway_list;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // Returns true for every menu item, so the toolbar consumes all item clicks, not just the
        // add action.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.muAddGateway) {
                    showBindDialog();
                }
                return true;
            }
        });
    }

    /**
     * Both fields are passed as entered, device ID first and then name, with no check here for
     * empty text.
     */
    private void showBindDialog() {
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_bind_gateway, null);
        final EditText deviceNameEdit = view.findViewById(R.id.etDeviceName);
        final EditText deviceIdEdit = view.findViewById(R.id.etDeviceID);
        new AlertDialog.Builder(this, R.style.mAlertDialog)
                .setView(view)
                .setNegativeButton(R.string.public_cancel, (dialog, which) -> {})
                .setPositiveButton(R.string.public_confirm, (dialog, which) -> {
                    loadingDialog.show();
                    presenter.addGateway(deviceIdEdit.getText().toString(), deviceNameEdit.getText().toString());
                })
                .show();
    }

    /**
     * Converts density-independent pixels to pixels for the current screen; for example, 70 dp at
     * density 2.0 gives 140, and the cast drops any fraction.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * The name field starts with the current name; confirming sends the list position and the new
     * name to the presenter.
     */
    private void showEditDialog(final int position) {
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_edit_gateway, null);
        final EditText nameEdit = view.findViewById(R.id.etDeviceName);
        TextView deviceIdText = view.findViewById(R.id.tvDeviceID);
        nameEdit.setText(gateways.get(position).getName());
        deviceIdText.setText(gateways.get(position).getDeviceId());
        new AlertDialog.Builder(this, R.style.mAlertDialog)
                .setView(view)
                .setNegativeButton(R.string.public_cancel, (dialog, which) -> {})
                .setPositiveButton(R.string.public_confirm, (dialog, which) -> {
                    loadingDialog.show();
                    presenter.renameGateway(position, nameEdit.getText().toString());
                })
                .show();
    }

    private void showDeleteDialog(final int position) {
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_notification, null);
        new AlertDialog.Builder(this, R.style.mAlertDialog)
                .setView(view)
                .setNegativeButton(R.string.public_cancel, (dialog, which) -> {})
                .setPositiveButton(R.string.public_confirm, (dialog, which) -> {
                    loadingDialog.show();
                    presenter.deleteGateway(position);
                })
                .show();
    }

    private void setupAdapter() {
        adapter = new GatewayAdapter(this, gateways);
        listView.setAdapter(adapter);
    }

    private void initViews() {
        listView = findViewById(R.id.listViewDevice);
        // Item order sets the swipe index: edit is index 0 and delete is index 1, matching the
        // switch in setupListeners.
        SwipeMenuCreator creator = menu -> {
            SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
            openItem.setBackground(R.color.cloudwarm_green);
            openItem.setWidth(dpToPx(70));
            openItem.setIcon(R.drawable.edit);
            menu.addMenuItem(openItem);

            SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
            deleteItem.setBackground(R.color.cloudwarm_orange);
            deleteItem.setWidth(dpToPx(70));
            deleteItem.setIcon(R.drawable.delete);
            menu.addMenuItem(deleteItem);
        };
        listView.setMenuCreator(creator);
        // Created here, so the dialogs that show it work only after initViews has run.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(getString(R.string.public_loading));
    }

    private void setupListeners() {
        listView.setOnItemClickListener((parent, itemView, position, id) -> {
            // Taps on offline gateways do nothing.
            if (gateways.get(position).isOnline()) {
                Intent intent;
                // An online boiler opens GatewayActivity; otherwise exactly one thermostat opens
                // ThermostatActivity at thermostat 0, more than one opens ThermostatListActivity,
                // and none starts nothing. For example, an online gateway with its boiler offline
                // and three thermostats opens the thermostat list.
                if (gateways.get(position).getBoiler().isOnline()) {
                    intent = new Intent();
                    intent.setClass(GatewayListActivity.this, GatewayActivity.class);
                    intent.putExtra("gatewayPosition", position);
                } else if (gateways.get(position).getThermostats().size() == 1) {
                    intent = new Intent();
                    intent.setClass(GatewayListActivity.this, ThermostatActivity.class);
                    intent.putExtra("gatewayPosition", position);
                    intent.putExtra("thermostatPosition", 0);
                } else if (gateways.get(position).getThermostats().size() > 1) {
                    intent = new Intent();
                    intent.setClass(GatewayListActivity.this, ThermostatListActivity.class);
                    intent.putExtra("gatewayPosition", position);
                } else {
                    return;
                }
                startActivity(intent);
            }
        });
        // Returning false lets the swipe menu close after the tap.
        listView.setOnMenuItemClickListener((position, menu, index) -> {
            switch (index) {
                case 0:
                    showEditDialog(position);
                    break;
                case 1:
                    showDeleteDialog(position);
                    break;
            }
            return false;
        });
    }

    // Polls the gateway list again after five seconds while the screen is resumed
    private void scheduleRefresh() {
        // Skips scheduling once the screen is paused, so a sync that finishes after onPause does
        // not restart polling.
        if (isResumed) {
            Log.d("refresh", "gatewaylist");
            refreshHandler.postDelayed(refreshTask, 5000);
        }
    }

    @Override
    public void onGatewayAdded(String deviceId) {
        // Only the new device is synced; the loading dialog is not dismissed here.
        presenter.syncGateway(deviceId);
        Snackbar.make(contentLayout, getResources().getString(R.string.add_device_successfully), Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onGatewayDeleted(int position) {
        // Only redraws the list; the entry has already been removed from the shared list before
        // this call.
        adapter.notifyDataSetChanged();
        try {
            // Any exception from dismiss, for example when the window is already gone, is ignored
            // so the callback still completes.
            loadingDialog.dismiss();
        } catch (Exception e) {
        }
    }

    public void syncGateway(int position) {
        // Looks up the device ID by list position and syncs that single gateway.
        presenter.syncGateway(gateways.get(position).getDeviceId());
    }

    @Override
    public void onDeleteGatewayFailed(int errorCode, boolean appError) {
        try {
            loadingDialog.dismiss();
        } catch (Exception e) {
        }
        // Shows a fixed failure text; the error code and flag are not used.
        Snackbar.make(contentLayout, getResources().getString(R.string.public_failed_to_set), Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onGatewaysLoaded() {
        adapter.notifyDataSetChanged();
        // Only this callback schedules the next poll, so a failed full sync ends polling until the
        // next onResume.
        scheduleRefresh();
    }

    @Override
    public void onGatewaysRefreshed() {
        adapter.notifyDataSetChanged();
        try {
            loadingDialog.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    public void onItemUpdated(int position) {
        adapter.notifyDataSetChanged();
        try {
            loadingDialog.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    public void onLoadGatewayImageFailed(int errorCode, boolean appError) {
    }

    @Override
    public void onSyncGatewaysFailed(int errorCode, boolean appError) {
        // Full-sync failures show an alarm and leave the loading dialog as it is.
        showAlarm(errorCode, appError);
    }

    @Override
    public void onRenameGatewayFailed(int errorCode, boolean appError) {
        try {
            loadingDialog.dismiss();
        } catch (Exception e) {
        }
        // ErrorMessages turns the code and app-error flag into the text shown.
        Snackbar.make(contentLayout, ErrorMessages.getMessage(this, errorCode, appError), Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onSyncGatewayFailed(int errorCode, boolean appError) {
        try {
            loadingDialog.dismiss();
        } catch (Exception e) {
        }
        showAlarm(errorCode, appError);
    }

    @Override
    public void onLoadGatewayImageSuccess(int position, String imagePath) {
        Log.d("onGetTitle", "success");
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAddGatewayFailed(int errorCode, boolean appError) {
        try {
            loadingDialog.dismiss();
        } catch (Exception e) {
        }
        Snackbar.make(contentLayout, ErrorMessages.getMessage(this, errorCode, appError), Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_gateway_list, menu);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new GatewayPresenter(this);
        // The adapter is built over this list, so any redraw shows its current contents.
        gateways = app.getCurrentUser().getGateways();
        // initViews must run first: it assigns listView and loadingDialog, which setupListeners
        // and setupAdapter use.
        initViews();
        setupListeners();
        setupAdapter();
        // Must exist before onResume and onPause, which use it through the polling chain and
        // removeCallbacks.
        refreshHandler = new Handler();
    }


    private Handler refreshHandler;

    @Override
    protected void onPause() {
        super.onPause();
        // onResume loads the list again, and that load schedules the next poll.
        refreshHandler.removeCallbacks(refreshTask);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume starts a full sync, and its success restarts the five-second polling chain.
        presenter.refreshSession();
        presenter.syncGateways();
    }

    /**
     * One shared instance, so removeCallbacks in onPause can find and cancel the pending poll.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            presenter.syncGateways();
        }
    };

}
