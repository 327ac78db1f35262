package com.velnorio.mydomo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.velnorio.mydomo.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.api.ApiConfig;
import standin.CloudStandIn;

/**
 * Runs the app's screens under Robolectric against the cloud stand-in, started in-process on a
 * free port, with the app's server settings pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected CloudStandIn standIn;

    @Before
    public void startStandIn() {
        standIn = CloudStandIn.start(0);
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

    /** Lets the main looper run until the condition holds; replies come from worker threads. */
    protected static void waitUntil(BooleanSupplier condition) {
        boolean done = condition.getAsBoolean();
        for (int i = 0; i < 500 && !done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            done = condition.getAsBoolean();
        }
        assertTrue("timed out", done);
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens the launcher screen, waits for the login form, signs in and returns the next screen's intent. */
    protected Intent login(String username, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idleFor(2000);
        ((EditText) login.findViewById(R.id.editTextUsername)).setText(username);
        ((EditText) login.findViewById(R.id.editTextPassword)).setText(password);
        login.findViewById(R.id.buttonLogin).performClick();
        return nextScreen(login);
    }

    /** Waits for the next screen that an activity starts, passing over permission requests. */
    protected static Intent nextScreen(Activity activity) {
        Intent[] next = new Intent[1];
        waitUntil(() -> {
            Intent intent = shadowOf(activity).getNextStartedActivity();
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
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected <T extends Activity> T open(Class<T> screen, int gatewayPosition, int thermostatPosition) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen)
                .putExtra("gatewayPosition", gatewayPosition).putExtra("thermostatPosition", thermostatPosition);
        return open(intent);
    }
}
