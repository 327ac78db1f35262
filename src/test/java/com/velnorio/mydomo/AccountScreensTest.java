/*
 * Drives the account screens through their views under Robolectric and checks both what they show
 * and what reaches the server data that AppTestBase starts. The screens covered are profile,
 * password, location, portrait, logout, feedback, FAQ, app info and the Wi-Fi wizard. Replies come
 * from worker threads, so checks wait with waitUntil or run looper time with idleFor. The Wi-Fi
 * test adds a loopback UDP socket, served by a thread, that records what the wizard sends and
 * answers only when told to.
 */
package com.velnorio.mydomo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.InputType;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.velnorio.mydomo.activity.AppInfoActivity;
import com.velnorio.mydomo.activity.ConfigWiFiActivity;
import com.velnorio.mydomo.activity.FAQActivity;
import com.velnorio.mydomo.activity.FeedbackActivity;
import com.velnorio.mydomo.activity.GatewayListActivity;
import com.velnorio.mydomo.activity.LoginActivity;
import com.velnorio.mydomo.activity.UserInfoActivity;
import com.velnorio.mydomo.fragment.ConfigWifiOIFragment;
import com.velnorio.mydomo.fragment.EnterKeyFragment;
import com.velnorio.mydomo.fragment.WifiConfiguringFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import app.api.ApiConfig;
import app.util.ErrorMessages;
import app.util.FileUtils;

public class AccountScreensTest extends AppTestBase {

    @Test
    public void userInfoShowsProfileChangesPasswordLocationPortraitAndLogsOut() {
        // drawer signs in as demo and opens the account item, so every field comes from user 1 in
        // the server data.
        UserInfoActivity screen = drawer(R.id.nav_account);
        assertEquals("demo", text(screen, R.id.tvUsername));
        assertEquals("demo@example.com", text(screen, R.id.tvEmail));
        assertEquals("5550100", text(screen, R.id.tvPhone));
        assertEquals("Milan Lombardy Italy", text(screen, R.id.tvAddress));
        // A bitmap is there because drawer waited until FileUtils found the image file saved for
        // user 1.
        assertTrue(((ImageView) screen.findViewById(R.id.civPortrait)).getDrawable() instanceof BitmapDrawable);

        // All three fields are valid: the change goes to the server, the success text appears in
        // the window, and the dialog then closes.
        AlertDialog dialog = passwordDialog(screen, "demo123", "newpass1", "newpass1");
        waitUntil(() -> shows(screen, screen.getString(R.string.public_set_successfully)));
        assertFalse(dialog.isShowing());
        assertEquals("newpass1", user().get("password").getAsString());

        // The chooser moves one step per confirm: the first and second taps each leave etEnter
        // shown, for the province and then the city, and the third tap submits Ontario and
        // Toronto.
        screen.findViewById(R.id.llLocation).performClick();
        Dialog chooser = dialog(screen, "chooseLocationFragment");
        EditText enter = chooser.findViewById(R.id.etEnter);
        for (String typed : new String[]{"Ontario", "Toronto"}) {
            chooser.findViewById(R.id.ivConfirm).performClick();
            assertTrue(enter.isShown());
            enter.setText(typed);
        }
        chooser.findViewById(R.id.ivConfirm).performClick();
        // The address shows the city before the province; what follows the province is not pinned
        // here.
        waitUntil(() -> text(screen, R.id.tvAddress).startsWith("Toronto Ontario "));
        assertEquals("Toronto", user().get("city").getAsString());

        // Granting camera and media permission up front lets the portrait tap open the source
        // dialog without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        screen.findViewById(R.id.civPortrait).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btFromCamera).performClick();
        // The camera intent comes from the for-result queue; receiveResult hands an 8x8 bitmap
        // back in the "data" extra, and the screen shows that same bitmap.
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        assertEquals(photo, ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.civPortrait)).getDrawable()).getBitmap());
        // The upload shows as portrait_name changing away from 1700000000000 in the server data.
        waitUntil(() -> !"1700000000000".equals(user().get("portrait_name").getAsString()));

        // Logout opens the login screen and removes both the saved password and the keepSignedIn
        // flag from the "user" preferences.
        screen.findViewById(R.id.tvLogout).performClick();
        assertEquals(LoginActivity.class.getName(), nextScreen(screen).getComponent().getClassName());
        SharedPreferences saved = screen.getSharedPreferences("user", Context.MODE_PRIVATE);
        assertFalse(saved.contains("password") || saved.contains("keepSignedIn"));
        // Reaching GatewayListActivity with newpass1 shows that the server kept the changed
        // password after logout.
        assertEquals(GatewayListActivity.class.getName(), login("demo", "newpass1").getComponent().getClassName());
    }

    @Test
    public void passwordAndFeedbackChecksReportTheirCodesAndSendNothing() {
        // No gateway list behind: its poll failing once the stand-in stops would put a snackbar ahead of
        // the feedback's, which Material then queues by a weak reference that a garbage collection may clear.
        login("demo", "demo123");
        UserInfoActivity screen = open(new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class));
        // Rows pair with codes by index: an empty new password gives 4, a mismatched confirmation
        // 6, a new password with "!" 15, and a new password equal to the current one 34. All are
        // caught before any request, so a toast shows and the dialog stays open.
        String[][] cases = {{"demo123", "", ""}, {"demo123", "abc1234", "abc1235"}, {"demo123", "abc!!12", "abc!!12"},
                {"demo123", "demo123", "demo123"}};
        int[] codes = {4, 6, 15, 34};
        for (int i = 0; i < codes.length; i++) {
            AlertDialog dialog = passwordDialog(screen, cases[i][0], cases[i][1], cases[i][2]);
            assertEquals(ErrorMessages.getMessage(screen, codes[i], true), ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
            // Dismissed by hand, or the next passwordDialog call would find this still-showing
            // dialog under the same tag.
            dialog.dismiss();
        }
        // A wrong current password passes the local checks; the server refuses it, code 8 appears
        // in the window and the stored password stays demo123.
        passwordDialog(screen, "wrong12", "newpass1", "newpass1");
        waitUntil(() -> shows(screen, ErrorMessages.getMessage(screen, 8, false)));
        assertEquals("demo123", user().get("password").getAsString());

        FeedbackActivity feedback = open(new Intent(screen, FeedbackActivity.class));
        // Both notes are refused with code 33 before anything is sent: one has 4 characters and
        // one 501, while the 5-character note further on gets as far as the network.
        for (String note : new String[]{"abcd", "x".repeat(501)}) {
            idleFor(4000); // the last snackbar goes, so the next shows at once: a queued one is held only weakly
            ((EditText) feedback.findViewById(R.id.etFeedback)).setText(note);
            menu(feedback, R.id.muSubmit);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            idleFor(100);
            assertTrue(shows(feedback, ErrorMessages.getMessage(feedback, 33, true)));
        }
        // The server's feedback array is still empty, so neither refused note was sent.
        assertEquals(0, standIn.data().getAsJsonArray("feedback").size());
        // With the server stopped, a valid note fails in transport: code 2 is shown and the screen
        // stays open so the note can be sent again.
        standIn.stop();
        idleFor(4000);
        ((EditText) feedback.findViewById(R.id.etFeedback)).setText("abcde");
        menu(feedback, R.id.muSubmit);
        waitUntil(() -> shows(feedback, ErrorMessages.getMessage(feedback, 2, false)));
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void feedbackIsSentWithTypeAndContactsAndClosesTheScreen() {
        FeedbackActivity screen = drawer(R.id.nav_send);
        assertEquals("5550100", text(screen, R.id.etPhone));
        assertEquals("demo@example.com", text(screen, R.id.etEmail));
        ((Spinner) screen.findViewById(R.id.nsFeedbackType)).setSelection(3);
        ((EditText) screen.findViewById(R.id.etFeedback)).setText("The boiler page is slow");
        menu(screen, R.id.muSubmit);
        // The screen finishing is the sign that the server accepted the feedback.
        waitUntil(screen::isFinishing);
        JsonObject sent = standIn.data().getAsJsonArray("feedback").get(0).getAsJsonObject();
        // Spinner position 3 was sent as type "3", so the type is the zero-based selection.
        assertEquals("3", sent.get("type").getAsString());
        assertEquals("The boiler page is slow", sent.get("content").getAsString());
        assertEquals("5550100", sent.get("phone").getAsString());
        assertEquals("demo@example.com", sent.get("email").getAsString());
    }

    @Test
    public void faqLoadsThePageFromTheApiBaseWithTheLoadingDialog() throws IOException {
        FAQActivity screen = drawer(R.id.nav_help);
        WebView web = screen.findViewById(R.id.wvFAQ);
        String page = shadowOf(web).getLastLoadedUrl();
        // ApiConfig.baseUrl points at the local server set up in AppTestBase, so the FAQ path with
        // language=en is asked of it.
        assertEquals(ApiConfig.baseUrl + "/FAQ_MyDOMO/index.php?language=en", page);
        // the service answers the language asked for and refuses one it does not have
        try (InputStream in = new URL(page).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>FAQ</h1>"));
        }
        try (InputStream in = new URL(page.replace("=en", "=xx")).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"success\":false"));
        }
        // Progress from the WebChromeClient drives the loading dialog: 40 leaves it showing and
        // 100 dismisses it.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void appInfoShowsAssetsAndChecksForUpdate() throws Exception {
        AppInfoActivity screen = drawer(R.id.nav_info);
        // Each row pairs a text link with the WebView in the dialog it opens; pages are indexed
        // the same way.
        int[][] views = {{R.id.tvPrivacyPolicy, R.id.wvPrivacyPolicy}, {R.id.tvCredits, R.id.wvCredits}};
        String[] pages = {"privacy-policy/en.html", "credits/en.html"};
        for (int i = 0; i < pages.length; i++) {
            screen.findViewById(views[i][0]).performClick();
            WebView web = ShadowDialog.getLatestDialog().findViewById(views[i][1]);
            assertEquals("file:///android_asset/" + pages[i], shadowOf(web).getLastLoadedUrl());
            screen.getAssets().open(pages[i]).close();
        }
        screen.findViewById(R.id.btCheckUpdate).performClick();
        // With the server's version not newer, the check shows the already-latest text and starts
        // no activity.
        waitUntil(() -> shows(screen, screen.getString(R.string.dialog_this_version_is_already_latest)));
        assertNull(shadowOf(screen).getNextStartedActivity());

        // version_code 2 makes the server offer a newer build. The fresh screen, after a new
        // login, already labels its button for download, and tapping it opens a view intent for a
        // play.google.com page.
        standIn.data().getAsJsonObject("app_version").addProperty("version_code", 2);
        login("demo", "demo123");
        AppInfoActivity newer = open(new Intent(screen, AppInfoActivity.class));
        assertEquals(screen.getString(R.string.update_download_newversion), text(newer, R.id.btCheckUpdate));
        newer.findViewById(R.id.btCheckUpdate).performClick();
        Intent store = shadowOf(newer).getNextStartedActivity();
        assertTrue(Intent.ACTION_VIEW.equals(store.getAction()) && store.getDataString().contains("play.google.com"));
    }

    @Test
    public void wifiSetupWalksTheStepsAndReportsTimeOutLostWifiAndCompletion() throws Exception {
        // The Wi-Fi manager reports SSID HomeNet, which the first step shows.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // Port 0 takes a free loopback port; the thread below keeps the last datagram's text in
        // heard, and replies to the sender with the mac bytes only while answer[0] is true.
        DatagramSocket module = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        AtomicReference<String> heard = new AtomicReference<>();
        boolean[] answer = {false};
        new Thread(() -> {
            try {
                // The endless loop ends only when receive throws after module.close() in the
                // finally block.
                for (byte[] mac = "ACCF23000001".getBytes(StandardCharsets.UTF_8); ; ) {
                    DatagramPacket p = new DatagramPacket(new byte[256], 256);
                    module.receive(p);
                    heard.set(new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8));
                    if (answer[0]) module.send(new DatagramPacket(mac, mac.length, p.getSocketAddress()));
                }
            } catch (Exception closed) {
                // the test closed the socket
            }
        }).start();
        // The smartlink.port and smartlink.timeout properties send the wizard's datagrams to this
        // socket and cut its wait to 1500 ms; finally clears both for later tests.
        System.setProperty("smartlink.port", "" + module.getLocalPort());
        System.setProperty("smartlink.timeout", "1500");
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            shadowOf(login).clickMenuItem(R.id.muConfigWiFi);
            ConfigWiFiActivity screen = open(nextScreen(login));
            idleFor(100);
            assertEquals("HomeNet", text(screen, R.id.tvSSID));
            ((CheckBox) screen.findViewById(R.id.cbShowPwd)).setChecked(true);
            assertEquals(InputType.TYPE_CLASS_TEXT, ((EditText) screen.findViewById(R.id.etPassword)).getInputType());
            View back = screen.findViewById(R.id.ivBack), next = screen.findViewById(R.id.ivNext);

            // Next goes from key entry to ConfigWifiOIFragment; the wait for vWiFi's ColorDrawable
            // background lets that step finish setting up before back returns to EnterKeyFragment.
            step(screen, next, ConfigWifiOIFragment.class);
            waitUntil(() -> screen.findViewById(R.id.vWiFi).getBackground() instanceof ColorDrawable);
            step(screen, back, EnterKeyFragment.class);
            ((EditText) screen.findViewById(R.id.etPassword)).setText("secret99");
            step(screen, next, ConfigWifiOIFragment.class);
            // On the third step next is hidden and the socket never answers, so after 1500 ms the
            // time-out text shows; the datagram held the SSID and password joined by a newline.
            step(screen, next, WifiConfiguringFragment.class);
            assertEquals(View.INVISIBLE, next.getVisibility());
            waitUntil(() -> shows(screen, screen.getString(R.string.configure_wifi_timeout)));
            assertEquals("HomeNet\nsecret99", heard.get());
            // A null button checks a step the screen reached on its own: key entry again, with
            // next shown and back hidden.
            step(screen, null, EnterKeyFragment.class);
            assertEquals(View.VISIBLE, next.getVisibility());
            assertEquals(View.INVISIBLE, back.getVisibility());

            step(screen, next, ConfigWifiOIFragment.class);
            step(screen, next, WifiConfiguringFragment.class);
            // Mid-configuration, a broadcast reports no active network. Once the time-out has
            // passed, the screen is back at key entry, shows the not-connected text in place of
            // the SSID and hides next until a connected Wi-Fi NetworkInfo brings the SSID back.
            network(context, null);
            Thread.sleep(1700); // past the SmartLink time-out: a stopped SmartLink reports nothing
            step(screen, null, EnterKeyFragment.class);
            assertEquals(screen.getString(R.string.configure_wifi_wifi_not_connected), text(screen, R.id.tvSSID));
            assertEquals(View.INVISIBLE, next.getVisibility());
            network(context, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            assertEquals("HomeNet", text(screen, R.id.tvSSID));

            // Now the socket answers with the mac bytes, so this run completes and the activity
            // finishes.
            answer[0] = true;
            step(screen, next, ConfigWifiOIFragment.class);
            step(screen, next, WifiConfiguringFragment.class);
            waitUntil(screen::isFinishing);
        } finally {
            System.clearProperty("smartlink.port");
            System.clearProperty("smartlink.timeout");
            module.close();
        }
    }

    private JsonObject user() {
        return standIn.data().getAsJsonObject("users").getAsJsonObject("1");
    }

    /** Signs in as demo and opens a drawer item from the first screen, once its portrait is saved. */
    private <T extends Activity> T drawer(int item) {
        Activity first = open(login("demo", "demo123"));
        waitUntil(() -> FileUtils.findImageFile("1") != null);
        ((NavigationView) first.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        T screen = open(nextScreen(first));
        // 200 ms of looper time lets the opened screen process what it posted while starting.
        idleFor(200);
        return screen;
    }

    /**
     * Opens the change-password dialog, fills in current, new and confirm, taps the positive
     * button and returns the dialog whatever the outcome, so each caller checks its own result.
     */
    private static AlertDialog passwordDialog(UserInfoActivity screen, String current, String next, String confirm) {
        screen.findViewById(R.id.tvChangePassword).performClick();
        AlertDialog dialog = (AlertDialog) dialog(screen, "changePasswordFragment");
        ((EditText) dialog.findViewById(R.id.etCurrentPassword)).setText(current);
        ((EditText) dialog.findViewById(R.id.etNewPassword)).setText(next);
        ((EditText) dialog.findViewById(R.id.etConfirmNewPassword)).setText(confirm);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    /** Clicks the button (if any) and checks the step's fragment. */
    private static void step(ConfigWiFiActivity screen, View button, Class<?> fragment) {
        if (button != null) button.performClick();
        idleFor(100);
        // The exact class of the fragment in flFragment must match; a subclass would fail.
        assertEquals(fragment, screen.getFragmentManager().findFragmentById(R.id.flFragment).getClass());
    }

    /**
     * Sets the active network (null for none) and broadcasts CONNECTIVITY_ACTION so the screen's
     * receiver re-reads it; 100 ms of looper time delivers the broadcast.
     */
    private static void network(Context context, NetworkInfo active) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(active);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleFor(100);
    }
}
