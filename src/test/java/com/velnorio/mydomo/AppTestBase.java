/*
 * Base for the screen tests. Before each test it resets Material's static snackbar manager, starts
 * the server on a free port and points ApiConfig at it; after each test it pauses every resumed
 * activity and stops the server. The static helpers drive Robolectric's main looper: waitUntil
 * polls a condition while running queued work, and idleFor advances the looper clock. The rest
 * sign in, follow started intents to the next screen, open screens, tap toolbar items, find
 * fragment dialogs and search view trees for text.
 */
package com.velnorio.mydomo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.google.gson.JsonObject;
import com.velnorio.mydomo.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import app.api.ApiConfig;
import standin.CloudStandIn;

/**
 * Runs the app's screens under Robolectric against the cloud stand-in, started in-process on a
 * free port, with the app's server settings pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Made anew for every test in startStandIn; subclasses read its live data and lock on it when
     * they write.
     */
    protected CloudStandIn standIn;

    @Before
    public void startStandIn() throws ReflectiveOperationException {
        // Material's snackbar queue outlives a test; a snackbar queued behind a stale one is held only weakly and may be lost.
        Field queue = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
        queue.setAccessible(true);
        // Nulling the static instance makes Material create a new manager, with an empty queue,
        // the next time one is asked for.
        queue.set(null, null);
        standIn = CloudStandIn.start(0);
        // Base and version URLs both go to the one local server, so sign-in, data and update
        // checks all reach it.
        ApiConfig.baseUrl = ApiConfig.versionUrl = "http://127.0.0.1:" + standIn.port();
    }

    @After
    public void stopStandIn() {
        // Screens left resumed would go on polling the next test's stand-in from their timers.
        for (Activity screen : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        }
        standIn.stop();
    }

    /** Lets the main looper run until the condition holds, for at most 10 s; replies come from worker threads. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // The condition is tested before the deadline, so one that is already true returns at
            // once without running the looper; otherwise the test fails after about 10 s.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            // The 10 ms pause gives worker threads time to post replies between idle rounds.
            LockSupport.parkNanos(10_000_000);
        }
    }

    protected static void idleFor(long millis) {
        // Advances the looper's clock and runs what falls due; no real time passes, so a reply
        // still on a worker thread may not be in yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens the launcher screen, waits for the login form, fills it in (ticking "stay signed in" if asked) and taps sign-in. */
    protected static LoginActivity loginForm(String username, String password, boolean... keep) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idleFor(2000);
        ((EditText) login.findViewById(R.id.editTextUsername)).setText(username);
        ((EditText) login.findViewById(R.id.editTextPassword)).setText(password);
        // Any value passed as keep ticks the box, so loginForm(u, p, false) ticks it as well.
        if (keep.length > 0) login.findViewById(R.id.checkBoxSignedIn).performClick();
        login.findViewById(R.id.buttonLogin).performClick();
        return login;
    }

    /** Signs in and returns the next screen's intent. */
    protected Intent login(String username, String password) {
        return nextScreen(loginForm(username, password));
    }

    /** Waits for the next screen that an activity starts, passing over permission requests. */
    protected static Intent nextScreen(Activity activity) {
        Intent[] next = new Intent[1];
        waitUntil(() -> {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // Intents without a component, such as permission requests, are drained within the
            // same check; a null ends the loop.
            while (intent != null && intent.getComponent() == null) {
                intent = shadowOf(activity).getNextStartedActivity();
            }
            next[0] = intent;
            return intent != null;
        });
        return next[0];
    }

    /** Starts the screen that an intent names, as Android would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T open(Intent intent) {
        try {
            // The class is loaded from the component name, and building with the intent itself
            // hands its extras to the screen.
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Opens a screen of the given class with gatewayPosition and thermostatPosition extras.
     */
    protected <T extends Activity> T open(Class<T> screen, int gatewayPosition, int thermostatPosition) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen)
                .putExtra("gatewayPosition", gatewayPosition).putExtra("thermostatPosition", thermostatPosition);
        return open(intent);
    }

    /** Taps a toolbar menu item and returns the screen it starts, if any. */
    protected static Intent menu(Activity screen, int item) {
        idleFor(100);
        ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
        // Null when the item starts no activity.
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Waits for the dialog of the dialog fragment with the tag to show and returns it. */
    protected static Dialog dialog(Activity screen, String tag) {
        DialogFragment[] f = new DialogFragment[1];
        // The assignment inside the condition keeps the fragment from the last check, so the
        // dialog returned is the one seen showing.
        waitUntil(() -> (f[0] = (DialogFragment) screen.getFragmentManager().findFragmentByTag(tag)) != null
                && f[0].getDialog() != null && f[0].getDialog().isShowing());
        return f[0].getDialog();
    }

    protected static String title(Activity screen) {
        return ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString();
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** True when a text view that is shown in the tree (a screen's window: snackbars included) holds the text. */
    protected static boolean shows(View view, String text) {
        // isShown needs this view and all its ancestors to be visible up to the root, so hidden
        // text never matches; the match is exact, not a substring.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) return true;
        // Depth first; a view that is not a ViewGroup skips the loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    protected static boolean shows(Activity screen, String text) {
        return shows(screen.getWindow().getDecorView(), text);
    }

    /** A gateway in the stand-in's live state. */
    protected JsonObject box(String id) {
        return standIn.data().getAsJsonObject("wifi_boxes").getAsJsonObject(id);
    }
}
