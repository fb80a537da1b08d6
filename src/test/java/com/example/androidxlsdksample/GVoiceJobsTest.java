package com.example.androidxlsdksample;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalrovel.xlsdksample.R;
import com.tencent.gcloud.voice.GCloudVoiceEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

/* GVoice jobs, then the stand-in engine's rules; each test works from any state. */
@RunWith(RobolectricTestRunner.class)
public class GVoiceJobsTest {
    private final GCloudVoiceEngine m_Engine = GCloudVoiceEngine.getInstance();
    private MainActivity m_Activity;

    /* nAnswer 0 allows, -1 denies */
    private ActivityController<MainActivity> start(int nAnswer) throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        m_Activity = controller.get();
        pick("Init GVoice", "");
        ShadowActivity.PermissionsRequest asked = shadowOf(m_Activity).getLastRequestedPermission();
        if (nAnswer == 0) {
            shadowOf(m_Activity.getApplication()).grantPermissions(asked.requestedPermissions);
        }
        m_Activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {nAnswer});
        idle();
        assertEquals(nAnswer == 0, text().equals(ok("Init")));
        return controller;
    }

    /* picks a menu entry, then polls until a log line starts with expect */
    private String pick(String name, String expect) throws InterruptedException {
        ShadowLog.clear();
        Spinner spinner = m_Activity.findViewById(R.id.spinner1);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().contains(name)) {
                spinner.setSelection(i);
            }
        }
        idle();
        return await(expect);
    }

    private void mode(int nMode) throws InterruptedException {
        pick("SetMode " + "Realtime Message Translation".split(" ")[nMode], ok("SetMode") + nMode);
    }

    private String text() {
        return ((TextView) m_Activity.findViewById(R.id.tv1)).getText().toString();
    }

    private static String ok(String event) {
        return "event: " + event + " return: 0 data:";
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String await(String prefix) throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                if (item.msg.startsWith(prefix)) {
                    return item.msg;
                }
            }
            Thread.sleep(600);
            idle();
        }
        throw new AssertionError(prefix);
    }

    @Test
    public void j22InitAsksPermissions() throws Exception {
        start(-1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(m_Activity.getString(R.string.x_permission_msg), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        pick("Start Record", "Permission fail! ");
        start(0);
    }

    @Test
    public void j23SetModeWaitsForKey() throws Exception {
        start(0);
        pick("SetMode Message", "");
        assertEquals("Waiting server apply the message key", text());
        await(ok("SetMode") + 1);
        mode(0);
    }

    @Test
    public void j24RecordFlow() throws Exception {
        start(0);
        mode(0);
        pick("Start Record", "Engine mode is RealTime(0)! ");
        mode(2);
        GCloudVoiceEngine.setMicText("hello there");
        pick("Start Record", ok("StartRecord"));
        assertTrue(pick("Finish Record", ok("FinishRecord")).matches(".*data:\\w+"));
        await(ok("StartPlay"));
        await(ok("StopPlay"));
        pick("SpeechToText", ok("SpeechToText") + "hello there");
        pick("Start Record", ok("StartRecord"));
        pick("Cancel Record", ok("CancelRecord"));
        pick("Play Record", ok("StartPlay"));
        assertEquals(ok("StopPlay"), pick("Stop Record", "event: StopPlay"));
    }

    @Test
    public void j25Rooms() throws Exception {
        start(0);
        mode(1);
        pick("Join TeamRoom", "Engine mode is Offline! ");
        mode(0);
        assertTrue(pick("Join TeamRoom", ok("JoinTeamRoom")).matches(".*data:\\d+"));
        for (String name : new String[] {"Open Mic", "Close Mic", "Open Speaker", "Close Speaker"}) {
            pick(name, ok(name.replace(" ", "")));
        }
        pick("Quit Room", ok("QuitRoom"));
        pick("NationalRoom Host", ok("JoinNationalRoom"));
        pick("Quit Room", ok("QuitRoom"));
    }

    @Test
    public void j27PauseResume() throws Exception {
        start(0).pause().resume();
        await("onPause");
        await("onResume");
    }

    @Test
    public void recordErrorsComeBack() throws Exception {
        start(0);
        mode(1);
        GCloudVoiceEngine.setMicText("");
        pick("Stop Record", "event: StopPlay");
        assertNotEquals(ok("StopPlay"), pick("Stop Record", "event: StopPlay"));
        pick("Start Record", ok("StartRecord"));
        assertNotEquals(ok("StartRecord"), pick("Start Record", "event: StartRecord"));
        // silence leaves the recording empty, and the upload is refused
        assertNotEquals(ok("UploadRecord"), pick("Finish Record", "event: UploadRecord"));
    }

    @Test
    public void roomErrorsComeBack() throws Exception {
        start(0);
        mode(0);
        pick("Quit Room", "event: QuitRoom");
        assertNotEquals(ok("QuitRoom"), pick("Quit Room", "event: QuitRoom"));
        assertNotEquals(ok("OpenMic"), pick("Open Mic", "event: OpenMic"));
        pick("Join TeamRoom", ok("JoinTeamRoom"));
        assertNotEquals(ok("JoinNationalRoom"), pick("NationalRoom Host", "event: JoinNationalRoom"));
        pick("Quit Room", ok("QuitRoom"));
    }
}
