/*
 * Runs a step-by-step location chooser inside an AlertDialog. It starts with a country wheel
 * filled from the location/country.xml asset. The province is then picked from a per-country asset
 * or typed, and the city is picked or typed. Finally it hands the country name, code, province,
 * city, weather id and zipcode to the host activity. The step field drives both the confirm
 * handler and the wheel selection listener. The confirm handler swaps which picker or text field
 * is visible and advances step after every click. The listener writes the chosen value into the
 * field that matches the current step. The shared countries and provinces lists map a wheel index
 * back to its model object.
 */
package com.velnorio.mydomo.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.aigestudio.wheelpicker.core.AbstractWheelDecor;
import com.aigestudio.wheelpicker.core.AbstractWheelPicker;
import com.aigestudio.wheelpicker.view.WheelCurvedPicker;
import com.velnorio.model.City;
import com.velnorio.model.Country;
import com.velnorio.model.Province;
import com.velnorio.mydomo.R;
import com.velnorio.mydomo.activity.BoilerActivity;
import com.velnorio.mydomo.activity.GatewayInfoActivity;
import com.velnorio.mydomo.activity.RegisterActivity;
import com.velnorio.mydomo.activity.Thermostat186Activity;
import com.velnorio.mydomo.activity.ThermostatActivity;
import com.velnorio.mydomo.activity.UserInfoActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import app.gateway.CountryXmlHandler;
import app.gateway.ProvinceXmlHandler;

import app.view.BoilerLocationListener;
import app.view.GatewayInfoView;
import app.view.RegisterView;
import app.view.ThermostatView2;
import app.view.PasswordChangeListener;

import app.util.PermissionUtil;

public class ChooseLocationFragment extends DialogFragment {

    private WheelCurvedPicker cpCountry;
    private WheelCurvedPicker cpProvince;
    private WheelCurvedPicker cpCity;
    private WheelCurvedPicker cpDistrict;
    private ImageView ivCancel;
    private ImageView ivConfirm;

    private TextView tvTitle;
    private EditText etEnter;

    /**
     * Filled once from country.xml in onCreateDialog, in the same order as the country wheel, so a
     * wheel index is also a list index.
     */
    private List<Country> countries;
    /**
     * Replaced by loadProvinces for the chosen country; the city and district lookups index into
     * it with provinceIdx and cityIdx.
     */
    private List<Province> provinces;

    // current step of the dialog
    private int step = 0;

    // selected indices
    private int countryIdx;
    private int provinceIdx;
    private int cityIdx;
    private int districIdx;

    // selected names
    private String country;
    private String countryCode;
    private String province;
    private String city;
    private String district;
    private String zipcode;
    /**
     * Weather id of the picked city, read from the city model; it is set to empty, together with
     * zipcode, when the city is typed instead.
     */
    private String owmId;

    /**
     * Returns true only for "CN" and "RO". For these codes step 1 shows the asset's city wheel
     * instead of asking for typed text, e.g. code "RO" sends step 1 to loadCities.
     */
    private boolean needsProvinceCity() {
        if (countryCode.equals("CN"))
            return true;
        if (countryCode.equals("RO"))
            return true;
        return false;
    }

    /**
     * Probes for location/<countryCode>.xml by opening and closing it, and any exception gives
     * false; the path is built from the countryCode field set by the country wheel.
     */
    private boolean isAssetExist(String name) {
        boolean result;
        try {
            InputStream stream = getActivity().getAssets().open("location/" + countryCode + ".xml");
            stream.close();
            result = true;
        } catch(Exception ex) {
            result = false;
        }

        return result;
    }

    /**
     * Shared setup for the wheels: data and starting index, green text with orange for the centred
     * item, and a decor that fills its canvas with light orange.
     */
    private void loadWheelPicker(WheelCurvedPicker picker, List<String> data, int initialIdx) {
        picker.setData(data);
        picker.setItemIndex(initialIdx);
        picker.setTextColor(PermissionUtil.getColor(getActivity(), R.color.cloudwarm_green));
        picker.setCurrentTextColor(PermissionUtil.getColor(getActivity(), R.color.cloudwarm_orange));
        picker.setWheelDecor(true, new AbstractWheelDecor() {
            @Override
            public void drawDecor(Canvas canvas, Rect rect, Rect rect1, Paint paint) {
                int color = PermissionUtil.getColor(getActivity(), R.color.cloudwarm_orange_lite);
                canvas.drawColor(color);
            }
        });
    }

    /**
     * Lists the city names of the province at provinceIdx, which the wheel listener set during
     * step 1, and shows them starting at the first city.
     */
    private void loadCities() {
        List<String> cities = new ArrayList<>();
        // fill cities (of selected province)
        for (int i = 0; i < provinces.get(provinceIdx).getCityList().size(); i++) {
            City city = provinces.get(provinceIdx).getCityList().get(i);
            cities.add(city.getName());
        }

        // wheel picker for cities
        cpCity.setVisibility(View.VISIBLE);
        loadWheelPicker(cpCity, cities, 0);
    }

    /**
     * Parses location/<countryCode>.xml with ProvinceXmlHandler, stores the result in the
     * provinces field and shows the names starting at index 0. On any failure it only prints the
     * stack trace, and the province wheel is not made visible.
     */
    private void loadProvinces() {
        try {
            InputStream stream = getActivity().getAssets().open("location/" + countryCode + ".xml");
            SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
            ProvinceXmlHandler provinceHandler = new ProvinceXmlHandler();
            parser.parse(stream, provinceHandler);
            stream.close();

            // iterate provinces
            provinces = provinceHandler.getProvinceList();
            // This local list shadows the field, which is why the loop reads the parsed models
            // through this.provinces.
            List<String> provinces = new ArrayList<>();
            for (int i = 0; i < this.provinces.size(); i++) {
                Province province = this.provinces.get(i);
                provinces.add(province.getName());
            }

            // wheel picker for provinces
            cpProvince.setVisibility(View.VISIBLE);
            loadWheelPicker(cpProvince, provinces, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the dialog and wires all behaviour; the cancel and confirm listeners capture the
     * local dialog so any step can dismiss it.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.fragment_choose_address, null);

        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(dialogView)
                .create();

        cpCountry = (WheelCurvedPicker) dialogView.findViewById(R.id.wvCountry);
        cpProvince = (WheelCurvedPicker) dialogView.findViewById(R.id.wvProvince);
        cpCity = (WheelCurvedPicker) dialogView.findViewById(R.id.wvCity);
        cpDistrict = (WheelCurvedPicker) dialogView.findViewById(R.id.wvDistrict);
        ivCancel = (ImageView) dialogView.findViewById(R.id.ivCancel);
        ivConfirm = (ImageView) dialogView.findViewById(R.id.ivConfirm);
        tvTitle = (TextView) dialogView.findViewById(R.id.tvTitle);
        etEnter = (EditText) dialogView.findViewById(R.id.etEnter);

        // A failure reading or parsing country.xml is only logged; countries then stays unset and
        // the country wheel is not filled.
        try {
            InputStream stream = getActivity().getAssets().open("location/country.xml");
            SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
            CountryXmlHandler countryHandler = new CountryXmlHandler();
            parser.parse(stream, countryHandler);
            stream.close();

            // countries
            countries = countryHandler.getCountryList();
            List<String> countryList = new ArrayList<>();

            // wheel picker for countries
            countryCode = Locale.getDefault().getCountry(); // default country code of OS locale
            // The app_language string picks Chinese or default names; both loops keep list order,
            // so wheel rows still match countries indices.
            if (getString(R.string.app_language).equals("zh")) {
                for (int i = 0; i < countries.size(); i++) {
                    Country country = countries.get(i);
                    countryList.add(country.getNameCN());
                }
            } else {
                for (int i = 0; i < countries.size(); i++) {
                    Country country = countries.get(i);
                    countryList.add(country.getName());
                }
            }
            int selected = 0; // the first country when the locale's is not in the list
            for (int i = 0; i < countries.size(); i++) { // preselect the default country
                // Example: a locale country found at list position 5 preselects wheel row 5, while
                // a code not in the list keeps row 0.
                if (countries.get(i).getCode().equals(countryCode)) {
                    selected = i;
                    break;
                }
            }
            loadWheelPicker(cpCountry, countryList, selected);
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        // cancel dialog
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        // confirm next -> next step -> confirm and return
        ivConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each click handles the current step and then step is incremented below, so steps
                // 0, 1 and 2 are walked one click at a time; any later click falls into default
                // and only dismisses.
                switch (step) {
                    // 1. select country
                    case 0:
                        cpCountry.clearCache();
                        cpCountry.setVisibility(View.GONE);

                        // With a province asset for the chosen country the province wheel is
                        // shown; otherwise the province is typed into etEnter and read back at
                        // step 1.
                        if (isAssetExist(countryCode)) {
                            tvTitle.setText(getString(R.string.dialog_please_choose_province));

                            // 2. province picker
                            loadProvinces();
                        } else {
                            tvTitle.setText(getString(R.string.dialog_please_enter_province));
                            etEnter.setVisibility(View.VISIBLE);
                        }
                        break;

                    // 2. select province
                    case 1:
                        cpProvince.clearCache();
                        cpProvince.setVisibility(View.GONE);

                        // When the province was typed at step 0, the text field still holds it
                        // here; a province picked from an asset stays. Clearing the field readies
                        // it for the city.
                        if (needsProvinceCity()) { // city from asset
                            tvTitle.setText(getString(R.string.dialog_please_choose_city));

                            // 3. city picker
                            loadCities();
                        } else { // city from EditText
                            tvTitle.setText(getString(R.string.dialog_please_enter_city));
                            // The province was typed only when no asset exists; otherwise the
                            // value picked on the wheel is kept.
                            if (!isAssetExist(countryCode)) province = etEnter.getText().toString().trim();
                            etEnter.setText("");
                            etEnter.setVisibility(View.VISIBLE);
                        }

                        break;

                    case 2: // enter city
                    // On the typed-city path, owmId and zipcode are emptied because no city model
                    // supplies them; for CN and RO, the wheel listener fills them.
                    if (!needsProvinceCity()) {
                        city = etEnter.getText().toString().trim();
                        etEnter.setText("");
                        owmId = "";
                        zipcode = "";
                    }

                    cpCity.clearCache();

                    // The dialog is dismissed before the six values are handed over. Host matching
                    // uses the exact class (any BoilerActivity for the boiler screens), so another
                    // subclass of these activities receives nothing.
                    dialog.cancel();

                    // return the location to the activity
                    if (getActivity().getClass() == ThermostatActivity.class || getActivity().getClass() == Thermostat186Activity.class) {
                        ((ThermostatView2) getActivity()).setLocation(country, countryCode, province, city, owmId, zipcode);
                    } else if (getActivity() instanceof BoilerActivity) {
                        ((BoilerLocationListener)getActivity()).setLocation(country, countryCode, province, city, owmId, zipcode);
                    } else if (getActivity().getClass() == GatewayInfoActivity.class) {
                        ((GatewayInfoView)getActivity()).setLocation(country, countryCode, province, city, owmId, zipcode);
                    } else if (getActivity().getClass() == RegisterActivity.class) {
                        ((RegisterView)getActivity()).setLocation(country, countryCode, province, city, owmId, zipcode);
                    } else if (getActivity().getClass() == UserInfoActivity.class) {
                        ((PasswordChangeListener)getActivity()).saveUserInfo(country, countryCode, province, city, owmId, zipcode);
                    }
                    break;

                    default:
                        dialog.cancel();
                        break;
                }

                // Runs after every branch, including default.
                ++step;
            }
        });

        // wheel picker selection listener
        SelectionListener listener = new SelectionListener();
        // One listener serves all four wheels; it tells them apart only by the current step, not
        // by which wheel fired.
        cpCountry.setOnWheelChangeListener(listener);
        cpProvince.setOnWheelChangeListener(listener);
        cpCity.setOnWheelChangeListener(listener);
        cpDistrict.setOnWheelChangeListener(listener);

        return dialog;
    }

    /**
     * Writes wheel selections into the shared fields; each index is used directly against the
     * lists that filled the wheel.
     */
    private class SelectionListener implements AbstractWheelPicker.OnWheelChangeListener {

        @Override
        public void onWheelScrolling(float deltaX, float deltaY) {

        }

        @Override
        public void onWheelScrollStateChanged(int state) {

        }

        @Override
        public void onWheelSelected(int index, String data) {

            switch (step) {
                // country
                case 0:
                    countryIdx = index;
                    country = data;
                    // countryCode follows the wheel, so the asset lookup at the next confirm uses
                    // the newly chosen country.
                    countryCode = countries.get(index).getCode();
                    break;
                // province
                case 1:
                    provinceIdx = index;
                    province = data;
                    break;
                // city
                case 2:
                    cityIdx = index;
                    city = data;
                    // Picking a city also takes its weather id and the zipcode of its first
                    // district; e.g. city row 2 of province row 1 reads the districts[0] zipcode
                    // of that city.
                    zipcode = provinces.get(provinceIdx).getCityList().get(cityIdx).getDistrictList().get(0).getZipcode();
                    owmId = provinces.get(provinceIdx).getCityList().get(cityIdx).getOwmId();
                    break;
                // district
                case 3:
                    districIdx = index;
                    district = data;
                    // Replaces the first-district zipcode set at step 2 with the chosen district's
                    // zipcode.
                    zipcode = provinces.get(provinceIdx).getCityList().get(cityIdx).getDistrictList().get(districIdx).getZipcode();
                    break;
            }
        }
    }

}
