/*
 * Robolectric tests that drive GVoiceSDK through the sample's menu and read its results from the
 * log and from the result text view. Each test begins with start, which builds the activity, picks
 * Init GVoice and answers the permission request. pick clears the log, selects an entry, runs the
 * main looper and polls for an expected log line. A success line has the form ok builds, so an
 * error case awaits the event name and asserts that the line differs from that form. The flows
 * cover mode checks, recording, playback, speech to text, rooms, and the error returns of calls
 * made in the wrong state.
 */
package com.example.androidxlsdksample;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import com.dalrovel.sdk.ibridge.GVoiceSDK;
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
    /**
     * A process-wide instance, so its state carries from one test into the next.
     */
    private final GCloudVoiceEngine m_Engine = GCloudVoiceEngine.getInstance();
    private MainActivity m_Activity;

    /* nAnswer 0 allows, -1 denies */
    private ActivityController<MainActivity> start(int nAnswer) throws InterruptedException {
        // setup creates, starts and resumes the activity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        m_Activity = controller.get();
        // An empty prefix matches any log line, so this waits only until init has logged
        // something.
        pick("Init GVoice", "");
        ShadowActivity.PermissionsRequest asked = shadowOf(m_Activity).getLastRequestedPermission();
        if (nAnswer == 0) {
            // Granted before the result is delivered, so permission checks made while handling the
            // result see the grant.
            shadowOf(m_Activity.getApplication()).grantPermissions(asked.requestedPermissions);
        }
        // The single entry is 0, PERMISSION_GRANTED, or -1, PERMISSION_DENIED.
        m_Activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {nAnswer});
        idle();
        // The result text equals the Init success line only when permission was allowed.
        assertEquals(nAnswer == 0, text().equals(ok("Init")));
        return controller;
    }

    /* picks a menu entry, then polls until a log line starts with expect */
    private String pick(String name, String expect) throws InterruptedException {
        // Clearing first keeps older lines from satisfying the await.
        ShadowLog.clear();
        Menu.pick(m_Activity, name);
        idle();
        return await(expect);
    }

    private void mode(int nMode) throws InterruptedException {
        // The index picks a word from the split: mode(1) picks "GV SetMode Message(1)" and awaits
        // "event: SetMode return: 0 data:1".
        pick("GV SetMode " + "Realtime Message Translation".split(" ")[nMode] + "(" + nMode + ")", ok("SetMode") + nMode);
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
        // Runs up to 15 rounds of 600 ms, about 9 s, idling the main looper between rounds so
        // posted work can log. The first matching line in log order is returned.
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
    public void initAsksPermissions() throws Exception {
        // After a refusal the permission explanation dialog is shown, and recording logs a
        // permission failure.
        start(-1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(m_Activity.getString(R.string.x_permission_msg), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        pick("GV Start Record (1,2)", "Permission fail! ");
        // the text view is optional: without one the refusal is only logged
        GVoiceSDK.Init(m_Activity, null);
        ShadowLog.clear();
        GVoiceSDK.StartRecord();
        await("Permission fail! ");
        // A later start with permission granted still succeeds after the refusal.
        start(0);
    }

    @Test
    public void setModeWaitsForKey() throws Exception {
        start(0);
        // In mode 1 the text first shows the wait for the key, and only then is success logged.
        pick("GV SetMode Message(1)", "");
        assertEquals("Waiting server apply the message key", text());
        await(ok("SetMode") + 1);
        mode(0);
    }

    @Test
    public void recordFlow() throws Exception {
        start(0);
        mode(0);
        // Mode 0 refuses recording with a message that names the mode.
        pick("GV Start Record (1,2)", "Engine mode is RealTime(0)! ");
        mode(2);
        // Sets what the microphone hears, which speech to text later returns.
        GCloudVoiceEngine.setMicText("hello there");
        pick("GV Start Record (1,2)", ok("StartRecord"));
        // A finished recording reports an id made of word characters.
        assertTrue(pick("GV Finish Record (1,2)", ok("FinishRecord")).matches(".*data:\\w+"));
        // Finishing also plays the recording back, so start and stop of play follow in the log.
        await(ok("StartPlay"));
        await(ok("StopPlay"));
        pick("GV SpeechToText (2)", ok("SpeechToText") + "hello there");
        pick("GV Start Record (1,2)", ok("StartRecord"));
        pick("GV Cancel Record (1,2)", ok("CancelRecord"));
        pick("GV Play Record (1,2)", ok("StartPlay"));
        assertEquals(ok("StopPlay"), pick("GV Stop Record (1,2)", "event: StopPlay"));
    }

    @Test
    public void roomFlow() throws Exception {
        start(0);
        mode(1);
        // Mode 1 refuses to join a room.
        pick("GV Join TeamRoom (0)", "Engine mode is Offline! ");
        mode(0);
        // Joining a team room reports a numeric id.
        assertTrue(pick("GV Join TeamRoom (0)", ok("JoinTeamRoom")).matches(".*data:\\d+"));
        for (String name : new String[] {"Open Mic", "Close Mic", "Open Speaker", "Close Speaker"}) {
            // The event name is the entry with its spaces removed, for example "Open Mic" gives
            // "OpenMic".
            pick("GV " + name + " (0)", ok(name.replace(" ", "")));
        }
        pick("GV Quit Room (0)", ok("QuitRoom"));
        pick("GV Join NationalRoom Host (0)", ok("JoinNationalRoom"));
        pick("GV Quit Room (0)", ok("QuitRoom"));
    }

    @Test
    public void pauseResume() throws Exception {
        // Pausing and then resuming the activity must log both calls.
        start(0).pause().resume();
        await("onPause");
        await("onResume");
    }

    @Test
    public void recordErrorsComeBack() throws Exception {
        start(0);
        mode(1);
        GCloudVoiceEngine.setMicText("");
        // The first stop's result is not checked; it only ensures nothing is playing, so the
        // second stop must fail.
        pick("GV Stop Record (1,2)", "event: StopPlay");
        assertNotEquals(ok("StopPlay"), pick("GV Stop Record (1,2)", "event: StopPlay"));
        pick("GV Start Record (1,2)", ok("StartRecord"));
        // Starting while a recording is already running must fail.
        assertNotEquals(ok("StartRecord"), pick("GV Start Record (1,2)", "event: StartRecord"));
        // silence leaves the recording empty, and the upload is refused
        assertNotEquals(ok("UploadRecord"), pick("GV Finish Record (1,2)", "event: UploadRecord"));
    }

    @Test
    public void roomErrorsComeBack() throws Exception {
        start(0);
        mode(0);
        // The first quit only ensures no room is joined, so the second quit must fail.
        pick("GV Quit Room (0)", "event: QuitRoom");
        assertNotEquals(ok("QuitRoom"), pick("GV Quit Room (0)", "event: QuitRoom"));
        // Opening the mic outside a room fails.
        assertNotEquals(ok("OpenMic"), pick("GV Open Mic (0)", "event: OpenMic"));
        pick("GV Join TeamRoom (0)", ok("JoinTeamRoom"));
        // Joining a national room while in a team room fails; the quit that follows leaves no room
        // joined.
        assertNotEquals(ok("JoinNationalRoom"), pick("GV Join NationalRoom Host (0)", "event: JoinNationalRoom"));
        pick("GV Quit Room (0)", ok("QuitRoom"));
    }
}
