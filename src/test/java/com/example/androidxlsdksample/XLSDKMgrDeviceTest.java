/*
 * Checks device-facing jobs of the sample app by picking menu labels in a MainActivity built fresh
 * for each test and reading the result TextView, the shadow notification and alarm managers, the
 * dialogs and the started intents. A second XLSDKMgr, initialized against the same activity, is
 * called directly where a test needs an argument the menu fixes or a callback of its own. pick
 * runs a menu entry and then idle(0); idle moves the main looper clock forward, so posted tasks
 * and auto-scheduled alarms come due. The push tests depend on alarms firing as that clock passes
 * them.
 */
package com.example.androidxlsdksample;

import static android.app.Notification.*;
import static android.content.Context.*;
import static android.net.ConnectivityManager.*;
import static android.telephony.TelephonyManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.*;
import com.dalrovel.sdk.ibridge.XLSDKMgr;
import com.dalrovel.xlsdksample.R;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/* DEVICE jobs picked from the menu as a user does, and their rules */
@RunWith(RobolectricTestRunner.class)
public class XLSDKMgrDeviceTest {
    private MainActivity m_AC;
    private XLSDKMgr m_Mgr = new XLSDKMgr();

    @Before
    public void setUp() {
        // With auto-scheduling on, the alarms a local push sets are run on the main looper once
        // idleFor passes their time.
        ShadowAlarmManager.setAutoSchedule(true);
        m_AC = Robolectric.buildActivity(MainActivity.class).setup().get();
        m_Mgr.Inits(m_AC, m_AC);
    }

    private String pick(String _kLabel) {
        Menu.pick(m_AC, _kLabel);
        return idle(0);
    }

    private String idle(int _nSeconds) {
        // idleFor with 0 seconds still runs every task already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(_nSeconds));
        return ((TextView) m_AC.findViewById(R.id.tv1)).getText().toString();
    }

    /**
     * Moves the clock forward, then returns every notification posted so far, not only the new
     * ones.
     */
    private List<Notification> posted(int _nSeconds) {
        idle(_nSeconds);
        return shadowOf((NotificationManager) m_AC.getSystemService(NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private void connect(int _nType, int _nSubtype) {
        // A negative type sets no active network (null), as in the first row of
        // networkTypeMapsConnectionToClass.
        shadowOf((ConnectivityManager) m_AC.getSystemService(CONNECTIVITY_SERVICE)).setActiveNetworkInfo(_nType < 0 ? null
                : ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, _nType, _nSubtype, true, true));
    }

    @Test
    public void deviceIdIsAndroidId() {
        Settings.Secure.putString(m_AC.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d");
        assertEquals("DeviceID : 9774d56d", pick("GetDeviceID"));
    }

    @Test
    public void storeCommentViewsMarketPage() {
        pick("Store Comment");
        Intent intent = shadowOf(m_AC).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.dalrovel.xlsdksample", intent.getDataString());
    }

    @Test
    public void webViewDialogLoadsUrl() {
        pick("OpenWebView");
        FrameLayout content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertTrue(content.isShown());
        assertEquals("https://www.google.com.tw/", ((WebView) content.getChildAt(0)).getUrl());
    }

    @Test
    public void loadingProgressShowsChangesAndHides() {
        pick("Show LoadingProgress");
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Loading", shadowOf(dialog).getMessage());
        idle(2);
        assertEquals("Loading ...", shadowOf(dialog).getMessage());
        idle(2);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void networkTypeMapsConnectionToClass() {
        // Each row is network type, subtype and the expected class number; e.g. {TYPE_MOBILE,
        // NETWORK_TYPE_EDGE, 2} expects "NetworkType: 2", while no network and Ethernet both
        // expect 0.
        int[][] cases = {{-1, 0, 0}, {TYPE_ETHERNET, 0, 0}, {TYPE_WIFI, 0, 1}, // type, subtype, shown
            {TYPE_MOBILE, NETWORK_TYPE_EDGE, 2}, {TYPE_MOBILE, NETWORK_TYPE_HSPAP, 3}, {TYPE_MOBILE, NETWORK_TYPE_NR, 4}};
        for (int[] c : cases) {
            connect(c[0], c[1]);
            assertEquals("NetworkType: " + c[2], pick("GetNetworkType"));
        }
    }

    @Test
    public void networkListenerShowsChangesUntilUnregistered() {
        // The expected text after an RSSI broadcast with Wi-Fi at full signal; the same text must
        // remain after unregistering.
        String kShown = "network state change!\n type: 1 signal: 4";
        connect(TYPE_WIFI, 0);
        ShadowWifiManager.setSignalLevelInPercent(1f);
        pick("RegisterNetworkListener");
        m_AC.sendBroadcast(new Intent(android.net.wifi.WifiManager.RSSI_CHANGED_ACTION));
        assertEquals(kShown, idle(0));
        pick("UnRegisterNetworkListener");
        connect(TYPE_MOBILE, NETWORK_TYPE_LTE);
        m_AC.sendBroadcast(new Intent(CONNECTIVITY_ACTION));
        assertEquals(kShown, idle(0));
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void localPushIsKeptAndClearCancelsOnlyItsOwnId() {
        pick("LocalPushAdd after 5s");
        // A second push with id 2, due 5 s after the current epoch second, given as a decimal
        // string.
        m_Mgr.LocalPushAdd(2, "t2", "c2", "" + (System.currentTimeMillis() / 1000 + 5), false);
        pick("Show Push Data");
        // Show Push Data logs one "LocalPush id" line per kept push, so both pushes must be
        // listed.
        assertEquals(2, ShadowLog.getLogsForTag("XLSDKMgr").stream().filter(l -> l.msg.startsWith("LocalPush id")).count());
        pick("LocalPushClear");
        // After the clear exactly one alarm is left, and the following lines show it is the id 2
        // push added directly.
        assertEquals(1, shadowOf((AlarmManager) m_AC.getSystemService(ALARM_SERVICE)).getScheduledAlarms().size());
        // Nothing is posted 4 s in; the remaining push posts at 5 s with its title, text and
        // channel, and idling 0 s more adds no second post.
        assertTrue(posted(4).isEmpty());
        Notification n = posted(1).get(0);
        assertEquals("t2 c2 xl_local_push", n.extras.get(EXTRA_TITLE) + " " + n.extras.get(EXTRA_TEXT) + " " + n.getChannelId());
        assertEquals(1, posted(0).size());
    }

    @Test
    public void pushFlagIsKeptAndFiringWhileOffPostsNothing() {
        assertEquals("LocalPush Enable", pick("IsPushEnable"));
        pick("DisablePush");
        assertEquals("LocalPush Disable", pick("IsPushEnable"));
        // The second bridge reads the flag set through the menu, so the flag is not held by one
        // bridge instance.
        assertFalse(m_Mgr.IsPushEnable());
        pick("LocalPushAdd after 5s");
        // The push added while disabled comes due within 6 s and posts nothing; after enabling,
        // the same add posts one notification.
        assertTrue(posted(6).isEmpty());
        pick("EnablePush");
        pick("LocalPushAdd after 5s");
        assertEquals(1, posted(6).size());
    }

    @Test
    public void lifecycleReachesCallbackAndDestroyDismissesDialogs() {
        List<String> calls = new ArrayList<>();
        // The proxy records the name of each callback method called on it; the conditional only
        // makes the add an expression, and null is returned either way.
        m_Mgr.Inits(m_AC, (XLSDKMgr.onCallBack) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {XLSDKMgr.onCallBack.class}, (p, m, a) -> calls.add(m.getName()) ? null : null));
        m_Mgr.onPause();
        m_Mgr.onResume();
        // Pausing and resuming must reach the callback exactly once each, in order, with no other
        // callback in between.
        assertEquals(Arrays.asList("NotifyPauseCB", "NotifyResumeCB"), calls);
        m_Mgr.OpenWebView("about:blank");
        m_Mgr.ShowLoadingProgress("Loading");
        m_Mgr.onDestroy(m_AC);
        // After onDestroy, every dialog shown in the test, the web view and the loading progress
        // included, must be closed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) assertFalse(dialog.isShowing());
    }
}
