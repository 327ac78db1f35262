/*
 * Application subclass holding process-wide state: a static instance, the current user and token,
 * and an App object built from the package's version code and name. onCreate loads a typeface from
 * assets into a static field. It also installs a ViewPump Calligraphy interceptor so that inflated
 * views default to the same font asset. getInstance returns null until onCreate has run.
 */
package com.velnorio.mydomo;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import com.velnorio.model.App;
import com.velnorio.model.User;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

public class MainApplication extends Application {


    private App app;
    public static Typeface fontTypeface;

    private User user;
    private String token;
    private static MainApplication instance;

    public static MainApplication getInstance() {
        return instance;
    }

    /**
     * If the package manager lookup throws, the stack trace is printed and null is returned.
     */
    private PackageInfo getPackageInfo() {
        PackageInfo pi = null;
        try {
            PackageManager pm = getPackageManager();
            pi = pm.getPackageInfo(getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            return pi;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }

    public App getApp() {
        return app;
    }

    public String getToken() {
        return this.token;
    }

    public User getCurrentUser() {
        return user;
    }
    public int getVersionCode() {
        return getPackageInfo().versionCode;
    }

    public String getVersionName() {
        return getPackageInfo().versionName;
    }

    public void setUser(final User user) {
        this.user = user;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so getInstance already returns this object for anything that runs later
        // in this method.
        instance = this;
        app = new App(getVersionCode(), getVersionName(), false);
        fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/YaHei_Light.ttf");

        app.isMainlandVersion();

        // Global font setup; R.attr.fontPath lets a layout pick a different font per view instead
        // of the default path.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/YaHei_Light.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
    }

}
