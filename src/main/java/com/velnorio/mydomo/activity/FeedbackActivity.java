/*
 * Collects a feedback category, free text and contact details, adds the app version and device
 * details, and hands everything to FeedbackPresenter when the toolbar's submit item is tapped. The
 * presenter reports back through the FeedbackListener callbacks onSubmitSuccess and onSubmitError.
 * A loading dialog is shown right before each submission and dismissed in both callbacks. All
 * fields are filled in onCreate, and the click listener reads them only when a click happens.
 */
package com.velnorio.mydomo.activity;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import app.gateway.FeedbackPresenter;

import com.google.android.material.snackbar.Snackbar;
import com.velnorio.mydomo.R;
import com.velnorio.mydomo.widget.LoadingDialog;
import com.velnorio.mydomo.widget.Spinner.NiceSpinner;

import java.util.Arrays;
import java.util.LinkedList;

import app.util.ErrorMessages;
import app.view.FeedbackListener;

public class FeedbackActivity extends MyNavigationActivity implements FeedbackListener {
    /**
     * Built in onCreate with this activity as its listener, so results come back to the two
     * callbacks below.
     */
    private FeedbackPresenter feedbackPresenter;
    private NiceSpinner feedbackTypeSpinner;
    private EditText feedbackText;
    private EditText phoneInput;
    private EditText emailInput;
    private String appVersion;
    private String deviceModel;
    private String osName;
    private String osVersion;
    private LoadingDialog loadingDialog;

    @Override
    protected void initToolbar() {
        super.initToolbar();
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // On submit, the loading dialog is shown first so that either callback can dismiss
                // it. The spinner index is sent rather than the label text, so its meaning depends
                // on the order of the list built in onCreate.
                if (item.getItemId() == R.id.muSubmit) {
                    loadingDialog.show();
                    feedbackPresenter.submitFeedback(feedbackTypeSpinner.getSelectedIndex(), feedbackText.getText().toString(), phoneInput.getText().toString(), emailInput.getText().toString(), appVersion, deviceModel, osName, osVersion);
                }
                // Returning false reports the click to the Toolbar as not consumed.
                return false;
            }
        });

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void onSubmitSuccess() {
        loadingDialog.dismiss();
        Snackbar.make(contentLayout, R.string.public_successfully, Snackbar.LENGTH_SHORT).show();
        // On success the screen closes after posting the confirmation snackbar.
        finish();
    }

    @Override
    public void onSubmitError(int errorCode, boolean appError) {
        loadingDialog.dismiss();
        // On failure the screen stays open with the user's input kept, so they can submit again.
        Snackbar.make(contentLayout, ErrorMessages.getMessage(this, errorCode, appError), Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Reads versionName for this package from the PackageManager. If the lookup throws, the
     * exception is printed and the initial value is returned instead.
     */
    public String getAppVersionName() {
        String versionName = "";
        try {
            PackageInfo packageInfo =
                    getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        feedbackPresenter = new FeedbackPresenter(this);
        feedbackTypeSpinner = (NiceSpinner) findViewById(R.id.nsFeedbackType);
        // The order of these five strings sets the spinner positions, and therefore the index each
        // category is submitted as. Reordering them changes what the presenter receives.
        LinkedList<String> dataSet = new LinkedList<>(Arrays.asList(getResources().getString(R.string.feedback_function_suggestion),
                getResources().getString(R.string.feedback_ui_suggestion),
                getResources().getString(R.string.feedback_new_requirement),
                getResources().getString(R.string.feedback_bug_feedback),
                getResources().getString(R.string.feedback_other)));
        feedbackTypeSpinner.setItems(dataSet);
        feedbackText = (EditText) findViewById(R.id.etFeedback);
        phoneInput = (EditText) findViewById(R.id.etPhone);
        emailInput = (EditText) findViewById(R.id.etEmail);
        // Phone and email are prefilled from the current user and stay editable. Whatever the
        // fields hold at submit time is what gets sent.
        phoneInput.setText(app.getCurrentUser().getPhone());
        emailInput.setText(app.getCurrentUser().getEmail());
        // App and device details are captured once here and reused for every submit from this
        // screen.
        appVersion = getAppVersionName();
        deviceModel = android.os.Build.MODEL;
        osName = "Android";
        osVersion = android.os.Build.VERSION.RELEASE;
        String info = "appVersion = " + getAppVersionName() + "\ndeviceMode = " + deviceModel + "\nversionRelease = " + osVersion;
        Log.e("info", info);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(getString(R.string.public_uploading));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_feedback, menu);
        return true;
    }
}
