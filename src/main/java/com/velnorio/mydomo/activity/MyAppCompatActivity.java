/*
 * Base activity that routes its context through ViewPump and keeps a shared toolbar and a resumed
 * flag for subclasses; isResumed is true only between onResume and onPause.
 */
package com.velnorio.mydomo.activity;

import android.content.Context;

import androidx.appcompat.widget.Toolbar;

import com.velnorio.mydomo.MainActivity;
import com.velnorio.mydomo.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class MyAppCompatActivity extends MainActivity {

    protected Toolbar toolbar;
    protected boolean isResumed;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The wrapping happens before super, so every view the activity inflates passes through
        // ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    protected void initToolbar() {
        // The layout must be set first, because R.id.toolbar is looked up in the current content.
        toolbar = findViewById(R.id.toolbar);
        // A toolbar handed over with a title keeps the titles the screens set later; without
        // one, the window title writes over them.
        toolbar.setTitle(getTitle());
        setSupportActionBar(toolbar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

}
