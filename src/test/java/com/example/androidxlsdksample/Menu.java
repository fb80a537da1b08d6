package com.example.androidxlsdksample;

import android.app.Activity;
import android.widget.Spinner;

import com.dalrovel.xlsdksample.R;

/** Picks a menu entry as a user does: the spinner entry with exactly that label. */
final class Menu {
    static void pick(Activity activity, String label) {
        Spinner spinner = activity.findViewById(R.id.spinner1);
        for (int i = 0; i < spinner.getCount(); i++) {
            // The label must match exactly, including any suffix such as "(0)".
            if (spinner.getItemAtPosition(i).equals(label)) {
                spinner.setSelection(i);
                return;
            }
        }
        // An unknown label fails the test instead of doing nothing.
        throw new AssertionError("no menu entry " + label);
    }
}
