/*
 * Drives the standard and Noritz boiler screens against the server's gateway data, where HOME is
 * gateway position 0, COTTAGE position 1, and position 2 a boiler shown as offline. set and
 * setError change a boiler's fields under a lock on standIn, screen opens an activity with a
 * gatewayPosition extra, and wheel, pick and alarms work the dialogs the screens open. Screens
 * poll on Timer threads, so checks wait for text, and a pause then resume makes a screen ask again
 * at once. The last test checks the Noritz model alone.
 */
package com.velnorio.mydomo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aigestudio.wheelpicker.view.WheelCurvedPicker;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velnorio.model.AlarmRecord;
import com.velnorio.model.noritz.NoritzBoiler;
import com.velnorio.mydomo.activity.BoilerActivity;
import com.velnorio.mydomo.activity.BoilerTechnicalActivity;
import com.velnorio.mydomo.activity.GatewayInfoActivity;
import com.velnorio.mydomo.activity.noritz.NoritzBoilerActivity;
import com.velnorio.mydomo.activity.noritz.NoritzBoilerTechnicalActivity;
import com.velnorio.mydomo.widget.wheel.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.stream.Collectors;

public class BoilerScreensTest extends AppTestBase {

    /**
     * Keys of the two gateways under wifi_boxes in the server data.
     */
    private static final String HOME = "0300000001", COTTAGE = "0300000002";
    /**
     * Technical-screen readings in the order texts returns them, compared with whole expected
     * lists.
     */
    private static final int[] TECH = {R.id.tvHeatingFlowTemp, R.id.tvSetTemperature, R.id.tvDhwTemp,
            R.id.tvTempDomesticTarget, R.id.tvHotWaterFlowRate, R.id.tvPressure, R.id.tvModulationRatio,
            R.id.tvFlame, R.id.tvTotalHours, R.id.tvMaxHeatingTarget, R.id.tvTargetOption};

    @Test
    public void boilerScreenShowsPollsAndSendsChanges() throws InterruptedException {
        login("demo", "demo123");
        // Timer threads already running, so the end can check that this screen's own timer goes
        // away.
        Set<Thread> timers = timerThreads();
        ActivityController<BoilerActivity> c = screen(BoilerActivity.class, 0);
        BoilerActivity a = c.get();
        waitUntil(() -> text(a, R.id.tvLocation).equals("Milan") && text(a, R.id.tvHeatingCurrentTemp).equals("52.0"));
        assertEquals(Arrays.asList("1.5", "60", "50", "45.0", "Normal", "Heating", "Flame on", "8"),
                texts(a, R.id.tvPressure, R.id.tvSetTemperature, R.id.tvTempDomesticTarget, R.id.tvDhwTemp,
                        R.id.tvError, R.id.tvHeating, R.id.tvFlame, R.id.tvTempOut));
        assertEquals(View.VISIBLE, a.findViewById(R.id.vWinterRedLine).getVisibility());
        assertEquals("Home", title(a));
        // polling picks up a change within 5 s; a poll that falls while a change is pending is tried again
        set(HOME, "heating_current_temp", 70);
        waitUntil(() -> text(a, R.id.tvHeatingCurrentTemp).equals("70.0"));
        set(HOME, "heating_current_temp", 75);
        a.findViewById(R.id.rlSummer).performClick();
        // Real time, not looper time, because polling runs on a Timer thread; 6.5 s covers more
        // than one 5 s round.
        Thread.sleep(6500);
        waitUntil(() -> text(a, R.id.tvHeatingCurrentTemp).equals("75.0"));
        // The summer tap stored work_mode 1 on the server.
        assertEquals(1, boiler(HOME).get("work_mode").getAsInt());
        assertEquals(View.VISIBLE, a.findViewById(R.id.vSummerRedLine).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.vWinterRedLine).getVisibility());
        // heating target: 30 up to the boiler's maximum
        WheelView wheel = wheel(a, R.id.llSetTemperature);
        // 51 values from 30 means the wheel runs 30 to 80, the maximum heating target of 80 that
        // the technical screen shows.
        assertEquals("30", wheel.getDisplayedValues()[0]);
        assertEquals(51, wheel.getDisplayedValues().length);
        pick(wheel, "65");
        waitUntil(() -> boiler(HOME).get("heating_target_temp").getAsFloat() == 65f);
        assertEquals("65", text(a, R.id.tvSetTemperature));
        // hot-water target: 30 to 60
        wheel = wheel(a, R.id.llTempDomestic);
        // 30 to 60 inclusive is 31 values.
        assertEquals(31, wheel.getDisplayedValues().length);
        pick(wheel, "55");
        waitUntil(() -> boiler(HOME).get("dhw_target_temp").getAsInt() == 55);
        // a locked error is reset
        setError(HOME, "0", "0", "0", "1", "1", 7);
        // Status 1 with lock 1 and code 7 is a locked error, shown as E7; pause and resume fetch
        // it at once.
        c.pause().resume();
        waitUntil(() -> text(a, R.id.tvError).equals("E7"));
        // A reset on a locked error reaches the server as status 0.
        a.findViewById(R.id.ivRS).performClick();
        waitUntil(() -> boiler(HOME).getAsJsonObject("error").get("status").getAsString().equals("0"));
        // weather location through the chooser (no asset for the default country: typed)
        a.findViewById(R.id.rlWeather).performClick();
        idleFor(100);
        Dialog chooser = ShadowDialog.getLatestDialog();
        // The first confirm passes the default country and shows the text field; the province and
        // city are then typed and confirmed in turn.
        chooser.findViewById(R.id.ivConfirm).performClick();
        ((EditText) chooser.findViewById(R.id.etEnter)).setText("Tyrol");
        chooser.findViewById(R.id.ivConfirm).performClick();
        ((EditText) chooser.findViewById(R.id.etEnter)).setText("Innsbruck");
        chooser.findViewById(R.id.ivConfirm).performClick();
        waitUntil(() -> text(a, R.id.tvLocation).equals("Innsbruck"));
        // The province is stored on the gateway, not on its boiler.
        assertEquals("Tyrol", box(HOME).get("province").getAsString());
        // menu
        assertEquals(BoilerTechnicalActivity.class.getName(), menu(a, R.id.muTechnical).getComponent().getClassName());
        assertEquals(GatewayInfoActivity.class.getName(), menu(a, R.id.muGatewayInfo).getComponent().getClassName());
        // a closed screen ends its polling thread
        c.pause().stop().destroy();
        // After destroy, every Timer thread left must be one that existed before the screen
        // opened.
        waitUntil(() -> timers.containsAll(timerThreads()));
    }

    @Test
    public void boilerScreenRules() {
        login("demo", "demo123");
        ActivityController<BoilerActivity> c = screen(BoilerActivity.class, 0);
        BoilerActivity a = c.get();
        // Flags are flame, pressure and heating, with status 1 and no lock. The first set flag
        // decides, so 1,1,1 shows AQ, 0,1,1 AP and 0,0,1 At, while none set shows the code as E5.
        String[][] cases = {{"1", "1", "1", "AQ"}, {"0", "1", "1", "AP"}, {"0", "0", "1", "At"}, {"0", "0", "0", "E5"}};
        for (String[] k : cases) {
            setError(HOME, k[0], k[1], k[2], "1", "0", 5);
            c.pause().resume();
            waitUntil(() -> text(a, R.id.tvError).equals(k[3]));
        }
        // a heating target below the wheel's range selects its first value
        set(HOME, "heating_target_temp", 25);
        c.pause().resume();
        waitUntil(() -> text(a, R.id.tvSetTemperature).equals("25"));
        WheelView wheel = wheel(a, R.id.llSetTemperature);
        // The row still reads 25 while the wheel sits at index 0, the value 30.
        assertEquals("30", wheel.getDisplayedValues()[wheel.getValue()]);
        // The wheel dialog is closed before the reset tap below.
        ShadowDialog.getLatestDialog().dismiss();
        // an error that is not locked is not reset
        a.findViewById(R.id.ivRS).performClick();
        idleFor(500);
        assertEquals("1", boiler(HOME).getAsJsonObject("error").get("status").getAsString());
        // option 0 hides the target icon and opens no dialog; out-of-range readings are hidden. Only a resume
        // asks for the option, so every reply of the last one is in before the change, and none lands after.
        waitUntil(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        set(HOME, "heating_target_temp_setting_options", 0);
        // All flags and status are 0 and the option is 0; the wait below covers both the screen
        // text and the option held in MainApplication's model for gateway 0.
        setError(HOME, "0", "0", "0", "0", "0", 0);
        c.pause().resume();
        waitUntil(() -> text(a, R.id.tvError).equals("Normal") && ((MainApplication) a.getApplication())
                .getCurrentUser().getGateway(0).getBoiler().getHeatingTargetTempSettingOptions() == 0);
        set(HOME, "heating_current_temp", 3001);
        set(HOME, "system_pressure", 26);
        // 3001 for the heating reading and 26 for pressure are outside what the screen shows, so
        // only those two values are hidden.
        c.pause().resume();
        waitUntil(() -> a.findViewById(R.id.valueHeatingCurrent).getVisibility() == View.INVISIBLE);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.valuePressure).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.valueDHWCurrent).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.ivHeatingTargetTempSet).getVisibility());
        Dialog before = ShadowDialog.getLatestDialog();
        a.findViewById(R.id.llSetTemperature).performClick();
        // The latest dialog is the same object as before, so the tap opened nothing.
        assertTrue(before == ShadowDialog.getLatestDialog());
    }

    @Test
    public void technicalScreenReadsAndSets() {
        login("demo", "demo123");
        BoilerTechnicalActivity a = screen(BoilerTechnicalActivity.class, 0).get();
        List<String> shown = Arrays.asList("55.0", "60.0", "45.0", "50", "0.0", "1.5", "40.0", "Flame on", "1200", "80", "Manual");
        // Order follows TECH: the target option reads Manual here and is changed to Automatic
        // further on.
        waitUntil(() -> texts(a, TECH).equals(shown));
        assertEquals("Home", title(a));
        // TSP read and write
        ((EditText) a.findViewById(R.id.etTspIndex)).setText("2");
        // TSP index 2 reads 25 from the boiler's tsp map; writing 30 stores it under key "2".
        a.findViewById(R.id.btTspRead).performClick();
        waitUntil(() -> text(a, R.id.etTspValue).equals("25"));
        ((EditText) a.findViewById(R.id.etTspValue)).setText("30");
        a.findViewById(R.id.btTspWrite).performClick();
        waitUntil(() -> boiler(HOME).getAsJsonObject("tsp").get("2").getAsInt() == 30);
        // target-setting option
        a.findViewById(R.id.llOptionalSetting).performClick();
        idleFor(100);
        Dialog option = ShadowAlertDialog.getLatestAlertDialog();
        option.findViewById(R.id.rbAuto).performClick();
        ((android.app.AlertDialog) option).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Choosing rbAuto and confirming shows Automatic and stores option 0.
        waitUntil(() -> text(a, R.id.tvTargetOption).equals("Automatic"));
        assertEquals(0, boiler(HOME).get("heating_target_temp_setting_options").getAsInt());
        // max heating target
        WheelView wheel = wheel(a, R.id.llMaxHeatingSetPoint);
        // The wheel opens on the current maximum, 80.
        assertEquals("80", wheel.getDisplayedValues()[wheel.getValue()]);
        pick(wheel, "70");
        waitUntil(() -> text(a, R.id.tvMaxHeatingTarget).equals("70"));
        assertEquals(70, boiler(HOME).get("max_heating_target_temp").getAsInt());
        // alarm records: A shown as E, then none
        assertEquals(Arrays.asList("E01", "E03"), alarms(a));
        set(HOME, "alarm_records", new JsonArray());
        // An empty record array makes the dialog show its message instead of a list.
        assertEquals(Arrays.asList("No alarm records"), alarms(a));
        // every reading shows its error when the boiler is offline
        BoilerTechnicalActivity off = screen(BoilerTechnicalActivity.class, 2).get();
        // Every reading of the boiler at position 2 shows "--".
        waitUntil(() -> texts(off, TECH).stream().allMatch("--"::equals));
    }

    @Test
    public void noritzScreens() {
        login("demo", "demo123");
        // Heating flag, status 1, no lock and code 3: the Noritz screen shows 323, where the
        // standard screen shows At for the same flags.
        setError(COTTAGE, "0", "0", "1", "1", "0", 3);
        ActivityController<NoritzBoilerActivity> c = screen(NoritzBoilerActivity.class, 1);
        NoritzBoilerActivity a = c.get();
        waitUntil(() -> text(a, R.id.tvError).equals("323"));
        // weather location through the chooser, from the country list
        a.findViewById(R.id.rlWeather).performClick();
        idleFor(100);
        Dialog chooser = ShadowDialog.getLatestDialog();
        ((WheelCurvedPicker) chooser.findViewById(R.id.wvCountry)).setItemIndex(1);
        // The second country is chosen on the wheel; an empty confirm passes the country step,
        // then the province and city are typed, and the gateway stores DE and Hesse.
        for (String typed : new String[]{"", "Hesse", "Kassel"}) {
            idleFor(100);
            ((EditText) chooser.findViewById(R.id.etEnter)).setText(typed);
            chooser.findViewById(R.id.ivConfirm).performClick();
        }
        waitUntil(() -> text(a, R.id.tvLocation).equals("Kassel"));
        assertEquals("DE Hesse", box(COTTAGE).get("country_code").getAsString() + " " + box(COTTAGE).get("province").getAsString());
        // The hot-water target is not settable here: its icon is hidden and tapping the row opens
        // no dialog.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.ivDHWSet).getVisibility());
        Dialog before = ShadowDialog.getLatestDialog();
        a.findViewById(R.id.llTempDomestic).performClick();
        assertTrue(before == ShadowDialog.getLatestDialog());
        Intent next = menu(a, R.id.muTechnical);
        assertEquals(NoritzBoilerTechnicalActivity.class.getName(), next.getComponent().getClassName());
        // Paused so that only the technical screen stays resumed while it reads.
        c.pause();
        NoritzBoilerTechnicalActivity t = open(next);
        waitUntil(() -> text(t, R.id.tvTotalHours).equals("1220"));
        // The Noritz technical screen hides the target-option row and both TSP buttons.
        assertEquals(View.GONE, t.findViewById(R.id.llOptionalSetting).getVisibility());
        assertFalse(t.findViewById(R.id.btTspRead).isShown() || t.findViewById(R.id.btTspWrite).isShown());
        assertEquals(Arrays.asList("323"), alarms(t));
        WheelView wheel = wheel(t, R.id.llMaxHeatingSetPoint);
        // The maximum wheel runs 40 to 80 in steps of 5.
        assertEquals(Arrays.asList("40", "45", "50", "55", "60", "65", "70", "75", "80"), Arrays.asList(wheel.getDisplayedValues()));
        pick(wheel, "65");
        waitUntil(() -> text(t, R.id.tvMaxHeatingTarget).equals("65"));
        assertEquals(65, boiler(COTTAGE).get("max_heating_target_temp").getAsInt());
    }

    @Test
    public void noritzIgnoresFlagsAndPassesCodesOutsideItsTable() {
        NoritzBoiler boiler = new NoritzBoiler();
        // Every flag is true and the code is 10: the model keeps 10 and reports none of the flag
        // errors.
        boiler.setError(true, true, true, true, true, 10);
        assertEquals(10, boiler.getErrorCode());
        assertFalse(boiler.isFlameError() || boiler.isPressureError() || boiler.isHeatingTempError());
        AlarmRecord record = new AlarmRecord();
        record.setCode("E10");
        boiler.setAlarmRecords(new AlarmRecord[]{record});
        // The record code E10 loses its E and reads 10.
        assertEquals("10", record.getCode());
    }

    /**
     * Builds, creates, starts and resumes the screen with only gatewayPosition set, returning the
     * controller so tests can pause, resume or destroy it.
     */
    private <T extends Activity> ActivityController<T> screen(Class<T> cls, int gateway) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("gatewayPosition", gateway);
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /**
     * java.util.TimerThread is the JDK class behind each Timer's worker thread.
     */
    private static Set<Thread> timerThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getClass().getName().equals("java.util.TimerThread")).collect(Collectors.toSet());
    }

    private static List<String> texts(Activity a, int... ids) {
        List<String> out = new ArrayList<>();
        for (int id : ids) out.add(text(a, id));
        return out;
    }

    private static WheelView wheel(Activity a, int row) {
        a.findViewById(row).performClick();
        idleFor(100);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // Each wheel is the view with id passw_1 in the newest dialog, which must be showing.
        return d.findViewById(R.id.passw_1);
    }

    private static void pick(WheelView wheel, String value) {
        // The index is the value because WheelView's range starts at 0; confirm is found through
        // the wheel's root view, in the same dialog.
        wheel.setValue(Arrays.asList(wheel.getDisplayedValues()).indexOf(value));
        wheel.getRootView().findViewById(R.id.ivConfirm).performClick();
    }

    /** Opens the alarm records and returns the codes shown, or the message when there are none. */
    @SuppressWarnings("unchecked")
    private static List<String> alarms(Activity a) {
        a.findViewById(R.id.llAlarmCode).performClick();
        Dialog d = dialog(a, "alarmRecordFragment");
        ListView list = d.findViewById(R.id.lvAlarmRecord);
        TextView msg = d.findViewById(R.id.tvAlarmMsg);
        // Waits until the list has an adapter or the message has moved past the loading text.
        waitUntil(() -> list.getAdapter() != null || !msg.getText().toString().equals(a.getString(R.string.public_loading)));
        List<String> out = new ArrayList<>();
        // A visible message is the whole answer; otherwise each list row's "code" entry is read.
        if (msg.getVisibility() == View.VISIBLE) out.add(msg.getText().toString());
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getAdapter().getCount(); i++) {
            out.add((String) ((HashMap<String, Object>) list.getAdapter().getItem(i)).get("code"));
        }
        // Dismissed and idled so the next alarms call finds a new dialog.
        d.dismiss();
        idleFor(100);
        return out;
    }

    private JsonObject boiler(String id) {
        return box(id).getAsJsonObject("boiler");
    }

    private void set(String id, String key, Object value) {
        // Writes under the standIn lock, as setError does; an array replaces the field, and any
        // other value must be a Number or the cast throws.
        synchronized (standIn) {
            if (value instanceof JsonArray) boiler(id).add(key, (JsonArray) value);
            else boiler(id).addProperty(key, (Number) value);
        }
    }

    private void setError(String id, String flame, String pressure, String heating, String status, String lock, int code) {
        // All six error fields are rewritten together; flags, status and lock are "0" or "1"
        // strings, and the code is a number.
        synchronized (standIn) {
            JsonObject e = boiler(id).getAsJsonObject("error");
            e.addProperty("flame", flame);
            e.addProperty("pressure", pressure);
            e.addProperty("heating_temp", heating);
            e.addProperty("status", status);
            e.addProperty("lock", lock);
            e.addProperty("code", code);
        }
    }
}
