/*
 * Launches the app the way a home-screen tap would and checks that the login screen comes first.
 * The launch intent comes from the package manager, is opened through AppTestBase.open, and the
 * screen gets two seconds before its decor view is inspected. collect walks that view tree
 * depth-first, and the texts it gathers are both printed and asserted on. The same decor view is
 * then drawn into a bitmap and written as a PNG, and the file only has to be non-empty.
 */
package com.velnorio.mydomo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnorio.mydomo.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.api.ApiConfig;

/**
 * The start command (README): starts the stand-in (AppTestBase), then the app as Android would: the
 * application from the manifest and the launcher activity from the package's launch intent. Prints
 * the first screen's visible texts and writes target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends AppTestBase {

    @Test
    public void startShowsLoginScreen() throws IOException {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = open(launch);
        idleFor(2000);
        View root = screen.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("Stand-in: " + ApiConfig.baseUrl + ", first screen " + screen.getLocalClassName() + " shows: " + String.join(" | ", texts));
        // The decor view must already be laid out, because Bitmap.createBitmap throws for a zero
        // width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // The NATIVE graphics mode set on the class lets Robolectric render real pixels here.
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen image: " + png.getAbsolutePath());
        assertEquals(LoginActivity.class, screen.getClass());
        assertTrue(texts.contains(app.getString(R.string.login_sign_in)));
        // The version appears on screen prefixed with a capital V.
        assertTrue(texts.contains("V" + app.getVersionName()));
        assertTrue(png.length() > 0);
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false if this view or any ancestor is not visible, so hidden fields add
        // nothing.
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            // An empty TextView contributes its hint instead. A view with neither text nor hint is
            // skipped.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) texts.add(shown.toString());
        }
        // The instanceof test in the loop condition stops at once for leaf views, so children are
        // visited in order only for groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
