/*
 * Drives the thermostat screens the way a user would, against the service data for gateway box
 * 0300000001. Each test edits that JSON through box and thermostat, logs in, and opens an activity
 * with gateway and thermostat positions. It then acts through clicks, wheel scrolls, bar taps and
 * sensor events. Results are checked in three places: what the screen shows, the JSON the service
 * holds after the app sends a change, and the Thermostat model in the current user. Screens poll
 * every five seconds, so tests wait with waitUntil instead of asserting at once, and they pause a
 * screen before opening another over the same thermostat.
 */
package com.velnorio.mydomo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.velnorio.model.Thermostat;
import com.velnorio.mydomo.activity.GatewayInfoActivity;
import com.velnorio.mydomo.activity.HeatingHistoryActivity;
import com.velnorio.mydomo.activity.Thermostat186Activity;
import com.velnorio.mydomo.activity.ThermostatActivity;
import com.velnorio.mydomo.activity.ThermostatListActivity;
import com.velnorio.mydomo.activity.ThermostatProgramActivity;
import com.velnorio.mydomo.widget.wheel.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Collections;
import java.util.TimeZone;

public class ThermostatsTest extends AppTestBase {

    /**
     * Returns the live object inside the box's thermostats map. Edits to it are what the app reads
     * on its next request, which is why tests change current_temp and then wait for the screen.
     */
    private JsonObject thermostat(String box, String id) {
        return box(box).getAsJsonObject("thermostats").getAsJsonObject(id);
    }

    /** A user's scroll of a wheel to an index: the value changes and the wheel's listener hears it. */
    private static void scroll(WheelView wheel, int index) {
        // The old index is read first, because getValue returns the new one after setValue.
        int old = wheel.getValue();
        wheel.setValue(index);
        // NumberPicker.setValue does not notify the change listener, so the listener the shadow
        // recorded is called by hand, as a real scroll would do.
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, index);
    }

    /** Taps the program bar over a half-hour slot. */
    private static void tap(View bars, int slot) {
        // The bar is split into 48 half-hour slots and the tap lands in the middle of one. For
        // example, with a width of 960, slot 20 gives (20.5) * 960 / 48 = 410.
        float x = (slot + 0.5f) * bars.getWidth() / 48;
        long t = SystemClock.uptimeMillis();
        bars.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        bars.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, 10, 0));
        idleFor(100);
    }

    /**
     * Reads what the app itself has loaded, as opposed to the service JSON that thermostat
     * returns.
     */
    private static Thermostat model(int thermostatPosition) {
        return MainApplication.getInstance().getCurrentUser().getGateway(0).getThermostat(thermostatPosition);
    }

    /** Pauses a thermostat screen, which ends its 5-second polling. */
    private static void pause(Activity a) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
    }

    @Test
    public void thermostatListShowsRowsAndOpensOnlineThermostatsByModel() {
        // T1 becomes a model-1 thermostat that is offline, so its row must not open anything.
        JsonObject t1 = thermostat("0300000001", "T1");
        t1.addProperty("model", "1");
        t1.addProperty("online", "0");
        box("0300000001").addProperty("outdoor_temp_source", 1);
        login("demo", "demo123");
        ThermostatListActivity list = open(ThermostatListActivity.class, 0, 0);
        // getLatestDialog must return a dialog, so one was shown while the list loaded, and it
        // must be closed by now.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Home", title(list));
        ListView rows = list.findViewById(R.id.listViewThermostat);
        assertEquals(2, rows.getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("T1", ((TextView) row.findViewById(R.id.textViewDeviceId)).getText().toString());
        assertEquals("Living room", ((TextView) row.findViewById(R.id.textViewDeviceName)).getText().toString());
        assertEquals(R.drawable.offline, shadowOf(((ImageView) row.findViewById(R.id.imageViewEnterDevice)).getDrawable()).getCreatedFromResId());
        // The offline row starts nothing. Row 1 (T2, online, ordinary model) opens
        // ThermostatActivity with both positions as extras.
        rows.performItemClick(null, 0, 0);
        assertNull(shadowOf(list).getNextStartedActivity());
        rows.performItemClick(null, 1, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(ThermostatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("gatewayPosition", -1));
        assertEquals(1, next.getIntExtra("thermostatPosition", -1));
        // The list was loaded before this change, so the loaded model is set to model 1 as well as
        // the JSON. The next click then opens Thermostat186Activity.
        JsonObject t2 = thermostat("0300000001", "T2");
        t2.addProperty("model", "1");
        model(1).setModel("1");
        rows.performItemClick(null, 1, 0);
        Thermostat186Activity screen = open(shadowOf(list).getNextStartedActivity());
        waitUntil(() -> text(screen, R.id.tvTempNow).equals("18.0") && text(screen, R.id.tvTempOut).equals("6"));
        assertEquals("", text(screen, R.id.tvLocation));
        // its wheel sets comfort, the setpoint it shows, and the next poll keeps it
        screen.findViewById(R.id.llTempSetting).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The whole-degree wheel starts at 5 and the tenths wheel steps by 0.2. Index 17 is
        // therefore 22 and index 3 is .6, so the service must receive 22.6.
        scroll(dialog.findViewById(R.id.passw_1), 17);
        scroll(dialog.findViewById(R.id.passw_2), 3);
        dialog.findViewById(R.id.ivConfirm).performClick();
        waitUntil(() -> t2.get("comfort_temp").getAsFloat() == 22.6f);
        // Only the comfort value changes, and frost_temp keeps its 7.0.
        assertEquals(7.0f, t2.get("frost_temp").getAsFloat(), 0);
        // A later poll brings the new room temperature but must not overwrite the setpoint just
        // sent.
        t2.addProperty("current_temp", 18.5);
        waitUntil(() -> text(screen, R.id.tvTempNow).equals("18.5"));
        assertEquals("22.6", text(screen, R.id.tvTempSet));
    }

    @Test
    public void thermostatScreenShowsStatusAndSendsTimeZoneTemperatureLocationAndMode() throws Exception {
        login("demo", "demo123");
        JsonObject box = box("0300000001"), th = thermostat("0300000001", "T2");
        // The raw offset is in seconds. The box is set one hour ahead of the phone so that the
        // screen offers the time-zone dialog.
        int phoneZone = TimeZone.getDefault().getRawOffset() / 1000;
        box.addProperty("time_zone", phoneZone + 3600);
        // Boiler work_mode 1 is what the summer-mode notice asserted below is checked against.
        box.getAsJsonObject("boiler").addProperty("work_mode", 1);
        ThermostatActivity a = open(ThermostatActivity.class, 0, 1);
        waitUntil(() -> text(a, R.id.tvTempNow).equals("18.0") && text(a, R.id.tvLocation).equals("Milan"));
        assertEquals("20.0", text(a, R.id.tvTempSet));
        assertEquals("Home", title(a));
        assertEquals("8", text(a, R.id.tvTempOut));
        assertEquals(R.drawable.weather_cloud, shadowOf(((ImageView) a.findViewById(R.id.ivWeather)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, a.findViewById(R.id.llManual).getVisibility());
        assertEquals(a.getString(R.string.room_heating_status_heating), text(a, R.id.tvHeating));
        assertEquals(a.getString(R.string.room_boiler_is_in_summer_mode), text(a, R.id.tvNotice));

        ((android.app.AlertDialog) dialog(a, "timeZoneFragment")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> box.get("time_zone").getAsInt() == phoneZone);

        a.findViewById(R.id.llTempSetting).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        WheelView whole = dialog.findViewById(R.id.passw_1), tenths = dialog.findViewById(R.id.passw_2);
        // Index 16 is 21 and index 2 is .4. The screen shows 21.4 at once, and the service gets it
        // afterwards.
        scroll(whole, 16);
        scroll(tenths, 2);
        dialog.findViewById(R.id.ivConfirm).performClick();
        assertEquals("21.4", text(a, R.id.tvTempSet));
        waitUntil(() -> th.get("comfort_temp").getAsFloat() == 21.4f);

        a.findViewById(R.id.llWeather).performClick();
        Dialog chooser = dialog(a, "chooseLocationFragment");
        idleFor(100);
        // An empty entry and a region name are confirmed before Como, and only Como ends up as the
        // city.
        for (String typed : new String[]{"", "Lombardy", "Como"}) {
            ((TextView) chooser.findViewById(R.id.etEnter)).append(typed);
            chooser.findViewById(R.id.ivConfirm).performClick();
        }
        waitUntil(() -> text(a, R.id.tvLocation).equals("Como"));
        assertEquals("Como", box.get("city").getAsString());

        // Polling picks up the stand-in's change; a poll falling due while a change is pending waits.
        th.addProperty("current_temp", 17.5);
        waitUntil(() -> text(a, R.id.tvTempNow).equals("17.5"));
        a.findViewById(R.id.rlStandbyButton).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.llOff).getVisibility());
        // 5500 ms is longer than the 5-second polling period, so a poll falls due while the
        // standby change is still pending.
        Thread.sleep(5500);
        th.addProperty("current_temp", 17.0);
        Thermostat model = model(1);
        waitUntil(() -> model.getWorkMode() == 0);
        assertEquals(0, th.get("mode").getAsInt());
        waitUntil(() -> text(a, R.id.tvTempNow).equals("17.0"));

        // menu returns the intent started by each item, so the three items are checked against the
        // screen each one opens.
        int[] items = {R.id.muGatewayInfo, R.id.muHeatingHistory, R.id.muProgram};
        Class<?>[] screens = {GatewayInfoActivity.class, HeatingHistoryActivity.class, ThermostatProgramActivity.class};
        for (int i = 0; i < 3; i++) assertEquals(screens[i].getName(), menu(a, items[i]).getComponent().getClassName());

        // a day program the service cannot give is reported
        pause(a);
        th.add("program", new JsonArray());
        ThermostatActivity b = open(ThermostatActivity.class, 0, 1);
        waitUntil(() -> shows(b, b.getResources().getStringArray(R.array.server_error)[1]));
    }

    @Test
    public void programDayLoadsEditsSlotAndAppliesToChosenDays() {
        // The accelerometer is registered so the program screen has a sensor to listen to for the
        // orientation check at the end.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(accelerometer);
        login("demo", "demo123");
        JsonArray program = thermostat("0300000001", "T1").getAsJsonArray("program");
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so taking it mod 7 gives tomorrow in
        // Sunday-first indexing. For example, on a Wednesday (4), day is 4 (Thursday), left is 6
        // (Saturday), and (day + 6) % 7 is 3, today.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) % 7, left = (day + 2) % 7;
        // Stored values are (temperature − 5) × 5. 100 is 25.0, and later 87 is (22.4 − 5) × 5.
        program.get(day).getAsJsonArray().set(20, new JsonPrimitive(100));
        JsonArray untouched = program.get(left).getAsJsonArray().deepCopy();
        // The edit below covers slots 20 to 23 only, so slot 24 must keep this value.
        int after = program.get(day).getAsJsonArray().get(24).getAsInt();
        ThermostatProgramActivity p = open(ThermostatProgramActivity.class, 0, 0);
        Thermostat model = model(0);
        // The screen first loads today's program. Only then is the toolbar spinner moved to
        // tomorrow, and tomorrow's program awaited.
        waitUntil(() -> model.getProgram((day + 6) % 7)[0] != 0);
        Toolbar toolbar = p.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof Spinner) ((Spinner) toolbar.getChildAt(i)).setSelection(day);
        }
        waitUntil(() -> model.getProgram(day)[20] == 100);
        View bars = p.findViewById(R.id.bvProgram);
        tap(bars, 20);
        // Slot 20 covers 10:00 to 10:30. The selected values are start hour, end hour and
        // temperature.
        assertArrayEquals(new float[]{10f, 10.5f, 25f}, p.getSelectedValues(), 0);
        Dialog edit = dialog(p, "editProgramDialog");
        WheelView end = edit.findViewById(R.id.wvEnd), whole = edit.findViewById(R.id.passw_1), tenths = edit.findViewById(R.id.passw_2);
        assertEquals("10:30", end.getCurrentItemValue());
        assertEquals("25", whole.getCurrentItemValue());
        scroll(end, 23);
        // Index 17 with index 2 is 22.4, which is stored as 87.
        scroll(whole, 17);
        scroll(tenths, 2);
        edit.findViewById(R.id.ivConfirm).performClick();
        waitUntil(() -> model.getProgram(day)[23] == 87);
        assertEquals(87, program.get(day).getAsJsonArray().get(20).getAsInt());
        assertEquals(87, program.get(day).getAsJsonArray().get(23).getAsInt());
        assertEquals(after, program.get(day).getAsJsonArray().get(24).getAsInt());
        tap(bars, 23);
        assertEquals(22.4f, p.getSelectedValues()[2], 0);

        menu(p, R.id.muApplyProgram);
        Dialog apply = dialog(p, "applyProgramDialog");
        int[] rows = {R.id.rlSun, R.id.rlMon, R.id.rlTues, R.id.rlWed, R.id.rlThur, R.id.rlFri, R.id.rlSat};
        int[] boxes = {R.id.cbSunday, R.id.cbMonday, R.id.cbTuesday, R.id.cbWednesday, R.id.cbThursday, R.id.cbFriday, R.id.cbSaturday};
        // Checking All and then unchecking the edited day and the left-out day must leave every
        // other box checked and All unchecked.
        apply.findViewById(R.id.rlAll).performClick();
        apply.findViewById(rows[day]).performClick();
        apply.findViewById(rows[left]).performClick();
        assertFalse(((CheckBox) apply.findViewById(R.id.cbAll)).isChecked());
        for (int i = 0; i < 7; i++) assertEquals(i != day && i != left, ((CheckBox) apply.findViewById(boxes[i])).isChecked());
        apply.findViewById(R.id.ivConfirm).performClick();
        // The edited day's program is copied to the five checked days. Only the left-out day keeps
        // its deep copy and lacks 87 in slot 20.
        waitUntil(() -> model.getProgram((day + 1) % 7)[20] == 87);
        for (int i = 0; i < 7; i++) {
            assertEquals(i == left ? untouched : program.get(day), program.get(i));
            assertEquals(i != left, model.getProgram(i)[20] == 87);
        }

        // after landscape, a phone laid flat (no orientation) keeps the screen; turned upright closes it
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = p.getComponentName();
        shadowOf((ActivityManager) p.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        // Gravity along x means landscape, along z means lying flat, and along y means upright.
        // The screen must still be open before each event and be finishing only after the upright
        // one.
        for (float[] gravity : new float[][]{{9.8f, 0, 0}, {0, 0, 9.8f}, {0, 9.8f, 0}}) {
            assertFalse(p.isFinishing());
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(gravity).build());
        }
        assertTrue(p.isFinishing());
    }

    @Test
    public void heatingHistoryShowsRecentRecordsInGatewayZone() {
        login("demo", "demo123");
        // History times are formatted in the gateway's UTC+5 zone, so the expected minute is
        // computed in that zone.
        box("0300000001").addProperty("time_zone", 5 * 3600);
        ThermostatActivity a = open(ThermostatActivity.class, 0, 0);
        waitUntil(() -> text(a, R.id.tvTempNow).equals("19.5"));
        // Going to standby adds a record, bringing the stored history to four.
        a.findViewById(R.id.rlStandbyButton).performClick();
        waitUntil(() -> thermostat("0300000001", "T1").getAsJsonArray("history").size() == 4);
        pause(a);
        // The minute is taken before and after the screen loads, so a minute that rolls over in
        // between still matches one of the two.
        DateTimeFormatter minute = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
        String before = ZonedDateTime.now(ZoneOffset.ofHours(5)).format(minute);
        HeatingHistoryActivity h = open(HeatingHistoryActivity.class, 0, 0);
        ListView rows = h.findViewById(R.id.lvHeatingHistory);
        waitUntil(() -> rows.getAdapter() != null);
        assertEquals("Living room", title(h));
        String after = ZonedDateTime.now(ZoneOffset.ofHours(5)).format(minute);
        // Only one of the four stored records is listed.
        assertEquals(1, rows.getAdapter().getCount());
        String row = (String) rows.getAdapter().getItem(0);
        String rest = "   19.5 / 7.0   " + h.getString(R.string.room_heating_status_stop) + "   Off";
        assertTrue(row, row.equals(before + rest) || row.equals(after + rest));

        // a record that is not a number, and a history the service cannot give, are reported
        JsonObject th = thermostat("0300000001", "T1");
        // A current_temp that is not a number must be reported as app_error item 2. An offline
        // thermostat must be reported as server_error item 9.
        th.getAsJsonArray("history").get(3).getAsJsonObject().addProperty("current_temp", "--");
        HeatingHistoryActivity unreadable = open(HeatingHistoryActivity.class, 0, 0);
        waitUntil(() -> shows(unreadable, h.getResources().getStringArray(R.array.app_error)[2]));
        idleFor(4000); // the snackbar goes, so the next shows at once: a queued one is held only weakly
        th.addProperty("online", "0");
        HeatingHistoryActivity offline = open(HeatingHistoryActivity.class, 0, 0);
        waitUntil(() -> shows(offline, h.getResources().getStringArray(R.array.server_error)[9]));
    }

    @Test
    public void temperaturesKeepTwoTenthStepsFromFiveToThirtyFive() {
        JsonObject th = thermostat("0300000001", "T2");
        // Unlike the program test, this is today in Sunday = 0 indexing.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        JsonArray slots = th.getAsJsonArray("program").get(today).getAsJsonArray();
        th.addProperty("comfort_temp", 20.8);
        login("demo", "demo123");
        ThermostatActivity a = open(ThermostatActivity.class, 0, 1);
        waitUntil(() -> text(a, R.id.tvTempSet).equals("20.8"));
        a.findViewById(R.id.llTempSetting).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        WheelView whole = dialog.findViewById(R.id.passw_1), tenths = dialog.findViewById(R.id.passw_2);
        assertEquals("20.8", whole.getCurrentItemValue() + "." + tenths.getCurrentItemValue());
        // Index 30 is 35, the top of the range. The tenths wheel is forced to 0 there and snaps
        // back to 0 when scrolled to index 4 (.8).
        scroll(whole, 30);
        assertEquals("0", tenths.getCurrentItemValue());
        scroll(tenths, 4);
        assertEquals("0", tenths.getCurrentItemValue());
        dialog.findViewById(R.id.ivConfirm).performClick();
        assertEquals("35.0", text(a, R.id.tvTempSet));
        pause(a);

        // With stored value 0 meaning 5, 149 meaning 34.8 and 150 meaning 35, these three slots
        // test both ends and the step just below the top.
        slots.set(0, new JsonPrimitive(0));
        slots.set(1, new JsonPrimitive(149));
        slots.set(2, new JsonPrimitive(150));
        ThermostatProgramActivity p = open(ThermostatProgramActivity.class, 0, 1);
        Thermostat model = model(1);
        waitUntil(() -> model.getProgram(today)[2] == 150);
        View bars = p.findViewById(R.id.bvProgram);
        float[] shown = new float[3];
        for (int i = 0; i < 3; i++) {
            tap(bars, i);
            shown[i] = p.getSelectedValues()[2];
        }
        assertArrayEquals(new float[]{5f, 34.8f, 35f}, shown, 0);
        Dialog edit = dialog(p, "editProgramDialog");
        whole = edit.findViewById(R.id.passw_1);
        tenths = edit.findViewById(R.id.passw_2);
        // The editor opens on the last tapped slot, slot 2.
        assertEquals("35.0", whole.getCurrentItemValue() + "." + tenths.getCurrentItemValue());
        // 34.8 is accepted. Moving the whole wheel back to 35 then resets the tenths to 0.
        scroll(whole, 29);
        scroll(tenths, 4);
        scroll(whole, 30);
        assertEquals("0", tenths.getCurrentItemValue());
    }
}
