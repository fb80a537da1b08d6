package com.dalrovel.sdk.ibridge;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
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
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

/* XL SDK BRIDGE */
public class XLSDKMgr {
    /* Define */
    private static final String TAG = "XLSDKMgr";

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
        void IAPPurchaseChcekReceiptCB(String _kResult);
        void GetFBInviteDataCB(String _kdata);
        void GetFBLoginedCB(String _kevent);
        void GetFBLogoutCB();
    }

    /* Member */
    private Activity   m_MainAC = null;
    private onCallBack m_CallBack = null;
    /* every dialog that XLSDKMgr shows, and the floating ball, so that onDestroy can take them down */
    private final List<Dialog> m_Dialogs = new ArrayList<Dialog>();
    private View       m_FloatingBall = null;

    /* CONFIGURATION */
    public void Inits(Activity _ac, onCallBack _cb) {
        m_MainAC = _ac;
        m_CallBack = _cb;
        Log.d(TAG, "XLSDKMgr Inited");
    }

    /*---------------------------------------------*/
    /* DEVICE: Define and Member */
    private static final String PUSH_PREFS  = "XLSDKLocalPush";
    private static final String PUSH_ENABLE = "enable";
    private static final String PUSH_KEY    = "push_";
    private static final String PUSH_CHANNEL = "xl_local_push";
    private ProgressDialog m_Progress = null;

    /* DEVICE: Activity Override */
    public void onActivityResult(int _nRequestCode, int _nResultCode, Intent _data) {
        // nothing of the DEVICE part starts an activity for a result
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

    public void onDestroy(Activity _ac) {
        for (Dialog dialog : m_Dialogs) {
            dialog.dismiss();
        }
        m_Dialogs.clear();
        if (m_FloatingBall != null && m_FloatingBall.getParent() != null) {
            ((ViewGroup) m_FloatingBall.getParent()).removeView(m_FloatingBall);
        }
        m_FloatingBall = null;
        Log.d(TAG, "onDestroy");
    }

    private Dialog showDialog(Dialog _dialog) {
        m_Dialogs.add(_dialog);
        _dialog.show();
        return _dialog;
    }

    /* DEVICE: Store, Device ID, WebView */
    public void openStoreComment() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + m_MainAC.getPackageName()));
        try {
            m_MainAC.startActivity(intent);
            Log.d(TAG, "openStoreComment: " + intent.getData());
        } catch (android.content.ActivityNotFoundException e) {
            Log.d(TAG, "openStoreComment: no store app");
        }
    }

    public String getDeviceID() {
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
        showDialog(dialog).getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Log.d(TAG, "OpenWebView: " + _kURL);
    }

    /* DEVICE: Loading Progress */
    public void ShowLoadingProgress(String _kMsg) {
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

    public void SetLoadingProgressMsg(String _kMsg) {
        if (m_Progress != null) {
            m_Progress.setMessage(_kMsg);
        }
        Log.d(TAG, "SetLoadingProgressMsg: " + _kMsg);
    }

    public void HideLoadingProgress() {
        if (m_Progress != null) {
            m_Progress.dismiss();
            m_Dialogs.remove(m_Progress);
            m_Progress = null;
        }
        Log.d(TAG, "HideLoadingProgress");
    }

    /* DEVICE: Network */
    /** 0 none, 1 Wi-Fi, 2/3/4 a 2G/3G/4G-or-newer mobile network; other kinds of link are 0 too. */
    public int getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) m_MainAC.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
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
        WifiManager wm = (WifiManager) m_MainAC.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // levels 0 to 4; the static form works on every API level
        int nLevel = WifiManager.calculateSignalLevel(wm.getConnectionInfo().getRssi(), 5);
        Log.d(TAG, "getWifiNetworkSignalLevel: " + nLevel);
        return nLevel;
    }

    /* DEVICE: Local Push */
    /** _kFireTime: seconds since the epoch, as text. */
    public void LocalPushAdd(int _nID, String _kTitle, String _kContent, String _kFireTime, boolean _bFlag) {
        long lFireMs;
        try {
            lFireMs = Long.parseLong(_kFireTime.trim()) * 1000;
        } catch (NumberFormatException e) {
            Log.d(TAG, "LocalPushAdd " + _nID + ": bad fire time " + _kFireTime);
            return;
        }
        // on the elapsed clock, as a delay from now; inexact: exact alarms need SCHEDULE_EXACT_ALARM from Android 12 on
        alarmManager(m_MainAC).set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + lFireMs - System.currentTimeMillis(), pushIntent(m_MainAC, _nID, _kTitle, _kContent));
        pushPrefs(m_MainAC).edit().putString(PUSH_KEY + _nID,
                "fireTime: " + _kFireTime + " title: " + _kTitle + " content: " + _kContent).apply();
        Log.d(TAG, "LocalPushAdd " + _nID + " at " + _kFireTime);
    }

    public void ShowPushData() {
        int nCount = 0;
        for (java.util.Map.Entry<String, ?> entry : pushPrefs(m_MainAC).getAll().entrySet()) {
            if (entry.getKey().startsWith(PUSH_KEY)) {
                nCount++;
                Log.d(TAG, "LocalPush id: " + entry.getKey().substring(PUSH_KEY.length()) + " " + entry.getValue());
            }
        }
        Log.d(TAG, "ShowPushData: " + nCount + " pending");
    }

    public void LocalPushClear(int _nID) {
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
        return PendingIntent.getBroadcast(_ctx, _nID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Fired by AlarmManager: drops the kept entry and posts the notification while push is enabled. */
    public static class LocalPushReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context _ctx, Intent _intent) {
            int nID = _intent.getIntExtra("id", 0);
            SharedPreferences prefs = pushPrefs(_ctx);
            prefs.edit().remove(PUSH_KEY + nID).apply();
            if (!prefs.getBoolean(PUSH_ENABLE, true)) {
                Log.d(TAG, "LocalPush " + nID + " not posted: push disabled");
                return;
            }
            NotificationManager nm = (NotificationManager) _ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= 26) {
                nm.createNotificationChannel(new NotificationChannel(PUSH_CHANNEL, "Local Push", NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(_ctx, PUSH_CHANNEL);
            } else {
                builder = new Notification.Builder(_ctx);
            }
            // a tap opens the app
            Intent launch = _ctx.getPackageManager().getLaunchIntentForPackage(_ctx.getPackageName());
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
    public void OnLogin() {
    }

    public void OnAutoLogin() {
    }

    public void OnLogout() {
    }

    public void OnCallGameStart(String _kAccountID, String _kCharacterID, String _kServerID, String _kServerName) {
    }

    /* XL SERVICES: Views */
    public void FirstView() {
    }

    public void FirstViewPatched() {
    }

    public void FirstViewLogined() {
    }

    public void OnShowPayRuleView() {
    }

    public void OnShowAgreeView() {
    }

    public void OnShowAgeView(String _kStore, String _kProductID, String _kThird) {
    }

    public void ShowFloatingBall(int _nShow, int _nSide) {
    }

    public boolean IsFloatingBallShow() {
        return false;
    }

    /* XL SERVICES: Payment */
    public void IAP_OrderStart(String _kProductID, String _kPayload) {
    }

    public void IAP_OrderFinish(String _kProductID, String _kPayload) {
    }

    public void IAP_OrderRetry() {
    }

    public void Web_OrderStart(String _kProductName, String _kProductID, String _kPayload) {
    }

    public void Web_OrderFinish(String _kProductID, String _kPayload) {
    }

    public void Web_OrderRetry() {
    }

    public void Web_OrderVerify() {
    }

    public void FridayStore_OrderStart(String _kProductName, float _fAmount, String _kProductID, String _kPayload) {
    }

    public void FridayStore_OrderFinish(String _kProductID, String _kPayload) {
    }

    /* XL SERVICES: Facebook */
    public void SendFBInvite(String _kMsg) {
    }

    public boolean IsFBLogined() {
        return false;
    }

    public void FBLogout() {
    }
}
