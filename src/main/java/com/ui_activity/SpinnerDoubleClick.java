package com.ui_activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * A Spinner that still calls its OnItemSelectedListener when the entry already selected is picked
 * again; a plain Spinner only calls it when the selection changes.
 */
public class SpinnerDoubleClick extends Spinner {

    public SpinnerDoubleClick(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSelection(int position) {
        // This is read before super changes it. On a new position the plain Spinner fires the
        // listener itself, so calling it here too would run it twice.
        boolean bSamePick = position == getSelectedItemPosition();
        super.setSelection(position);
        if (bSamePick && getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }
}
