/*
 * Adjusts the shared boiler screen for this boiler type. It sends two toolbar menu items to the
 * gateway info and technical screens. It hides the DHW set-point icon and removes that row's click
 * handler. When the boiler reports an error, it shows the numeric error code. Every override calls
 * the superclass first, so it only adjusts what the base class has already set up.
 */
package com.velnorio.mydomo.activity.noritz;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.velnorio.mydomo.R;
import com.velnorio.mydomo.activity.BoilerActivity;
import com.velnorio.mydomo.activity.GatewayInfoActivity;

public class NoritzBoilerActivity extends BoilerActivity {

    protected ImageView dhwSetIcon;

    @Override
    protected void initToolbar() {

        super.initToolbar();

        // This replaces any menu listener that super.initToolbar set. Both target screens get the
        // gateway index under the key "gatewayPosition".
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.muGatewayInfo:
                        Intent i = new Intent();
                        i.setClass(NoritzBoilerActivity.this, GatewayInfoActivity.class);
                        i.putExtra("gatewayPosition", gatewayPosition);
                        startActivity(i);
                        break;
                    case R.id.muTechnical:
                        Intent technicalIntent = new Intent();
                        technicalIntent.setClass(NoritzBoilerActivity.this, NoritzBoilerTechnicalActivity.class);
                        technicalIntent.putExtra("gatewayPosition", gatewayPosition);
                        startActivity(technicalIntent);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    @Override
    protected void bindViews() {
        super.bindViews();

        dhwSetIcon = (ImageView) findViewById(R.id.ivDHWSet);
        // INVISIBLE hides the icon but keeps its space in the layout, which GONE would not.
        dhwSetIcon.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void setupListeners() {

        super.setupListeners();

        // The DHW set point is left without its click handler.
        dhwLayout.setOnClickListener(null);
    }

    @Override
    public void refreshBoilerData() {

        super.refreshBoilerData();

        // This runs after the base refresh, so the numeric code replaces whatever errorText the
        // base set. When there is no error, that text is left as the base wrote it.
        if(boiler.isErrorStatus()){
            errorText.setText(String.valueOf(boiler.getErrorCode()));
        }
    }
}
