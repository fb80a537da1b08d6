/*
 * Plays a scripted user session against the app's own launcher activity under Robolectric and
 * prints what changed after each step. main hands the arguments to the test through a system
 * property, runs play through JUnit and exits by its outcome. play builds the activity, then for
 * each step calls step, idles the main looper, tears the activity down if it finished, and calls
 * report. report keeps counts of the log lines, toasts and notifications already printed and the
 * last printed text of each dialog, so each call prints only what is new since the previous call.
 * press and texts walk view trees depth-first, press to click the first match and texts to collect
 * what is visible.
 */
package com.example.androidxlsdksample;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalrovel.xlsdksample.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The start: the host's part of a phone. Starts the launcher activity in Robolectric, then plays the
 * user from the arguments, one a step: a menu label picks that spinner entry; "press TEXT" presses that
 * button or list entry of the dialog on top, or taps a view with that text; "allow" / "deny" answers the
 * pending permission request; "wait SECONDS" lets that much time pass. After each step it prints the
 * result text, the dialogs and toasts that appeared, and the log lines that the step wrote.
 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
public class Phone {
    public static void main(String[] args) {
        // statics set here are not seen in the sandbox: the steps go over as a system property
        System.setProperty("phone.steps", String.join("\n", args));
        // runClasses runs play inside Robolectric's sandboxed class loader, which is why the steps
        // cannot be handed over in a static field.
        Result result = JUnitCore.runClasses(Phone.class);
        for (Failure failure : result.getFailures()) {
            // The full trace is printed so that an exception thrown by the app during a step shows
            // where it came from.
            System.out.println(failure.getTrace());
        }
        // Exit code 0 only when play passed, so a calling script can tell a crashed session from a
        // finished one.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Number of ShadowLog entries already printed; report prints from this index on, so each log
     * line appears once.
     */
    private Activity m_Activity;
    private int m_nLogs = 0;
    /**
     * Toast count at the last report; only a rise in ShadowToast's count prints a toast.
     */
    private int m_nToasts = 0;
    /**
     * Notification count at the last report; a different count reprints the whole list.
     */
    private int m_nNotifications = 0;
    /**
     * Last printed text of each dialog ever shown, or "(closed)"; report prints a dialog only when
     * this text changes.
     */
    private final Map<Dialog, String> m_Dialogs = new HashMap<>();

    @Test
    public void play() throws Exception {
        // Alarms the app sets are run on the looper when the idled clock passes them, so "wait"
        // steps can make scheduled pushes fire.
        ShadowAlarmManager.setAutoSchedule(true);
        Application app = RuntimeEnvironment.getApplication();
        // a phone has an Android ID of its own
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, Long.toHexString(new Random().nextLong()));
        // The launch intent of the app's own package picks the activity, so no class is named
        // here; without a launcher entry launch is null and this line throws.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() carries the activity through create, start and resume, as a real launch does,
        // before the first report.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
        m_Activity = controller.get();
        report("(start)");
        String steps = System.getProperty("phone.steps", "");
        // An empty property gives no steps; splitting "" would give one empty step that would go
        // to Menu.pick as a label.
        for (String step : steps.isEmpty() ? new String[0] : steps.split("\n")) {
            step(step);
            // Runs the tasks the step posted to the main looper without moving the clock, so their
            // results are visible to report.
            shadowOf(Looper.getMainLooper()).idle();
            // Tearing the activity down here lets onDestroy work run in the same step, and its
            // logs and closed dialogs are reported with it.
            if (m_Activity.isFinishing()) {
                // as the system does with a finished activity
                controller.pause().stop().destroy();
            }
            report(step);
        }
    }

    private void step(String step) throws Exception {
        if (step.equals("allow") || step.equals("deny")) {
            // Answers the most recent permission request; with none made, request is null and this
            // step throws.
            ShadowActivity.PermissionsRequest request = shadowOf(m_Activity).getLastRequestedPermission();
            int[] results = new int[request.requestedPermissions.length];
            // Every requested permission gets the same answer, e.g. two permissions and "deny"
            // give [DENIED, DENIED].
            java.util.Arrays.fill(results, step.equals("allow") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            if (step.equals("allow")) {
                // Granting comes before the callback so that a checkSelfPermission inside
                // onRequestPermissionsResult already sees it.
                shadowOf(m_Activity.getApplication()).grantPermissions(request.requestedPermissions);
            }
            m_Activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        } else if (step.startsWith("wait ")) {
            // real time passes too, so that the engine's poll timer thread gets its turns
            for (long ms = (long) (Double.parseDouble(step.substring(5)) * 1000); ms > 0; ms -= 100) {
                Thread.sleep(Math.min(ms, 100));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(ms, 100)));
            }
        } else if (step.startsWith("press ")) {
            // Roots to search, topmost first: each showing dialog is put at the front, so later
            // entries of the shown-dialog list are tried before earlier ones, and the activity's
            // window is tried last.
            List<View> roots = new ArrayList<>();
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) roots.add(0, dialog.getWindow().getDecorView());
            }
            roots.add(m_Activity.getWindow().getDecorView());
            for (View root : roots) {
                if (press(root, step.substring(6))) return;
            }
            // A press that matches nothing is only printed; the session goes on.
            System.out.println("nothing shows " + step.substring(6));
        } else {
            try {
                // Any other step is taken as a menu label; an AssertionError from Menu.pick is
                // printed instead of ending the session.
                Menu.pick(m_Activity, step);
            } catch (AssertionError e) {
                System.out.println(e.getMessage());
            }
        }
    }

    /**
     * Returns true once a click was handled; views that are not VISIBLE are skipped together with
     * their whole subtree.
     */
    private static boolean press(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getCount(); i++) {
                // List entries match on the exact, case-sensitive String.valueOf of the item; if
                // performItemClick finds no listener, press returns false here without searching
                // the list's children.
                if (String.valueOf(list.getItemAtPosition(i)).equals(text)) {
                    return list.performItemClick(null, i, list.getItemIdAtPosition(i));
                }
            }
        }
        // Any TextView, buttons included, matches ignoring case, so "press ok" clicks a button
        // labeled "OK".
        if (view instanceof TextView && ((TextView) view).getText().toString().equalsIgnoreCase(text)) {
            return view.performClick();
        }
        // Children are tried last to first, so the child drawn on top wins; a Spinner is not
        // searched, because its entries are picked by menu label steps.
        if (view instanceof ViewGroup && !(view instanceof Spinner)) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                if (press(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Collects visible texts in child order: a WebView adds its URL, a ListView adds each item in
     * brackets instead of its child views, and empty TextViews add nothing.
     */
    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof WebView) out.add("[web " + ((WebView) view).getUrl() + "]");
        if (view instanceof ListView) {
            for (int i = 0; i < ((ListView) view).getCount(); i++) out.add("[" + ((ListView) view).getItemAtPosition(i) + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private void report(String step) {
        System.out.println("> " + step);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; m_nLogs < logs.size(); m_nLogs++) {
            System.out.println("  log " + logs.get(m_nLogs).tag + ": " + logs.get(m_nLogs).msg);
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            List<String> texts = new ArrayList<>();
            if (dialog.isShowing()) texts(dialog.getWindow().getDecorView(), texts);
            String now = dialog.isShowing() ? String.join(" | ", texts) : "(closed)";
            // put returns the previous text, or null for a dialog not seen before, so a dialog
            // prints when it first appears and whenever its text or its showing state changes.
            if (!now.equals(m_Dialogs.put(dialog, now))) System.out.println("  dialog: " + now);
        }
        if (ShadowToast.shownToastCount() > m_nToasts) {
            m_nToasts = ShadowToast.shownToastCount();
            // Only the latest toast's text is printed, even if a step showed several.
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        List<Notification> notifications = shadowOf((NotificationManager) m_Activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        if (notifications.size() != m_nNotifications) {
            m_nNotifications = notifications.size();
            for (Notification n : notifications) {
                // The title and text extras are printed as they are; a missing extra prints as
                // null.
                System.out.println("  notification: " + n.extras.get(Notification.EXTRA_TITLE) + " | " + n.extras.get(Notification.EXTRA_TEXT));
            }
        }
        // Draining the started-activity queue prints each started intent once.
        for (Intent started; (started = shadowOf(m_Activity).getNextStartedActivity()) != null; ) {
            System.out.println("  started: " + started);
        }
        // The result text is whatever the activity's tv1 TextView shows after the step.
        System.out.println("  text: " + ((TextView) m_Activity.findViewById(R.id.tv1)).getText());
        if (m_Activity.isFinishing()) System.out.println("  activity finished");
    }
}
