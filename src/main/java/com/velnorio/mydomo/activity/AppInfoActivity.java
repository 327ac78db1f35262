/*
 * About screen with privacy policy and credits links, each opening a dialog whose WebView loads a
 * bundled HTML asset chosen by the app_language string, plus an update button. The button's look
 * and action both depend on App.isExistNewVersion. With a newer version, mainland builds open the
 * download URL in a viewer app, and other builds open the store page, falling back to a web page
 * if the store app cannot be launched. Without a newer version, a Snackbar says this version is
 * already the latest. The toolbar arrow closes the screen.
 */
package com.velnorio.mydomo.activity;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;
import com.velnorio.mydomo.R;

import app.util.PermissionUtil;

public class AppInfoActivity extends MyAppCompatActivity implements View.OnClickListener {

    private TextView privacyPolicyView, creditsView;
    private ViewGroup bottomLayout;
    private Button updateButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_info);
        initToolbar();
        initViews();
    }

    /**
     * Needs setContentView to have run, because it looks up views from activity_app_info. The
     * update button gets the download text and orange background only when a newer version exists;
     * otherwise it keeps the layout's defaults.
     */
    private void initViews() {

        privacyPolicyView = (TextView) findViewById(R.id.tvPrivacyPolicy);
        creditsView = (TextView) findViewById(R.id.tvCredits);
        updateButton = (Button) this.findViewById(R.id.btCheckUpdate);
        bottomLayout = (ViewGroup) findViewById(R.id.rlBottom);

        if (app.getApp().isExistNewVersion()) {
            updateButton.setText(R.string.update_download_newversion);
            updateButton.setBackgroundColor(PermissionUtil.getColor(this, R.color.cloudwarm_orange));
        }
        updateButton.setOnClickListener(this);

        privacyPolicyView.setOnClickListener(this);
        creditsView.setOnClickListener(this);
    }

    /**
     * Enables the up arrow and makes it simply finish this activity rather than navigate to a
     * parent.
     */
    @Override
    protected void initToolbar() {
        super.initToolbar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        View dialogView;
        WebView webView;
        // Picks the asset file per locale; for example, a value of "en" loads en.html from the
        // privacy-policy or credits asset folder.
        String languageCode = getString(R.string.app_language);
        switch (v.getId()) {
            case R.id.tvPrivacyPolicy:
                dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_privacy_policy, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.mAlertDialog);
                // The confirm button's listener is empty; clicking it only dismisses the dialog,
                // as AlertDialog buttons do by default.
                builder.setView(dialogView)
                        .setPositiveButton(R.string.public_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which){

                            }
                        }).show();
                // The WebView is found in the inflated dialogView, so loading it after show()
                // still fills the dialog that is now on screen.
                webView = (WebView) dialogView.findViewById(R.id.wvPrivacyPolicy);
                webView.loadUrl("file:///android_asset/privacy-policy/" + languageCode + ".html");
                break;
            case R.id.tvCredits:
                dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_credits, null);
                AlertDialog.Builder creditsBuilder = new AlertDialog.Builder(this, R.style.mAlertDialog);
                creditsBuilder.setView(dialogView)
                        .setPositiveButton(R.string.public_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which){

                            }
                        }).show();
                webView = (WebView) dialogView.findViewById(R.id.wvCredits);
                webView.loadUrl("file:///android_asset/credits/" + languageCode + ".html");
                break;
            // The version check is repeated on each click rather than cached from initViews.
            case R.id.btCheckUpdate:
                if (app.getApp().isExistNewVersion()) {
                    if (app.getApp().isMainlandVersion()) {
                        Uri uri = Uri
                                .parse(app.getApp().getDownloadURL());
                        Intent i = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(i);
                    } else {

                        try {
                            // Takes the store app's launch intent and points it at the store's
                            // URL-handling component with a market details link. A null launch
                            // intent is turned into ActivityNotFoundException, so the same catch
                            // covers both a missing store app and a missing component.
                            Intent intent = getPackageManager()
                                    .getLaunchIntentForPackage(
                                            "com.android.vending");
                            if (intent == null) {
                                // Play Store is not installed: fall back to the web page
                                throw new ActivityNotFoundException();
                            }
                            intent.setComponent(new ComponentName(
                                    "com.android.vending",
                                    "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
                            intent.setData(Uri
                                    .parse("market://details?id=com.velnorio.mydomo"));
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=com.velnorio.cloudwarm")));
                        }
                    }
                } else {
                    // Anchored to bottomLayout, the rlBottom view found in initViews.
                    Snackbar.make(bottomLayout, R.string.dialog_this_version_is_already_latest, Snackbar.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
