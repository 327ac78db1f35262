/*
 * A Spinner filled from a list of strings, with the selection read back as a zero-based position.
 */
package com.velnorio.mydomo.widget.Spinner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.List;

public class NiceSpinner extends Spinner {

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItems(List<String> items) {
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, items));
    }

    public int getSelectedIndex() {
        // Returns -1 (INVALID_POSITION) when nothing is selected, as with an empty list.
        return getSelectedItemPosition();
    }
}
