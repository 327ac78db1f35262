/*
 * A base activity that shows the base layout, keeps a typed reference to the application object,
 * and then calls init, which is empty here.
 */
package com.velnorio.mydomo;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    public MainApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        app = (MainApplication) getApplication();
        init();
    }

    public void init() {

    }

}
