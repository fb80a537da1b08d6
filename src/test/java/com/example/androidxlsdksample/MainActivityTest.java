/*
 * Robolectric checks of the sample's menu screen. Each test gets a fresh activity from start, with
 * the spinner and the result text looked up once. Entries are chosen through Menu.pick, and an
 * entry's effect appears only after the main looper runs, so tests idle the looper before reading
 * the text.
 */
package com.example.androidxlsdksample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.WindowManager;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalrovel.xlsdksample.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity m_Activity;
    private Spinner m_Spinner;
    private TextView m_Result;

    @Before
    public void start() {
        m_Activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        m_Spinner = m_Activity.findViewById(R.id.spinner1);
        m_Result = m_Activity.findViewById(R.id.tv1);
    }

    private void pick(String label) {
        Menu.pick(m_Activity, label);
    }

    @Test
    public void startsFullScreenOnTheFirstEntry() {
        // The activity must open with the fullscreen window flag set.
        assertTrue((m_Activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals("Please Select the SDK Function", m_Spinner.getSelectedItem());
        assertEquals("Show result here", m_Result.getText().toString());
    }

    @Test
    public void pickingAnEntryRunsItOnce() {
        pick("EventLog");
        // The entry's work is posted rather than run inline, so the text is unchanged until the
        // looper idles.
        assertEquals("Show result here", m_Result.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please refer to api interface", m_Result.getText().toString());
        m_Result.setText("");
        // Idling again leaves the cleared text alone, so one pick ran the entry only once.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", m_Result.getText().toString());
    }

    @Test
    public void pickingTheSelectedEntryAgainRunsItAgain() {
        pick("EventLog");
        shadowOf(Looper.getMainLooper()).idle();
        m_Result.setText("");
        // Picking the position that is already selected must still run the entry.
        pick("EventLog");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please refer to api interface", m_Result.getText().toString());
    }

    @Test
    public void exitFinishesTheActivity() {
        // Exit Example finishes the activity once its posted work runs.
        pick("Exit Example");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(m_Activity.isFinishing());
    }
}
