package com.dalrovel.sdk.ibridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.dalrovel.sdk.XlAccountAPI;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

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
    /* DEVICE: Activity Override */
    public void onActivityResult(int _nRequestCode, int _nResultCode, Intent _data) {
    }

    public void onPause() {
    }

    public void onResume() {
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
    }

    public String getDeviceID() {
        return "";
    }

    public void OpenWebView(String _kURL) {
    }

    /* DEVICE: Loading Progress */
    public void ShowLoadingProgress(String _kMsg) {
    }

    public void SetLoadingProgressMsg(String _kMsg) {
    }

    public void HideLoadingProgress() {
    }

    /* DEVICE: Network */
    public int getNetworkType() {
        return 0;
    }

    public int getWifiNetworkSignalLevel() {
        return 0;
    }

    /* DEVICE: Local Push */
    public void LocalPushAdd(int _nID, String _kTitle, String _kContent, String _kFireTime, boolean _bFlag) {
    }

    public void ShowPushData() {
    }

    public void LocalPushClear(int _nID) {
    }

    public void OnEnablePush() {
    }

    public void OnDisablePush() {
    }

    public boolean IsPushEnable() {
        return false;
    }

    /*---------------------------------------------*/
    /* XL SERVICES: Account */
    private static final String PREF_ACCOUNT = "account";
    private static final String PREF_DEVICE = "device";
    /* orders bought and not finished yet: store|productID|payload -> receipt */
    private final Map<String, String> m_Orders = new LinkedHashMap<String, String>();

    public void OnLogin() {
        String kDeviceID = Settings.Secure.getString(m_MainAC.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (kDeviceID == null) {
            // no ANDROID_ID (e.g. Robolectric): an id made once and kept on this device
            kDeviceID = prefs().getString(PREF_DEVICE, UUID.randomUUID().toString());
            prefs().edit().putString(PREF_DEVICE, kDeviceID).apply();
        }
        login(XlAccountAPI.GuestAccount(kDeviceID));
    }

    public void OnAutoLogin() {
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
        prefs().edit().remove(PREF_ACCOUNT).apply();
        Log.d(TAG, "Logout");
    }

    /* signs in and keeps the account on this device for OnAutoLogin */
    private void login(String _kAccountID) {
        String kToken = XlAccountAPI.Login(_kAccountID);
        prefs().edit().putString(PREF_ACCOUNT, _kAccountID).apply();
        Log.d(TAG, "Login id: " + _kAccountID + " token: " + kToken);
        m_CallBack.GetLoginDataCB(_kAccountID, kToken);
    }

    private SharedPreferences prefs() {
        return m_MainAC.getSharedPreferences(TAG, Context.MODE_PRIVATE);
    }

    public void OnCallGameStart(String _kAccountID, String _kCharacterID, String _kServerID, String _kServerName) {
        XlAccountAPI.GameStart(_kAccountID, _kCharacterID, _kServerID, _kServerName);
        Log.d(TAG, "GameStart account: " + _kAccountID + " character: " + _kCharacterID
                + " server: " + _kServerID + " " + _kServerName);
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

    private void firstView(final String _kGroup) {
        showView("First View", XlAccountAPI.GetNotice(_kGroup), "Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface _dialog, int _nWhich) {
                Log.d(TAG, "FirstViewFinish group: " + _kGroup + " cmd: 0");
                m_CallBack.FirstViewFinishCB(_kGroup, 0);
            }
        });
    }

    public void OnShowPayRuleView() {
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
        hideFloatingBall();
        if (_nShow == 1) {
            Button ball = new Button(m_MainAC);
            ball.setText("XL");
            ball.setOnClickListener(new View.OnClickListener() {
                public void onClick(View _view) {
                    hideFloatingBall();
                    Log.d(TAG, "FloatBallHide");
                    m_CallBack.FloatBallHideCB();
                }
            });
            ViewGroup content = (ViewGroup) m_MainAC.findViewById(android.R.id.content);
            content.addView(ball, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | (_nSide == 0 ? Gravity.LEFT : Gravity.RIGHT)));
            m_FloatingBall = ball;
        }
        Log.d(TAG, "ShowFloatingBall show: " + _nShow + " side: " + _nSide);
    }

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

    public void Web_OrderVerify() {
        orderRetry("Web");
    }

    public void FridayStore_OrderStart(String _kProductName, float _fAmount, String _kProductID, String _kPayload) {
        orderStart("FridayStore", _kProductID, _kPayload);
    }

    public void FridayStore_OrderFinish(String _kProductID, String _kPayload) {
        orderFinish("FridayStore", _kProductID, _kPayload);
    }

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
            if (order.getKey().startsWith(_kStore + "|")) {
                receipts.add(order.getValue());
            }
        }
        String result = _kStore + " Receipt Check : " + receipts.size() + " unfinished order(s)"
                + (receipts.isEmpty() ? "" : "\n" + String.join("\n", receipts));
        Log.d(TAG, result);
        m_CallBack.IAPPurchaseChcekReceiptCB(result);
    }

    /* XL SERVICES: Facebook */
    public void SendFBInvite(String _kMsg) {
        String kData = XlAccountAPI.FBInvite(_kMsg);
        Log.d(TAG, "FBInvite: " + kData);
        m_CallBack.GetFBInviteDataCB(kData);
    }

    public boolean IsFBLogined() {
        return XlAccountAPI.IsFBLogined();
    }

    public void FBLogout() {
        XlAccountAPI.FBLogout();
        Log.d(TAG, "FBLogout");
        m_CallBack.GetFBLogoutCB();
    }
}
