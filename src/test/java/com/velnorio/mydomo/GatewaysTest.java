/*
 * Robolectric tests that drive the gateway screens (binding, the gateway list, a gateway's home
 * screen, gateway info and the drawer) against the service run by standIn, editing its records
 * through box() and then reading them back with at(). Dialog steps go through dialog(), which only
 * finds dialogs whose context unwraps to the screen field, so each test sets screen before it
 * calls type() or click(). assertOpens() empties the queue of started activities before it acts,
 * so only the activity that the action starts is checked, and assertRestarts() adds the clear-task
 * check made after binding, unbinding or an expired session.
 */
package com.velnorio.mydomo;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.*;
import android.widget.*;

import androidx.appcompat.widget.Toolbar;

import com.aigestudio.wheelpicker.view.WheelCurvedPicker;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.velnorio.model.Thermostat;
import com.velnorio.mydomo.activity.*;
import com.velnorio.mydomo.activity.noritz.NoritzBoilerActivity;
import com.velnorio.mydomo.fragment.AlarmNotificationFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.TimeZone;

import app.gateway.PortraitPresenter;
import app.util.FileUtils;

public class GatewaysTest extends AppTestBase {
    /**
     * Activity whose dialogs dialog() returns; it starts null in each test and must be set before
     * any dialog helper runs.
     */
    private Activity screen;

    @Test
    public void bindFirstGatewayGoesOnByTheLoginRule() {
        // Clearing the owner leaves anna with no gateway, so her login opens BindGatewayActivity;
        // the offline boiler on 0300000005 then decides which screen follows the bind.
        box("0300000004").addProperty("owner", "");
        box("0300000005").getAsJsonObject("boiler").addProperty("online", "0");
        BindGatewayActivity bind = open(login("anna", "anna1234"));
        ((EditText) bind.findViewById(R.id.etGatewayId)).setText("0300000005");
        bind.findViewById(R.id.btAddGateway).performClick();
        // Binding routes by the same rule as login: one gateway with an offline boiler and a
        // single thermostat goes straight to ThermostatActivity.
        assertEquals(ThermostatActivity.class.getName(), nextScreen(bind).getComponent().getClassName());
        // "2" is anna's key under users, so the service now records her as the owner.
        assertEquals("2", at("0300000005", "owner"));
        assertEquals("0300000005", firstGateway());
    }

    @Test
    public void gatewayIdChecksReportTheirCodes() {
        login("demo", "demo123");
        BindGatewayActivity bind = open(BindGatewayActivity.class, 0, 0);
        String[] app = bind.getResources().getStringArray(R.array.app_error);
        String[] server = bind.getResources().getStringArray(R.array.server_error);
        // Each pair is the typed id and the message expected: empty gives app_error[19], nine
        // digits give app_error[28], and demo's own first gateway, which already has an owner,
        // gives server_error[7].
        for (String[] c : new String[][]{{"", app[19]}, {"030000000", app[28]}, {"0300000001", server[7]}}) {
            ((EditText) bind.findViewById(R.id.etGatewayId)).setText(c[0]);
            bind.findViewById(R.id.btAddGateway).performClick();
            waitUntil(() -> ShadowToast.showedToast(c[1]));
        }
        // The info screen's bind dialog runs the same id checks but shows the message in the
        // screen rather than as a toast, so screen must point at it for type() and click().
        GatewayInfoActivity info = open(GatewayInfoActivity.class, 0, 0);
        screen = info;
        for (String[] c : new String[][]{{"", app[19]}, {"12345", app[28]}}) {
            info.findViewById(R.id.tvBindGateway).performClick();
            type(R.id.etDeviceID, c[0]);
            click(BUTTON_POSITIVE);
            waitUntil(() -> shows(info, c[1]));
        }
    }

    @Test
    public void gatewayListLoadsPollsAddsRenamesDeletesAndOpens() {
        // Deleting the cached directory forces the gateway image to be downloaded again, and the
        // wait below only ends once the file exists.
        FileUtils.deleteDirectory(FileUtils.getGatewayDirectory("0300000001"));
        Intent first = login("demo", "demo123");
        box("0300000003").addProperty("name", "Loft");
        GatewayListActivity list = open(first);
        ListView rows = list.findViewById(R.id.listViewDevice);
        screen = list;
        waitUntil(() -> FileUtils.findImageFile("0300000001") != null);
        // The file name is the image_name held by the service plus ".jpg".
        assertEquals("1700000000001.jpg", FileUtils.findImageFile("0300000001").getName());
        assertEquals(3, rows.getAdapter().getCount());
        assertTrue(shows(rows, "0300000002"));
        // With the default app_version the drawer's info badge stays hidden, unlike the drawer
        // test, which raises version_code to 99.
        assertEquals(View.GONE, badge(list).getVisibility());
        waitUntil(() -> shows(rows, "Loft"));
        box("0300000003").addProperty("name", "Attic");
        // Advancing the clock 5000 ms lets the next poll run and pick up the rename made on the
        // service.
        idleFor(5000);
        waitUntil(() -> shows(rows, "Attic"));
        // the poll drops the thermostats that the service no longer lists, down to none
        List<Thermostat> rooms = MainApplication.getInstance().getCurrentUser().getGateway(0).getThermostats();
        for (String room : new String[]{"T2", "T1"}) {
            // The record is edited while holding standIn's monitor, so the change cannot
            // interleave with code that synchronizes on the same object.
            synchronized (standIn) {
                box("0300000001").getAsJsonObject("thermostats").remove(room);
            }
            idleFor(5000);
            // rooms is the live list held by the current user, so each pass sees the poll remove
            // T2 and then T1, ending with an empty list.
            waitUntil(() -> rooms.stream().noneMatch(t -> t.getDeviceId().equals(room)));
        }

        menu(list, R.id.muAddGateway);
        type(R.id.etDeviceName, "Garage");
        type(R.id.etDeviceID, "0300000006");
        click(BUTTON_POSITIVE);
        waitUntil(() -> rows.getAdapter().getCount() == 4 && shows(rows, "Garage"));
        // "1" is demo's key under users, so adding a gateway from the list binds it to the
        // signed-in user.
        assertEquals("1", at("0300000006", "owner"));

        // Row 3 is the newly added fourth row; index 0 on its swipe menu renames it and index 1
        // below deletes it.
        swipeMenu(rows, 3, 0);
        type(R.id.etDeviceName, "Shed");
        click(BUTTON_POSITIVE);
        waitUntil(() -> shows(rows, "Shed"));
        assertEquals("Shed", at("0300000006", "name"));

        swipeMenu(rows, 3, 1);
        click(BUTTON_POSITIVE);
        waitUntil(() -> rows.getAdapter().getCount() == 3);
        // Deleting from the list unbinds the gateway, clearing its owner on the service back to an
        // empty string.
        assertEquals("", at("0300000006", "owner"));

        assertOpens(list, () -> shadowOf(rows).performItemClick(0), GatewayActivity.class, 0);
        // Row 2 has a single thermostat, so tapping it skips the gateway screen and opens that
        // thermostat at position 0.
        Intent studio = assertOpens(list, () -> shadowOf(rows).performItemClick(2), ThermostatActivity.class, 2);
        assertEquals(0, studio.getIntExtra("thermostatPosition", -1));
    }

    @Test
    public void gatewayScreenShowsStatesAndOpensRoomsBoilerAndInfo() {
        // Gateway 0300000002, at position 1, is taken offline so the cottage screen shows its
        // disconnected texts.
        box("0300000002").addProperty("online", "0");
        login("demo", "demo123");
        GatewayActivity home = open(GatewayActivity.class, 0, 0);
        assertEquals("Home", title(home));
        assertOpens(home, () -> home.findViewById(R.id.llRoom).performClick(), ThermostatListActivity.class, 0);
        assertOpens(home, () -> home.findViewById(R.id.llBoiler).performClick(), BoilerActivity.class, 0);
        assertOpens(home, () -> ((Toolbar) home.findViewById(R.id.toolbar)).getMenu()
                .performIdentifierAction(R.id.muGatewayInfo, 0), GatewayInfoActivity.class, 0);

        GatewayActivity cottage = open(GatewayActivity.class, 1, 0);
        String offline = cottage.getString(R.string.choose_boiler_room_master_controller_disconnected);
        assertEquals(offline, text(cottage, R.id.tvRoom));
        assertEquals(offline, text(cottage, R.id.tvBoiler));
        // Although the gateway is offline, the boiler tile still opens the Noritz boiler screen
        // because position 1 holds a NoritzBoiler.
        assertOpens(cottage, () -> cottage.findViewById(R.id.llBoiler).performClick(), NoritzBoilerActivity.class, 1);

        GatewayActivity studio = open(GatewayActivity.class, 2, 0);
        String noBoiler = studio.getString(R.string.choose_boiler_room_boiler_disconnected);
        assertEquals(noBoiler, text(studio, R.id.tvBoiler));
        assertOpens(studio, () -> studio.findViewById(R.id.llRoom).performClick(), ThermostatActivity.class, 2);
        // With no boiler the tile opens nothing and only repeats its status text as a toast.
        studio.findViewById(R.id.llBoiler).performClick();
        assertTrue(ShadowToast.showedToast(noBoiler));
    }

    @Test
    public void gatewayInfoShowsAndChangesTheGateway() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is changed because the time-zone dialog takes its offset from it:
        // Asia/Kolkata is +05:30, so 5.5 × 3600 = 19800 seconds are saved; the finally block puts
        // the old zone back.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            FileUtils.deleteDirectory(FileUtils.getGatewayDirectory("0300000001"));
            // A copy of 0300000007 owned by demo is added under 0100000001, giving demo a fourth
            // gateway at position 3.
            JsonObject low = box("0300000007").deepCopy();
            low.addProperty("owner", "1");
            standIn.data().getAsJsonObject("wifi_boxes").add("0100000001", low);
            login("demo", "demo123");
            // a device id under eight hex digits is padded
            GatewayInfoActivity padded = open(GatewayInfoActivity.class, 3, 0);
            waitUntil(() -> "AC:CF:05:F5:E1:01".equals(text(padded, R.id.tvMAC)));
            GatewayInfoActivity info = open(GatewayInfoActivity.class, 0, 0);
            ImageView house = info.findViewById(R.id.civHouse);
            screen = info;
            // The wait covers both the name and the downloaded house picture, which only becomes a
            // BitmapDrawable once it has loaded.
            waitUntil(() -> "Home".equals(text(info, R.id.tvGatewayName)) && house.getDrawable() instanceof BitmapDrawable);
            assertEquals("Home", title(info));
            assertEquals("1700000000001.jpg", FileUtils.findImageFile("0300000001").getName());
            assertEquals("0300000001", text(info, R.id.tvGatewayId));
            assertEquals("AC:CF:11:E1:A3:01", text(info, R.id.tvMAC));
            // The host shown is the local address and port that standIn listens on.
            assertEquals("127.0.0.1:" + standIn.port(), text(info, R.id.tvHost));
            assertEquals("+01:00", text(info, R.id.tvTimeZone));
            assertEquals("Milan Lombardy Italy", text(info, R.id.tvWebWeatherLocation));
            assertTrue(((RadioButton) info.findViewById(R.id.rbInternet)).isChecked());

            info.findViewById(R.id.ivEditGatewayName).performClick();
            type(R.id.etDeviceName, "Main house");
            click(BUTTON_POSITIVE);
            waitUntil(() -> "Main house".equals(text(info, R.id.tvGatewayName)));
            assertEquals("Main house", at("0300000001", "name"));

            info.findViewById(R.id.llWebWeatherLocation).performClick();
            // Each short idle lets the location chooser show, or move to its next step, before its
            // views are read or typed into.
            idleFor(100);
            ((WheelCurvedPicker) dialog().findViewById(R.id.wvCountry)).setItemIndex(1);
            // Each pass types into the chooser's entry field and then confirms, so three
            // confirmations follow the country picked at index 1.
            for (String typed : new String[]{"", "Bavaria", "Munich"}) {
                idleFor(100);
                type(R.id.etEnter, typed);
                dialog().findViewById(R.id.ivConfirm).performClick();
            }
            waitUntil(() -> "Munich Bavaria Germany".equals(text(info, R.id.tvWebWeatherLocation)));
            assertEquals("Munich", at("0300000001", "city"));
            assertEquals("DE", at("0300000001", "country_code"));

            info.findViewById(R.id.llTimeZone).performClick();
            idleFor(100);
            CheckBox auto = dialog().findViewById(R.id.cbAutoDaylight);
            // Auto daylight starts checked, and unchecking it makes the saved offset come from the
            // device zone, which shows as +05:30.
            assertTrue(auto.isChecked());
            auto.setChecked(false);
            click(BUTTON_POSITIVE);
            waitUntil(() -> "+05:30".equals(text(info, R.id.tvTimeZone)));
            assertEquals("19800", at("0300000001", "time_zone"));
            assertEquals("0", at("0300000001", "auto_daylight"));
            // Bogota is five hours behind UTC, so confirming again saves -5 × 3600 = -18000.
            TimeZone.setDefault(TimeZone.getTimeZone("America/Bogota"));
            info.findViewById(R.id.llTimeZone).performClick();
            idleFor(100);
            click(BUTTON_POSITIVE);
            waitUntil(() -> "-05:00".equals(text(info, R.id.tvTimeZone)));
            assertEquals("-18000", at("0300000001", "time_zone"));

            info.findViewById(R.id.rbBoilerSensor).performClick();
            // Cancelling the confirmation leaves the Internet source selected; only the positive
            // button stores outdoor_temp_source "1" below.
            click(BUTTON_NEGATIVE);
            assertTrue(((RadioButton) info.findViewById(R.id.rbInternet)).isChecked());
            info.findViewById(R.id.rbBoilerSensor).performClick();
            click(BUTTON_POSITIVE);
            waitUntil(() -> at("0300000001", "outdoor_temp_source").equals("1"));

            // With both permissions granted, the camera choice starts an activity for result whose
            // reply is then fed in by hand with a 4×4 bitmap under "data".
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
            house.performClick();
            dialog().findViewById(R.id.btFromCamera).performClick();
            Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().putExtra("data", picture));
            // The picture shows at once, before the upload finishes, and the wait below only ends
            // once the service holds a new image_name.
            assertEquals(picture, ((BitmapDrawable) house.getDrawable()).getBitmap());
            waitUntil(() -> !at("0300000001", "image_name").equals("1700000000001"));
            File saved = FileUtils.findImageFile("0300000001");
            assertEquals(saved.getName(), at("0300000001", "image_name") + ".jpg");
            // The service's image field must equal the Base64 of the bytes saved locally under
            // that new name.
            assertEquals(Base64.getEncoder().encodeToString(Files.readAllBytes(saved.toPath())), at("0300000001", "image"));

            info.findViewById(R.id.tvBindGateway).performClick();
            type(R.id.etDeviceID, "0300000006");
            type(R.id.etDeviceName, "Garage");
            // Binding from the info screen restarts the app at login on a cleared task, and the
            // new gateway is recorded as demo's under its typed name.
            assertRestarts(info, () -> click(BUTTON_POSITIVE));
            assertEquals("1", at("0300000006", "owner"));
            assertEquals("Garage", at("0300000006", "name"));

            info.findViewById(R.id.tvUnbindGateway).performClick();
            assertRestarts(info, () -> click(BUTTON_POSITIVE));
            assertEquals("", at("0300000001", "owner"));
            // After the unbind, the current user's first gateway moves on to 0300000002.
            assertEquals("0300000002", firstGateway());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void drawerShowsUserBadgeMenuAndSessionAlarm() {
        // A version_code of 99 is what makes the drawer's info badge visible below.
        standIn.data().getAsJsonObject("app_version").addProperty("version_code", 99);
        // Directory "1" holds user 1's portrait, so deleting it forces a download that the wait
        // below depends on.
        FileUtils.deleteDirectory(FileUtils.getGatewayDirectory("1"));
        GatewayListActivity list = open(login("demo", "demo123"));
        screen = list;
        NavigationView nav = list.findViewById(R.id.nav_view);
        View header = nav.getHeaderView(0);
        assertEquals("demo", ((TextView) header.findViewById(R.id.tvNavUsername)).getText().toString());
        assertEquals("demo@example.com", ((TextView) header.findViewById(R.id.tvNavEmail)).getText().toString());
        ImageView portrait = header.findViewById(R.id.civNavPortrait);
        waitUntil(() -> portrait.getDrawable() instanceof BitmapDrawable);
        assertEquals("1700000000000.jpg", FileUtils.findImageFile("1").getName());
        // a changed portrait downloaded under the same name replaces the one shown
        Drawable shown = portrait.getDrawable();
        // The portrait is replaced with other image bytes while its file name stays the same; the
        // changed drawable shows that the name alone does not keep the old picture.
        standIn.data().getAsJsonObject("users").getAsJsonObject("1").add("portrait", box("0300000001").get("image"));
        new PortraitPresenter(list).loadPortrait();
        waitUntil(() -> portrait.getDrawable() != shown);
        assertEquals("1700000000000.jpg", FileUtils.findImageFile("1").getName());
        assertEquals(View.VISIBLE, badge(list).getVisibility());
        // AccountScreensTest opens the other items' screens from the drawer
        assertOpens(list, () -> nav.getMenu().performIdentifierAction(R.id.nav_wifi, 0), ConfigWiFiActivity.class, -1);

        // Expiring demo's token makes the session check fail; each pass of the wait advances 1000
        // ms until the alarm dialog is showing, and confirming it restarts the app.
        standIn.data().getAsJsonObject("users").getAsJsonObject("1").addProperty("token", "expired");
        AlarmNotificationFragment[] alarm = new AlarmNotificationFragment[1];
        waitUntil(() -> {
            idleFor(1000);
            alarm[0] = (AlarmNotificationFragment) list.getFragmentManager().findFragmentByTag("alarmNotificationFragment");
            return alarm[0] != null && alarm[0].getDialog().isShowing();
        });
        assertRestarts(list, () -> click(alarm[0].getDialog(), BUTTON_POSITIVE));
    }

    private String at(String id, String key) {
        // The key must exist on the record, since Gson's get returns null for a missing member and
        // getAsString would then throw.
        return box(id).get(key).getAsString();
    }

    private static String firstGateway() {
        return MainApplication.getInstance().getCurrentUser().getGateway(0).getDeviceId();
    }

    private static View badge(Activity a) {
        // The badge is the tvMsg view inside the action view of the drawer's info item.
        return ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_info)
                .getActionView().findViewById(R.id.tvMsg);
    }

    /** The latest dialog over the screen under test (screens of earlier tests may still run). */
    private Dialog dialog() {
        // The loop searches from the newest shown dialog downwards and has no lower bound, so it
        // throws when no dialog belongs to screen.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; ; i--) {
            Dialog d = ShadowDialog.getShownDialogs().get(i);
            Context c = d.getContext();
            while (c != screen && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
            if (c == screen) return d;
        }
    }

    private void type(int id, String text) {
        ((EditText) dialog().findViewById(id)).setText(text);
    }

    private void click(int which) {
        click(dialog(), which);
    }

    /**
     * Both platform and androidx AlertDialogs are handled, and any other dialog type fails the
     * cast; the idle afterwards lets work posted by the click run.
     */
    private static void click(Dialog d, int which) {
        (d instanceof android.app.AlertDialog ? ((android.app.AlertDialog) d).getButton(which)
                : ((androidx.appcompat.app.AlertDialog) d).getButton(which)).performClick();
        idleFor(100);
    }

    /** Swipes a row to the left and taps the item at index on the menu strip that shows. */
    private static void swipeMenu(ListView rows, int position, int index) {
        idleFor(100);
        // getChildAt counts only visible rows, so the list position is shifted by the first
        // visible one; for example, position 3 with row 0 first gives child 3.
        View row = rows.getChildAt(position - rows.getFirstVisiblePosition());
        // The touch starts 10 px inside the right edge at the row's vertical middle and then moves
        // 200 px left within 50 ms, which opens the swipe menu.
        float x = rows.getWidth() - 10, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - 200, y, 0));
        idleFor(100);
        // The menu strip is found among the window roots as the popup decor, and the tap goes to
        // the index-th child of its content.
        for (String window : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View popup = WindowManagerGlobal.getInstance().getRootView(window);
            if (popup.getClass().getName().endsWith("PopupDecorView")) {
                ((ViewGroup) ((ViewGroup) popup).getChildAt(0)).getChildAt(index).performClick();
            }
        }
        idleFor(100);
    }

    private static Intent assertOpens(Activity a, Runnable action, Class<?> screen, int gatewayPosition) {
        // Empties the queue so that nextScreen sees only the activity started by action.
        while (shadowOf(a).getNextStartedActivity() != null) { }
        action.run();
        Intent next = nextScreen(a);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // -1 is what getIntExtra returns when no gatewayPosition extra is set, which is what
        // screens opened outside a gateway are expected to have.
        assertEquals(gatewayPosition, next.getIntExtra("gatewayPosition", -1));
        return next;
    }

    /** The app starts again from its launch intent, on a cleared task. */
    private static void assertRestarts(Activity a, Runnable action) {
        Intent restart = assertOpens(a, action, LoginActivity.class, -1);
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
