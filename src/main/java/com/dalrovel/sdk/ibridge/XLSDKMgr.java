/*
 * Bridges a game to device services and to XlAccountAPI's account, notice, payment and Facebook
 * calls, and reports outcomes through the onCallBack passed to Inits. Inits must run first: almost
 * every method reads the stored Activity, and the account, view, payment and Facebook paths call
 * the callback without a null check. Dialogs opened through showDialog, and the floating ball, are
 * tracked so that onDestroy can take them down. Local pushes are scheduled with AlarmManager,
 * recorded in a private preferences file, and posted by the nested receiver unless the enable flag
 * in that file is false. Purchases stay in an in-memory order map from start to finish, and
 * orderRetry reports the ones still open for a store.
 */
package com.dalrovel.sdk.ibridge;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import com.dalrovel.sdk.XlAccountAPI;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/* XL SDK BRIDGE */
public class XLSDKMgr {
    /* Define */
    private static final String TAG = "XLSDKMgr";

    /**
     * The IAP-named callbacks also carry the results of Web and FridayStore orders, because all
     * three stores share one order logic. NotifyPauseCB and NotifyResumeCB are sent only when a
     * callback is set.
     */
    public interface onCallBack {
        void NotifyPauseCB();
        void NotifyResumeCB();
        void GetGameStartCB(String _kAccountID, String _kCharacterID, String _kServerID, String _kServerName);
        void GetLoginDataCB(String _kid, String _ktoken);
        void FirstViewFinishCB(String _kGroup, int _nCloseCmd);
        void AgreeViewOKCB();
        void AgeViewQuotaCB(String _kQuota, String _kOrderKey);
        void FloatBallHideCB();
        void IAPPurchaseSuccessCB(String _kReceipt, String _kPayload);
        void IAPPurchaseFailCB(String _kMsg);
        void IAPConsumeSuccessCB(String _kPayload);
        void IAPConsumeFailCB(String _kMsg);
        void IAPPurchaseCheckReceiptCB(String _kResult);
        void GetFBInviteDataCB(String _kdata);
        void GetFBLoginedCB(String _kevent);
        void GetFBLogoutCB();
    }

    /* Member */
    private Activity   m_MainAC = null;
    private onCallBack m_CallBack = null;
    /* every dialog that XLSDKMgr shows, and the floating ball, so that onDestroy can take them down */
    private final List<Dialog> m_Dialogs = new ArrayList<Dialog>();
    /**
     * Non-null exactly while the ball is attached to the content view, and IsFloatingBallShow
     * reports just that.
     */
    private View       m_FloatingBall = null;

    /* CONFIGURATION */
    public void Inits(Activity _ac, onCallBack _cb) {
        // The Activity kept here is the context for dialogs, preferences, system services and the
        // floating ball, so calling any of those before Inits throws on a null activity.
        m_MainAC = _ac;
        m_CallBack = _cb;
        Log.d(TAG, "XLSDKMgr Inited");
    }

    /*---------------------------------------------*/
    /* DEVICE: Define and Member */
    private static final String PUSH_PREFS  = "XLSDKLocalPush";
    /**
     * The key of the boolean push switch, kept in the same file as the per-id entries. It lacks
     * the push_ prefix, so ShowPushData does not count it.
     */
    private static final String PUSH_ENABLE = "enable";
    /**
     * Each scheduled id gets one entry under this prefix: for example, id 7 is kept under
     * "push_7".
     */
    private static final String PUSH_KEY    = "push_";
    /**
     * The receiver creates this channel on Android 8 and later before it posts.
     */
    private static final String PUSH_CHANNEL = "xl_local_push";
    /**
     * The single loading dialog, null while none is shown: the first Show creates it, and later
     * calls only change its text.
     */
    private ProgressDialog m_Progress = null;

    /* DEVICE: Activity Override */
    public void onActivityResult(int _nRequestCode, int _nResultCode, Intent _data) {
        // nothing that XLSDKMgr starts waits for a result, so there is nothing to hand on
        Log.d(TAG, "onActivityResult request: " + _nRequestCode + " result: " + _nResultCode);
    }

    public void onPause() {
        Log.d(TAG, "onPause");
        if (m_CallBack != null) {
            m_CallBack.NotifyPauseCB();
        }
    }

    public void onResume() {
        Log.d(TAG, "onResume");
        if (m_CallBack != null) {
            m_CallBack.NotifyResumeCB();
        }
    }

    /**
     * Dismisses every tracked dialog, including the progress dialog if it is still up, then
     * removes the ball. The list is cleared so that dialogs already taken down are not dismissed
     * again.
     */
    public void onDestroy(Activity _ac) {
        for (Dialog dialog : m_Dialogs) {
            dialog.dismiss();
        }
        m_Dialogs.clear();
        hideFloatingBall();
        Log.d(TAG, "onDestroy");
    }

    /**
     * Registers the dialog for onDestroy before showing it, and returns it so the caller can
     * adjust the window once shown, as OpenWebView does.
     */
    private Dialog showDialog(Dialog _dialog) {
        m_Dialogs.add(_dialog);
        _dialog.show();
        return _dialog;
    }

    /* DEVICE: Store, Device ID, WebView */
    public void openStoreComment() {
        // The market scheme is handled by an installed store app. Without one, startActivity
        // throws ActivityNotFoundException, which is caught and only logged.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + m_MainAC.getPackageName()));
        try {
            m_MainAC.startActivity(intent);
            Log.d(TAG, "openStoreComment: " + intent.getData());
        } catch (android.content.ActivityNotFoundException e) {
            Log.d(TAG, "openStoreComment: no store app");
        }
    }

    public String getDeviceID() {
        // OnLogin uses this value as the key for the guest account.
        String kID = Settings.Secure.getString(m_MainAC.getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.d(TAG, "getDeviceID: " + kID);
        return kID;
    }

    public void OpenWebView(String _kURL) {
        WebView webView = new WebView(m_MainAC);
        webView.getSettings().setJavaScriptEnabled(true);
        // links open inside the view, not in a browser
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(_kURL);
        Dialog dialog = new Dialog(m_MainAC);
        dialog.setContentView(webView);
        // Stretches the dialog window to fill the screen, so the page is not confined to the
        // dialog's default size.
        showDialog(dialog).getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Log.d(TAG, "OpenWebView: " + _kURL);
    }

    /* DEVICE: Loading Progress */
    public void ShowLoadingProgress(String _kMsg) {
        // Reusing the open dialog means repeated calls update one message instead of stacking
        // dialogs. Back cannot dismiss it, so m_Progress never points at a dialog the user has
        // closed.
        if (m_Progress == null) {
            m_Progress = new ProgressDialog(m_MainAC);
            m_Progress.setCancelable(false);
            m_Progress.setMessage(_kMsg);
            showDialog(m_Progress);
        } else {
            m_Progress.setMessage(_kMsg);
        }
        Log.d(TAG, "ShowLoadingProgress: " + _kMsg);
    }

    /**
     * Only changes a dialog that is already open; with none shown the message is dropped, whereas
     * ShowLoadingProgress would open one.
     */
    public void SetLoadingProgressMsg(String _kMsg) {
        if (m_Progress != null) {
            m_Progress.setMessage(_kMsg);
        }
        Log.d(TAG, "SetLoadingProgressMsg: " + _kMsg);
    }

    public void HideLoadingProgress() {
        if (m_Progress != null) {
            m_Progress.dismiss();
            // Untracked and nulled so that the next ShowLoadingProgress builds a fresh dialog and
            // onDestroy does not dismiss this one again.
            m_Dialogs.remove(m_Progress);
            m_Progress = null;
        }
        Log.d(TAG, "HideLoadingProgress");
    }

    /* DEVICE: Network */
    /** 0 none, 1 Wi-Fi, 2/3/4 a 2G/3G/4G-or-newer mobile network; other kinds of link are 0 too. */
    public int getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) m_MainAC.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when there is no active network, which leaves the result at 0.
        NetworkInfo info = cm.getActiveNetworkInfo();
        int nType = 0;
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                nType = 1;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                nType = mobileClass(info.getSubtype());
            }
        }
        Log.d(TAG, "getNetworkType: " + nType);
        return nType;
    }

    /**
     * Maps a telephony subtype to a generation. For example, NETWORK_TYPE_EDGE gives 2,
     * NETWORK_TYPE_HSPA gives 3, and NETWORK_TYPE_LTE reaches the default and gives 4.
     */
    private static int mobileClass(int _nSubtype) {
        switch (_nSubtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return 2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return 3;
            default:
                // LTE, NR and any newer or unreported mobile type
                return 4;
        }
    }

    public int getWifiNetworkSignalLevel() {
        // Buckets the RSSI of the current Wi-Fi connection into five steps, so a stronger signal
        // gives a higher level.
        WifiManager wm = (WifiManager) m_MainAC.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // levels 0 to 4; the static form works on every API level
        int nLevel = WifiManager.calculateSignalLevel(wm.getConnectionInfo().getRssi(), 5);
        Log.d(TAG, "getWifiNetworkSignalLevel: " + nLevel);
        return nLevel;
    }

    /* DEVICE: Local Push */
    /** _kFireTime: seconds since the epoch, as text. */
    public void LocalPushAdd(int _nID, String _kTitle, String _kContent, String _kFireTime, boolean _bFlag) {
        // Worked example: a fire time 60 s from now gives lFireMs minus currentTimeMillis = 60000,
        // which is added to elapsedRealtime, so the alarm rings 60 s later on the boot clock. A
        // time already past gives a trigger before now, which AlarmManager fires at once.
        long lFireMs;
        try {
            // Turns the seconds into epoch milliseconds: "1700000000" becomes 1700000000000. Text
            // that is not a whole number, such as "12.5", is logged and nothing is scheduled.
            lFireMs = Long.parseLong(_kFireTime.trim()) * 1000;
        } catch (NumberFormatException e) {
            Log.d(TAG, "LocalPushAdd " + _nID + ": bad fire time " + _kFireTime);
            return;
        }
        // on the elapsed clock, as a delay from now; inexact: exact alarms need SCHEDULE_EXACT_ALARM from Android 12 on
        alarmManager(m_MainAC).set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + lFireMs - System.currentTimeMillis(), pushIntent(m_MainAC, _nID, _kTitle, _kContent));
        // The kept entry lets ShowPushData list pending pushes. Adding the same id again
        // overwrites this entry, replaces the earlier alarm with the same PendingIntent, and
        // updates its extras.
        pushPrefs(m_MainAC).edit().putString(PUSH_KEY + _nID,
                "fireTime: " + _kFireTime + " title: " + _kTitle + " content: " + _kContent).apply();
        Log.d(TAG, "LocalPushAdd " + _nID + " at " + _kFireTime);
    }

    /**
     * Counts only keys carrying the push_ prefix. An entry disappears when the receiver fires for
     * its id or when LocalPushClear runs.
     */
    public void ShowPushData() {
        int nCount = 0;
        for (Map.Entry<String, ?> entry : pushPrefs(m_MainAC).getAll().entrySet()) {
            if (entry.getKey().startsWith(PUSH_KEY)) {
                nCount++;
                Log.d(TAG, "LocalPush id: " + entry.getKey().substring(PUSH_KEY.length()) + " " + entry.getValue());
            }
        }
        Log.d(TAG, "ShowPushData: " + nCount + " pending");
    }

    public void LocalPushClear(int _nID) {
        // Built with null extras, yet it matches the scheduled intent, because PendingIntent
        // matching ignores extras and compares component and request code. Cancelling both the
        // alarm and the intent stops the push.
        PendingIntent pi = pushIntent(m_MainAC, _nID, null, null);
        alarmManager(m_MainAC).cancel(pi);
        pi.cancel();
        pushPrefs(m_MainAC).edit().remove(PUSH_KEY + _nID).apply();
        Log.d(TAG, "LocalPushClear " + _nID);
    }

    public void OnEnablePush() {
        pushPrefs(m_MainAC).edit().putBoolean(PUSH_ENABLE, true).apply();
        Log.d(TAG, "OnEnablePush");
    }

    public void OnDisablePush() {
        pushPrefs(m_MainAC).edit().putBoolean(PUSH_ENABLE, false).apply();
        Log.d(TAG, "OnDisablePush");
    }

    public boolean IsPushEnable() {
        // Push counts as enabled until OnDisablePush stores false; the receiver uses the same
        // default.
        boolean bEnable = pushPrefs(m_MainAC).getBoolean(PUSH_ENABLE, true);
        Log.d(TAG, "IsPushEnable: " + bEnable);
        return bEnable;
    }

    private static SharedPreferences pushPrefs(Context _ctx) {
        return _ctx.getSharedPreferences(PUSH_PREFS, Context.MODE_PRIVATE);
    }

    private static AlarmManager alarmManager(Context _ctx) {
        return (AlarmManager) _ctx.getSystemService(Context.ALARM_SERVICE);
    }

    /** One PendingIntent an id: the id is the request code, so ids never replace each other. */
    private static PendingIntent pushIntent(Context _ctx, int _nID, String _kTitle, String _kContent) {
        Intent intent = new Intent(_ctx, LocalPushReceiver.class)
                .putExtra("id", _nID).putExtra("title", _kTitle).putExtra("content", _kContent);
        // Android 12 and later require a mutability flag such as FLAG_IMMUTABLE.
        // FLAG_UPDATE_CURRENT makes a repeated add for one id carry the new title and content.
        return PendingIntent.getBroadcast(_ctx, _nID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Fired by AlarmManager: drops the kept entry and posts the notification while push is enabled. */
    public static class LocalPushReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context _ctx, Intent _intent) {
            int nID = _intent.getIntExtra("id", 0);
            SharedPreferences prefs = pushPrefs(_ctx);
            // The entry is removed before the enable check, so a push that fires while push is
            // disabled is used up and never shown later.
            prefs.edit().remove(PUSH_KEY + nID).apply();
            if (!prefs.getBoolean(PUSH_ENABLE, true)) {
                Log.d(TAG, "LocalPush " + nID + " not posted: push disabled");
                return;
            }
            NotificationManager nm = (NotificationManager) _ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder;
            // Notification channels exist from Android 8. Creating an existing channel again on
            // each receive leaves it as it is.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                nm.createNotificationChannel(new NotificationChannel(PUSH_CHANNEL, "Local Push", NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(_ctx, PUSH_CHANNEL);
            } else {
                builder = new Notification.Builder(_ctx);
            }
            // a tap opens the app
            Intent launch = _ctx.getPackageManager().getLaunchIntentForPackage(_ctx.getPackageName());
            // nID serves as both request code and notification id. Different ids therefore stay
            // separate notifications, and the same id replaces the earlier one.
            builder.setSmallIcon(android.R.drawable.ic_dialog_info)
                    .setContentTitle(_intent.getStringExtra("title"))
                    .setContentText(_intent.getStringExtra("content"))
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(_ctx, nID, launch, PendingIntent.FLAG_IMMUTABLE));
            nm.notify(nID, builder.build());
            Log.d(TAG, "LocalPush " + nID + " posted");
        }
    }

    /*---------------------------------------------*/
    /* XL SERVICES: Account */
    private static final String PREF_ACCOUNT = "account";
    /* orders bought and not finished yet: store|productID|payload -> receipt */
    private final Map<String, String> m_Orders = new LinkedHashMap<String, String>();

    /**
     * Derives a guest account from the device's ANDROID_ID and signs in with it.
     */
    public void OnLogin() {
        login(XlAccountAPI.GuestAccount(getDeviceID()));
    }

    public void OnAutoLogin() {
        // Null means no login has been kept since the first run or since the last OnLogout, so
        // this falls back to a guest login.
        String kAccountID = prefs().getString(PREF_ACCOUNT, null);
        if (kAccountID == null) {
            Log.d(TAG, "AutoLogin: no kept account, login as guest");
            OnLogin();
        } else {
            login(kAccountID);
        }
    }

    public void OnLogout() {
        XlAccountAPI.Logout();
        // Removing the kept id makes the next OnAutoLogin a guest login.
        prefs().edit().remove(PREF_ACCOUNT).apply();
        Log.d(TAG, "Logout");
    }

    /* signs in and keeps the account on this device for OnAutoLogin */
    private void login(String _kAccountID) {
        String kToken = XlAccountAPI.Login(_kAccountID);
        prefs().edit().putString(PREF_ACCOUNT, _kAccountID).apply();
        Log.d(TAG, "Login id: " + _kAccountID + " token: " + kToken);
        // Hands the game the account id together with the token XlAccountAPI returned for it.
        m_CallBack.GetLoginDataCB(_kAccountID, kToken);
    }

    private SharedPreferences prefs() {
        // Named after TAG, so it is a separate file from the push preferences.
        return m_MainAC.getSharedPreferences(TAG, Context.MODE_PRIVATE);
    }

    public void OnCallGameStart(String _kAccountID, String _kCharacterID, String _kServerID, String _kServerName) {
        XlAccountAPI.GameStart(_kAccountID, _kCharacterID, _kServerID, _kServerName);
        Log.d(TAG, "GameStart account: " + _kAccountID + " character: " + _kCharacterID
                + " server: " + _kServerID + " " + _kServerName);
        // Echoes back the same four values that were passed in.
        m_CallBack.GetGameStartCB(_kAccountID, _kCharacterID, _kServerID, _kServerName);
    }

    /* XL SERVICES: Views */
    public void FirstView() {
        firstView("start");
    }

    public void FirstViewPatched() {
        firstView("patched");
    }

    public void FirstViewLogined() {
        firstView("logined");
    }

    /**
     * The group string selects the notice text and is also sent back in FirstViewFinishCB; the
     * close command sent is always 0.
     */
    private void firstView(final String _kGroup) {
        showView("First View", XlAccountAPI.GetNotice(_kGroup), "Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface _dialog, int _nWhich) {
                Log.d(TAG, "FirstViewFinish group: " + _kGroup + " cmd: 0");
                m_CallBack.FirstViewFinishCB(_kGroup, 0);
            }
        });
    }

    public void OnShowPayRuleView() {
        // With no listener, closing this view reports nothing back.
        showView("PayRule View", XlAccountAPI.GetNotice("payrule"), "Close", null);
    }

    public void OnShowAgreeView() {
        showView("Agree View", XlAccountAPI.GetNotice("agree"), "Agree", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface _dialog, int _nWhich) {
                Log.d(TAG, "AgreeViewOK");
                m_CallBack.AgreeViewOKCB();
            }
        });
    }

    /* a text view that only its button closes */
    private void showView(String _kTitle, String _kMsg, String _kButton, DialogInterface.OnClickListener _listener) {
        showDialog(new AlertDialog.Builder(m_MainAC).setCancelable(false).setTitle(_kTitle)
                .setMessage(_kMsg).setPositiveButton(_kButton, _listener).create());
        Log.d(TAG, "Show " + _kTitle);
    }

    /**
     * Lists XlAccountAPI.AGE_RANGES, and the picked index selects the quota at the same index of
     * AGE_QUOTAS, so the two arrays must line up: picking the second range sends AGE_QUOTAS[1].
     * Each pick creates a new order key. Cancel, or backing out of the dialog, reports nothing.
     */
    public void OnShowAgeView(final String _kStore, final String _kProductID, final String _kThird) {
        showDialog(new AlertDialog.Builder(m_MainAC).setTitle("PayPrepare(Age) View : " + _kProductID)
                .setItems(XlAccountAPI.AGE_RANGES, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface _dialog, int _nWhich) {
                        String kQuota = XlAccountAPI.AGE_QUOTAS[_nWhich];
                        String kOrderKey = XlAccountAPI.NewOrderKey(_kStore, _kProductID, _kThird);
                        Log.d(TAG, "AgeViewQuota age: " + XlAccountAPI.AGE_RANGES[_nWhich]
                                + " quota: " + kQuota + " orderKey: " + kOrderKey);
                        m_CallBack.AgeViewQuotaCB(kQuota, kOrderKey);
                    }
                }).setNegativeButton("Cancel", null).create());
        Log.d(TAG, "Show PayPrepare(Age) View store: " + _kStore + " product: " + _kProductID);
    }

    /* _nShow 1 shows the ball and 0 hides it; _nSide 0 puts it on the left, else on the right */
    public void ShowFloatingBall(int _nShow, int _nSide) {
        // Any existing ball is removed first, so repeated calls keep at most one ball, and any
        // _nShow other than 1 only hides it.
        hideFloatingBall();
        if (_nShow == 1) {
            Button ball = new Button(m_MainAC);
            ball.setText("XL");
            ball.setOnClickListener(new View.OnClickListener() {
                public void onClick(View _view) {
                    // A tap both removes the ball and reports that it was hidden.
                    hideFloatingBall();
                    Log.d(TAG, "FloatBallHide");
                    m_CallBack.FloatBallHideCB();
                }
            });
            // The ball is laid over the activity's content frame, vertically centred against the
            // chosen edge.
            ViewGroup content = m_MainAC.findViewById(android.R.id.content);
            content.addView(ball, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | (_nSide == 0 ? Gravity.LEFT : Gravity.RIGHT)));
            m_FloatingBall = ball;
        }
        Log.d(TAG, "ShowFloatingBall show: " + _nShow + " side: " + _nSide);
    }

    /**
     * Detaches the ball through its own parent and clears the field; with no ball this does
     * nothing.
     */
    private void hideFloatingBall() {
        if (m_FloatingBall != null) {
            ((ViewGroup) m_FloatingBall.getParent()).removeView(m_FloatingBall);
            m_FloatingBall = null;
        }
    }

    public boolean IsFloatingBallShow() {
        return m_FloatingBall != null;
    }

    /* XL SERVICES: Payment, one order logic for the IAP, Web and FridayStore stores */
    public void IAP_OrderStart(String _kProductID, String _kPayload) {
        orderStart("IAP", _kProductID, _kPayload);
    }

    public void IAP_OrderFinish(String _kProductID, String _kPayload) {
        orderFinish("IAP", _kProductID, _kPayload);
    }

    public void IAP_OrderRetry() {
        orderRetry("IAP");
    }

    public void Web_OrderStart(String _kProductName, String _kProductID, String _kPayload) {
        orderStart("Web", _kProductID, _kPayload);
    }

    public void Web_OrderFinish(String _kProductID, String _kPayload) {
        orderFinish("Web", _kProductID, _kPayload);
    }

    public void Web_OrderRetry() {
        orderRetry("Web");
    }

    /**
     * Reports the same unfinished-order list that Web_OrderRetry reports.
     */
    public void Web_OrderVerify() {
        orderRetry("Web");
    }

    public void FridayStore_OrderStart(String _kProductName, float _fAmount, String _kProductID, String _kPayload) {
        orderStart("FridayStore", _kProductID, _kPayload);
    }

    public void FridayStore_OrderFinish(String _kProductID, String _kPayload) {
        orderFinish("FridayStore", _kProductID, _kPayload);
    }

    /**
     * A null receipt from Purchase means the product was not paid. Otherwise the receipt is stored
     * under store|product|payload, for example "IAP|gem100|p1", until orderFinish is called with
     * the same three values. A repeated purchase with the same key overwrites the receipt.
     */
    private void orderStart(String _kStore, String _kProductID, String _kPayload) {
        String kReceipt = XlAccountAPI.Purchase(_kStore, _kProductID, _kPayload);
        if (kReceipt == null) {
            String msg = _kStore + " Purchase Fail. product : " + _kProductID + " is not paid";
            Log.d(TAG, msg);
            m_CallBack.IAPPurchaseFailCB(msg);
            return;
        }
        m_Orders.put(_kStore + "|" + _kProductID + "|" + _kPayload, kReceipt);
        Log.d(TAG, _kStore + " Purchase Success. receipt: " + kReceipt + " payload: " + _kPayload);
        m_CallBack.IAPPurchaseSuccessCB(kReceipt, _kPayload);
    }

    private void orderFinish(String _kStore, String _kProductID, String _kPayload) {
        // remove returns null when no such order is open, which covers finishing twice and a
        // mismatched payload.
        if (m_Orders.remove(_kStore + "|" + _kProductID + "|" + _kPayload) == null) {
            String msg = _kStore + " Consume Fail. no order of product : " + _kProductID + " payload : " + _kPayload;
            Log.d(TAG, msg);
            m_CallBack.IAPConsumeFailCB(msg);
            return;
        }
        Log.d(TAG, _kStore + " Consume Success. product: " + _kProductID + " payload: " + _kPayload);
        m_CallBack.IAPConsumeSuccessCB(_kPayload);
    }

    /* reports the receipts of the store's orders that were bought and not finished */
    private void orderRetry(String _kStore) {
        List<String> receipts = new ArrayList<String>();
        for (Map.Entry<String, String> order : m_Orders.entrySet()) {
            // Matching the store name plus the separator keeps stores whose names merely begin
            // alike from picking up each other's orders. The LinkedHashMap lists the matches in
            // purchase order.
            if (order.getKey().startsWith(_kStore + "|")) {
                receipts.add(order.getValue());
            }
        }
        // With two open Web orders the result is "Web Receipt Check : 2 unfinished order(s)",
        // followed by each receipt on its own line; with none, only the count line is sent.
        String result = _kStore + " Receipt Check : " + receipts.size() + " unfinished order(s)"
                + (receipts.isEmpty() ? "" : "\n" + String.join("\n", receipts));
        Log.d(TAG, result);
        m_CallBack.IAPPurchaseCheckReceiptCB(result);
    }

    /* XL SERVICES: Facebook */
    public void SendFBInvite(String _kMsg) {
        // Whatever XlAccountAPI.FBInvite returns is passed to the game unchanged.
        String kData = XlAccountAPI.FBInvite(_kMsg);
        Log.d(TAG, "FBInvite: " + kData);
        m_CallBack.GetFBInviteDataCB(kData);
    }

    public boolean IsFBLogined() {
        return XlAccountAPI.IsFBLogined();
    }

    /**
     * The logout callback is sent after XlAccountAPI.FBLogout returns.
     */
    public void FBLogout() {
        XlAccountAPI.FBLogout();
        Log.d(TAG, "FBLogout");
        m_CallBack.GetFBLogoutCB();
    }
}
