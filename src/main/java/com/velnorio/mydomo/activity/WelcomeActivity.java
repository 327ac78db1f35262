/*
 * Shows an AppCompat activity whose onCreate only calls the base class and sets no content.
 */
package com.velnorio.mydomo.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class WelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
