package com.velnorio.mydomo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;

import com.velnorio.mydomo.activity.AppInfoActivity;
import com.velnorio.mydomo.activity.BindGatewayActivity;
import com.velnorio.mydomo.activity.BoilerActivity;
import com.velnorio.mydomo.activity.BoilerTechnicalActivity;
import com.velnorio.mydomo.activity.ConfigWiFiActivity;
import com.velnorio.mydomo.activity.FAQActivity;
import com.velnorio.mydomo.activity.FeedbackActivity;
import com.velnorio.mydomo.activity.GatewayActivity;
import com.velnorio.mydomo.activity.GatewayInfoActivity;
import com.velnorio.mydomo.activity.GatewayListActivity;
import com.velnorio.mydomo.activity.HeatingHistoryActivity;
import com.velnorio.mydomo.activity.RegisterActivity;
import com.velnorio.mydomo.activity.Thermostat186Activity;
import com.velnorio.mydomo.activity.ThermostatActivity;
import com.velnorio.mydomo.activity.ThermostatListActivity;
import com.velnorio.mydomo.activity.ThermostatProgramActivity;
import com.velnorio.mydomo.activity.UserInfoActivity;
import com.velnorio.mydomo.activity.WelcomeActivity;
import com.velnorio.mydomo.activity.noritz.NoritzBoilerActivity;
import com.velnorio.mydomo.activity.noritz.NoritzBoilerTechnicalActivity;
import com.velnorio.mydomo.fragment.GatewayListFragment;

import org.junit.Test;

public class ScreensTest extends AppTestBase {

    @SuppressWarnings("unchecked")
    @Test
    public void everyScreenOpensAfterLogin() {
        Intent first = login("demo", "demo123");
        assertEquals(GatewayListActivity.class.getName(), first.getComponent().getClassName());
        Class<?>[] gatewayScreens = {GatewayListActivity.class, GatewayActivity.class,
                GatewayInfoActivity.class, ThermostatListActivity.class, ThermostatActivity.class,
                ThermostatProgramActivity.class, HeatingHistoryActivity.class, BoilerActivity.class,
                BoilerTechnicalActivity.class, UserInfoActivity.class, FeedbackActivity.class,
                FAQActivity.class, AppInfoActivity.class, ConfigWiFiActivity.class,
                RegisterActivity.class, BindGatewayActivity.class, WelcomeActivity.class,
                MainActivity.class, GatewayListFragment.class};
        for (Class<?> screen : gatewayScreens) {
            assertOpen(open((Class<Activity>) screen, 0, 0));
        }
        assertOpen(open(NoritzBoilerActivity.class, 1, 0));
        assertOpen(open(NoritzBoilerTechnicalActivity.class, 1, 0));
        assertOpen(open(Thermostat186Activity.class, 2, 0));
    }

    private static void assertOpen(Activity screen) {
        idleFor(100);
        assertFalse(screen.getClass().getSimpleName(), screen.isFinishing());
    }
}
