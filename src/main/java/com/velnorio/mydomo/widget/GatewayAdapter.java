/*
 * Adapter that builds each gateway row in code and fills it from the gateway list. A row is a
 * LinearLayout with three children, an image, a column of two TextViews and a status icon, and
 * getView finds them by child index, so the build order and the fill order must match. While
 * binding a row it may ask a GatewayPresenter to load that gateway's server image, creating the
 * presenter from the context the first time.
 */
package com.velnorio.mydomo.widget;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnorio.model.Gateway;
import com.velnorio.mydomo.R;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.gateway.GatewayPresenter;
import app.util.FileUtils;
import app.view.GatewayView;

/**
 * Rows of the gateway list: the gateway's saved picture, its name and id, and an online icon. A
 * server picture other than the saved one ("null": none) is fetched once; the list redraws on it.
 */
public class GatewayAdapter extends BaseAdapter {

    private final Context context;
    private final List<Gateway> gateways;
    /**
     * Keys made of device id and server image name that were already requested, so each pair is
     * requested at most once per adapter.
     */
    private final Set<String> fetched = new HashSet<>();
    private GatewayPresenter presenter;

    public GatewayAdapter(Context context, List<Gateway> gateways) {
        this.context = context;
        this.gateways = gateways;
    }

    @Override
    public int getCount() {
        return gateways.size();
    }

    @Override
    public Object getItem(int position) {
        return gateways.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they were built below; only a new row is constructed.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            // 48dp in pixels; the padding is a quarter of it, 12dp.
            int size = (int) (48 * context.getResources().getDisplayMetrics().density);
            row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(size / 4, size / 4, size / 4, size / 4);
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(image, size, size);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(size / 4, 0, size / 4, 0);
            texts.addView(new TextView(context));
            texts.addView(new TextView(context));
            // Weight 1 with zero width lets the text column fill the space between the two images.
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.addView(new ImageView(context));
        }
        Gateway gateway = gateways.get(position);
        String serverImage = gateway.getServerImageName();
        // Requests only when the server name is not the text "null", differs from the local name,
        // and add() returns true, which happens once per key; so this adapter does not retry a
        // failed load.
        if (!"null".equals(serverImage) && !serverImage.equals(gateway.getLocalImageName())
                && fetched.add(gateway.getDeviceId() + "/" + serverImage)) {
            // The context is cast to GatewayView, so the adapter must be given an activity that
            // implements it.
            if (presenter == null) presenter = new GatewayPresenter((GatewayView) context);
            presenter.loadGatewayImage(position);
        }
        LinearLayout texts = (LinearLayout) row.getChildAt(1);
        // A null file clears the image, so a recycled row does not keep another gateway's picture.
        File image = FileUtils.findImageFile(gateway.getDeviceId());
        ((ImageView) row.getChildAt(0)).setImageURI(image != null ? Uri.parse(image.getPath()) : null);
        ((TextView) texts.getChildAt(0)).setText(gateway.getName());
        ((TextView) texts.getChildAt(1)).setText(gateway.getDeviceId());
        ((ImageView) row.getChildAt(2)).setImageResource(gateway.isOnline() ? R.drawable.online : R.drawable.offline);
        return row;
    }
}
