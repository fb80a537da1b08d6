package com.dalrovel.sdk.ibridge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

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
