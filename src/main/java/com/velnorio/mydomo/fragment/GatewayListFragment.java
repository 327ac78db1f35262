/*
 * An AppCompatActivity that only forwards onCreate to its base class and sets no content.
 */
package com.velnorio.mydomo.fragment;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class GatewayListFragment extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
