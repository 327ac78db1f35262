/*
 * Robolectric tests of sign-in and account creation against the service run by standIn: which
 * screen login opens for different gateway setups, how login and registration errors are shown,
 * remembered sign-in, the forced-update dialog and the forgot-password link. Several tests change
 * standIn's data step by step and log in again after each change, so every step builds on the one
 * before it. assertRoute also checks that the opened screen is recorded under "bottomActivity" in
 * the "activityManagement" preferences.
 */
package com.velnorio.mydomo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.aigestudio.wheelpicker.view.WheelCurvedPicker;
import com.google.gson.JsonObject;
import com.velnorio.model.noritz.NoritzBoiler;
import com.velnorio.mydomo.activity.BindGatewayActivity;
import com.velnorio.mydomo.activity.GatewayActivity;
import com.velnorio.mydomo.activity.GatewayListActivity;
import com.velnorio.mydomo.activity.LoginActivity;
import com.velnorio.mydomo.activity.RegisterActivity;
import com.velnorio.mydomo.activity.Thermostat186Activity;
import com.velnorio.mydomo.activity.ThermostatActivity;
import com.velnorio.mydomo.activity.ThermostatListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Locale;

public class LoginJobsTest extends AppTestBase {

    @Test
    public void loginRoutesByGatewayCountAndState() {
        // flat is anna's only gateway record, and it is edited in place, so each later route
        // depends on all the earlier edits.
        JsonObject flat = box("0300000004");
        assertRoute("demo", "demo123", GatewayListActivity.class);
        MainApplication app = MainApplication.getInstance();
        assertEquals(3, app.getCurrentUser().getGateways().size());
        assertEquals(2, app.getCurrentUser().getGateway(0).getThermostats().size());
        assertTrue(app.getCurrentUser().getGateway(1).getBoiler() instanceof NoritzBoiler);
        assertFalse(app.getCurrentUser().getGateway(0).getBoiler() instanceof NoritzBoiler);
        // With one gateway and its boiler online, anna lands on the gateway screen; the edits
        // below change that route one step at a time.
        assertRoute("anna", "anna1234", GatewayActivity.class);
        flat.getAsJsonObject("boiler").addProperty("online", "0");
        // Once the boiler is offline, a single thermostat is opened directly.
        assertRoute("anna", "anna1234", ThermostatActivity.class);
        flat.getAsJsonObject("thermostats").getAsJsonObject("T1").addProperty("model", "1");
        // Thermostat model "1" switches that direct route to Thermostat186Activity.
        assertRoute("anna", "anna1234", Thermostat186Activity.class);
        flat.getAsJsonObject("thermostats").add("T2", flat.getAsJsonObject("thermostats").get("T1").deepCopy());
        // Copying T1 to T2 gives two thermostats, so the list opens instead.
        assertRoute("anna", "anna1234", ThermostatListActivity.class);
        flat.addProperty("owner", "");
        // Without an owner anna has no gateway and must bind one first.
        assertRoute("anna", "anna1234", BindGatewayActivity.class);
    }

    @Test
    public void loginErrorsShowTheirText() throws InterruptedException {
        // Raising version_code to 2 lets the test see when the version check has run.
        standIn.data().getAsJsonObject("app_version").addProperty("version_code", 2);
        LoginActivity screen = loginForm("", "demo123");
        waitUntil(() -> shows(screen, screen.getResources().getStringArray(R.array.app_error)[3]));
        // The real-time sleep and idle give any version check time to finish; the flag staying
        // false shows that a form rejected for an empty name does not reach the service.
        Thread.sleep(500);
        idleFor(100);
        assertFalse(MainApplication.getInstance().getApp().isExistNewVersion());
        LoginActivity wrong = loginForm("demo", "wrong");
        waitUntil(() -> shows(wrong, wrong.getResources().getStringArray(R.array.server_error)[3]));
        // A request that does reach the service, even with a wrong password, also picks up the
        // newer version.
        assertTrue(MainApplication.getInstance().getApp().isExistNewVersion());
        assertTrue(wrong.findViewById(R.id.loginLayout).isShown());
        // a reply that lacks a field, and a version check that cannot reach the service, are reported
        standIn.data().getAsJsonObject("users").getAsJsonObject("2").remove("phone");
        LoginActivity half = loginForm("anna", "anna1234");
        waitUntil(() -> shows(half, half.getResources().getStringArray(R.array.app_error)[2]));
        assertTrue(half.findViewById(R.id.loginLayout).isShown());
        standIn.stop();
        LoginActivity down = loginForm("demo", "demo123");
        waitUntil(() -> shows(down, down.getResources().getStringArray(R.array.server_error)[2]));
        assertTrue(down.findViewById(R.id.loginLayout).isShown());
    }

    /**
     * The route is the same without the form: a remembered login waits two seconds before
     * continuing.
     */
    @Test
    public void staysSignedInAndLogsInAfterTwoSeconds() {
        login("anna", "anna1234");
        // Logging in without "remember" leaves no password stored.
        assertEquals("", MainApplication.getInstance().getSharedPreferences("user", 0).getString("password", ""));
        LoginActivity first = loginForm("demo", "demo123", true);
        assertEquals(GatewayListActivity.class.getName(), nextScreen(first).getComponent().getClassName());
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // At 1900 ms the welcome view is still showing and nothing has been opened; only after a
        // further 100 ms does the remembered login go through.
        idleFor(1900);
        assertTrue(again.findViewById(R.id.llWelcome).isShown());
        idleFor(100);
        assertEquals(GatewayListActivity.class.getName(), nextScreen(again).getComponent().getClassName());
        assertEquals("demo", text(again, R.id.editTextUsername));
    }

    @Test
    public void forcedUpdateShowsDialogThatOpensStoreOrCloses() {
        JsonObject version = standIn.data().getAsJsonObject("app_version");
        version.addProperty("version_code", 2);
        // min_version_code 2 makes the update compulsory, so the dialog offers either the store or
        // closing the app.
        version.addProperty("min_version_code", 2);
        LoginActivity screen = loginForm("demo", "demo123");
        assertTrue(((TextView) dialog(screen, "UpdateFragment").findViewById(R.id.tvNotification)).getText().toString().contains("Bug fixes."));
        ((AlertDialog) dialog(screen, "UpdateFragment")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
        Intent store = shadowOf(screen).getNextStartedActivity();
        while (!Intent.ACTION_VIEW.equals(store.getAction())) store = shadowOf(screen).getNextStartedActivity();
        assertEquals("market://details?id=com.velnorio.mydomo", store.getDataString());
        idleFor(100);
        // Pressing login again brings the update dialog back, and declining it finishes the screen
        // without signing in.
        screen.findViewById(R.id.buttonLogin).performClick();
        ((AlertDialog) dialog(screen, "UpdateFragment")).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleFor(100);
        assertTrue(screen.isFinishing());
        assertNull(MainApplication.getInstance().getCurrentUser());
    }

    @Test
    public void forgotPasswordOpensBrowser() {
        LoginActivity screen = loginForm("", "");
        // Clearing earlier starts makes the next started activity the browser opened by the link.
        shadowOf(screen).clearNextStartedActivities();
        screen.findViewById(R.id.textViewForget).performClick();
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getData().getPath().endsWith("/jump2forget.php"));
        assertEquals("en", browser.getData().getQueryParameter("language"));
    }

    @Test
    public void registerChecksReportTheirCodeAndSendNothing() {
        // Each row holds the username, password, confirmation and e-mail, followed by the expected
        // app_error index: empty name 3, empty password or confirmation 4, empty e-mail 7,
        // mismatched passwords 6, three-letter name 9, three-letter password 15 and an e-mail
        // without "@" 8.
        String[][] forms = {{"", "secret12", "secret12", "a@b.com", "3"}, {"newuser", "", "secret12", "a@b.com", "4"},
                {"newuser", "secret12", "", "a@b.com", "4"}, {"newuser", "secret12", "secret12", "", "7"},
                {"newuser", "secret12", "secret13", "a@b.com", "6"}, {"new", "secret12", "secret12", "a@b.com", "9"},
                {"newuser", "sec", "sec", "a@b.com", "15"}, {"newuser", "secret12", "secret12", "ab.com", "8"}};
        int users = standIn.data().getAsJsonObject("users").size();
        for (String[] form : forms) {
            RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
            register(screen, form);
            idleFor(500);
            assertTrue(form[4], shows(screen, screen.getResources().getStringArray(R.array.app_error)[Integer.parseInt(form[4])]));
            // An unchanged user count shows that a rejected form sends nothing to the service.
            assertEquals(users, standIn.data().getAsJsonObject("users").size());
            idleFor(4000); // the snackbar goes, so the next shows at once: a queued one is held only weakly
        }
    }

    @Test
    public void registerWithPickedPlaceCreatesAccountThatLogsIn() {
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        Locale locale = Locale.getDefault();
        // The locale only has to hold while the chooser opens, so it is put back in finally as
        // soon as the dialog exists.
        Locale.setDefault(Locale.FRANCE); // a country the chooser's list lacks
        Dialog chooser;
        try {
            screen.findViewById(R.id.editTextCity).performClick();
            chooser = dialog(screen, "chooseLocationFragment");
        } finally {
            Locale.setDefault(locale);
        }
        ((WheelCurvedPicker) chooser.findViewById(R.id.wvCountry)).setItemIndex(3);
        confirm(chooser);
        ((WheelCurvedPicker) chooser.findViewById(R.id.wvProvince)).setItemIndex(1);
        confirm(chooser);
        confirm(chooser);
        register(screen, "new_user", "secret12", "secret12", "new@example.com");
        waitUntil(screen::isFinishing);
        // The new account is found in standIn's data by its userName.
        JsonObject user = standIn.data().getAsJsonObject("users").entrySet().stream().map(e -> e.getValue().getAsJsonObject())
                .filter(u -> u.get("userName").getAsString().equals("new_user")).findFirst().get();
        assertEquals("new_user Romania RO Cluj Cluj-Napoca 681290 400001", user.get("userName").getAsString() + " "
                + user.get("country").getAsString() + " " + user.get("country_code").getAsString() + " "
                + user.get("province").getAsString() + " " + user.get("city").getAsString() + " "
                + user.get("owm_id").getAsString() + " " + user.get("zip").getAsString());
        // A fresh account has no gateway, so its first login goes to binding.
        assertEquals(BindGatewayActivity.class.getName(), login("new_user", "secret12").getComponent().getClassName());
    }

    private void assertRoute(String user, String password, Class<? extends Activity> screen) {
        assertEquals(screen.getName(), login(user, password).getComponent().getClassName());
        String recorded = MainApplication.getInstance().getSharedPreferences("activityManagement", 0)
                .getString("bottomActivity", null);
        // Binding records an empty bottomActivity, whereas every other route records the opened
        // screen's class name.
        assertEquals(screen == BindGatewayActivity.class ? "" : screen.getName(), recorded);
    }

    private static void register(RegisterActivity screen, String... form) {
        // Fields are filled in the same order as each form row, and the fifth entry, the expected
        // code, is not used here.
        int[] ids = {R.id.editTextUsername, R.id.editTextPassword, R.id.editTextPasswordConfirm, R.id.editTextEmail};
        for (int i = 0; i < ids.length; i++) ((EditText) screen.findViewById(ids[i])).setText(form[i]);
        screen.findViewById(R.id.buttonRegister).performClick();
    }

    /**
     * The idle before the tap lets the chooser show its current step, and the idle after it lets
     * the next step appear.
     */
    private static void confirm(Dialog dialog) {
        idleFor(100);
        dialog.findViewById(R.id.ivConfirm).performClick();
        idleFor(100);
    }
}
