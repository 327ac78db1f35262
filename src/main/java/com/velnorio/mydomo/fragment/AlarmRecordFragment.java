/*
 * Shows a boiler's alarm history in a dialog. onCreateDialog builds the view and takes the boiler
 * from the hosting activity, which must implement BoilerProvider. populateAlarmRecords then fills
 * a list with the date, time and code of each record, or shows a "no alarm record" message when
 * there are none. populateAlarmRecords uses fields set in onCreateDialog, so it must be called
 * after the dialog is created.
 */
package com.velnorio.mydomo.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.velnorio.model.Boiler;
import com.velnorio.mydomo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.view.BoilerProvider;

public class AlarmRecordFragment extends DialogFragment {

    private AlertDialog dialog;
    private ListAdapter adapter;
    private BoilerProvider boilerProvider;
    private TextView messageView;
    private View contentView;
    private ListView alarmList;
    private List<HashMap<String, Object>> alarmRecords;
    private Boiler boiler;

    /**
     * Each call builds a new list and adapter, so repeated calls replace the shown records rather
     * than add to them.
     */
    public void populateAlarmRecords() {
        // An empty record array hides the list and shows the message; otherwise the message is
        // hidden and the list shown.
        if(boiler.getAlarmRecords().length == 0) {
            messageView.setVisibility(View.VISIBLE);
            alarmList.setVisibility(View.GONE);
            messageView.setText(getString(R.string.boiler_tech_no_alarm_record));
        } else {
            messageView.setVisibility(View.GONE);
            alarmList.setVisibility(View.VISIBLE);
            alarmRecords = new ArrayList<>();
            for(int i = 0; i < boiler.getAlarmRecords().length; i++) {
                HashMap<String, Object> record = new HashMap<>();
                record.put("date", boiler.getAlarmRecords()[i].getDate());
                record.put("time", boiler.getAlarmRecords()[i].getTime());
                record.put("code", boiler.getAlarmRecords()[i].getCode());
                alarmRecords.add(record);
            }
            // The keys and view ids pair up by position, so "date" goes to tvAlarmRecordDate,
            // "time" to tvAlarmRecordTime and "code" to tvAlarmRecordCode.
            adapter = new SimpleAdapter(getActivity(), alarmRecords, R.layout.list_item_alarm_record,
                    new String[] { "date", "time", "code" },
                    new int[] { R.id.tvAlarmRecordDate, R.id.tvAlarmRecordTime, R.id.tvAlarmRecordCode });
            alarmList.setAdapter(adapter);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        contentView = getActivity().getLayoutInflater().inflate(R.layout.fragment_alarm_record, null);

        // create() is used rather than show(), so when to display the dialog is left to the
        // DialogFragment.
        dialog = new AlertDialog.Builder(getActivity())
                .setView(contentView)
                .create();

        // The cast throws ClassCastException if the host does not implement BoilerProvider. The
        // boiler is fetched once here, and later populate calls read records from that same
        // object.
        boilerProvider = (BoilerProvider) getActivity();
        boiler = boilerProvider.getBoiler();
        alarmList = (ListView) contentView.findViewById(R.id.lvAlarmRecord);
        messageView = (TextView) contentView.findViewById(R.id.tvAlarmMsg);

        return dialog;
    }
}
