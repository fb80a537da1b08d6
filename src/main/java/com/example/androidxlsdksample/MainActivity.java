/*
 * Runs a test screen that lists SDK actions in a dropdown and performs the chosen one through an
 * XLSDKMgr instance or the static GVoiceSDK, writing outcomes into one TextView. Selecting an
 * entry hands the spinner to api_call_sample, which switches on the selected label text to pick
 * the call. Some calls fill the TextView immediately; the onCallBack methods this activity
 * implements write other results whenever the manager invokes them. Lifecycle events, activity
 * results and permission results are forwarded to both SDK objects. A broadcast receiver and a
 * phone state listener are registered and removed on demand, share a cached mobile signal level,
 * and report network changes through getNetworkState.
 */
package com.example.androidxlsdksample;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ui_activity.SpinnerDoubleClick;
import com.dalrovel.sdk.XlAccountAPI;
import com.dalrovel.sdk.ibridge.GVoiceSDK;
import com.dalrovel.sdk.ibridge.XLSDKMgr;
import com.dalrovel.xlsdksample.R;

import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements XLSDKMgr.onCallBack and passes itself to m_mgr.Inits, so the manager invokes the CB
 * methods below.
 */
public class MainActivity extends Activity implements XLSDKMgr.onCallBack {
	static final String TAG = "XLSDKSampleAC";
	
	private SpinnerDoubleClick spinner;
	/**
	 * Created once in onCreate; every SDK action, lifecycle forward and network query goes through
	 * it.
	 */
	private XLSDKMgr m_mgr;
	/**
	 * Single output area shared by direct results, SDK callbacks and network reports; each write
	 * replaces the previous text.
	 */
	private TextView m_result;
	
	/**
	 * These labels double as case labels in api_call_sample: final fields initialised with
	 * literals are compile-time constants, which a string switch requires, and the shown text is
	 * exactly what gets matched, so editing a label changes both the menu and the dispatch.
	 */
	final String SELECT_FUNCTION = "Please Select the SDK Function";
	final String OPEN_STORE_COMMENT = "Store Comment";
	final String GET_DEVICEID = "GetDeviceID";
	final String GAMESTART = "GameStart";
	final String LOGIN = "Login";
	final String AUTO_LOGIN = "Auto Login";
	final String LOGOUT = "Logout";
	
	final String FIRSTVIEW = "FirstView";
	final String FIRSTVIEW_PATCHED = "FirstView Patched";
	final String FIRSTVIEW_LOGINED = "FirstView Logined";
	final String PAYRULE_VIEW = "PayRule View";
	final String AGREE_VIEW = "Show Agree View";
	final String WEBVIEW = "OpenWebView";
	final String FLOATING_BALL = "ShowFloatingBall";
	final String IS_FLOAT_BALL = "is ShowFloatingBall";
	final String PAY_PREPARE_VIEW = "Show PayPrepare(Age) View"; 
	
	final String IAP_START = "IAP_OrderStart";
	final String IAP_FINISH = "IAP_OrderFinsh";
	final String IAP_RETRY = "IAP_OrderRetry";
	
	final String WEBPAY_START = "WebPay_OrderStart";
	final String WEBPAY_FINISH = "WebPay_OrderFinsh";
	final String WEBPAY_RETRY = "WebPay_OrderRetry";
	final String WEBPAY_PAYCHECK = "WebPay_PayCheck";
	
	final String FRIDAY_STORE_START = "FridayStore_OrderStart";
	final String FRIDAY_STORE_FINISH = "FridayStore_OrderFinsh";
	
	final String LOCALPUSH = "LocalPushAdd after 5s";
	final String SHOW_PUSHDATA = "Show Push Data";
	final String LOCALPUSH_CLEAR = "LocalPushClear";
	final String ENABLE_PUSH = "EnablePush";
	final String DISABLE_PUSH = "DisablePush";
	final String IS_PUSH_ENABLE = "IsPushEnable";
	
	final String FB_INVITE = "fbInvite";
	final String FB_IS_LOGINED = "fbIsLogined";
	final String FB_LOGOUT = "fbLogout";
	
	final String SHOW_LOADING = "Show LoadingProgress";
	final String EVENTLOG = "EventLog";
	final String NETTYPE = "GetNetworkType";
	final String START_NET_LISTENER = "RegisterNetworkListener";
	final String STOP_NET_LISTENER = "UnRegisterNetworkListener";
	
	final String GVOICE_INIT = "Init GVoice";
	final String GVOICE_SETMODE_REALTIME = "GV SetMode Realtime(0)";
	final String GVOICE_SETMODE_MESSAGE = "GV SetMode Message(1)";
	final String GVOICE_SETMODE_TRANSLATION = "GV SetMode Translation(2)";
	final String GVOICE_START_RECORD = "GV Start Record (1,2)";
	final String GVOICE_CANCEL_RECORD = "GV Cancel Record (1,2)";
	final String GVOICE_FINISH_RECORD = "GV Finish Record (1,2)";
	final String GVOICE_PLAY_RECORD = "GV Play Record (1,2)";
	final String GVOICE_STOP_RECORD = "GV Stop Record (1,2)";
	final String GVOICE_SPEECH_TO_TEXT = "GV SpeechToText (2)";
	final String GVOICE_JOIN_TEAM_ROOM = "GV Join TeamRoom (0)";
	final String GVOICE_JOIN_NATIONAL_ROOM_HOST = "GV Join NationalRoom Host (0)";
	final String GVOICE_JOIN_NATIONAL_ROOM_LISTEN = "GV Join NationalRoom Listen (0)";
	final String GVOICE_OPEN_MIC = "GV Open Mic (0)";
	final String GVOICE_CLOSE_MIC = "GV Close Mic (0)";
	final String GVOICE_OPEN_SPEAKER = "GV Open Speaker (0)";
	final String GVOICE_CLOSE_SPEAKER = "GV Close Speaker (0)";
	final String GVOICE_QUIT_ROOM = "GV Quit Room (0)";
	
	final String EXIT = "Exit Example";
	
	/**
	 * Always this activity; used as the Context for the toast and the telephony service lookups,
	 * including from the inner classes.
	 */
	private Activity m_Activity;
	/**
	 * Menu order follows this array, with the no-op placeholder first; a label left out here can
	 * never be dispatched even if a case exists for it.
	 */
	private final String[] api_list = {SELECT_FUNCTION, OPEN_STORE_COMMENT, GET_DEVICEID,
									   GAMESTART, LOGIN, AUTO_LOGIN, LOGOUT, 
									   FIRSTVIEW, FIRSTVIEW_PATCHED, FIRSTVIEW_LOGINED,
									   PAYRULE_VIEW, AGREE_VIEW, WEBVIEW, FLOATING_BALL, IS_FLOAT_BALL, PAY_PREPARE_VIEW,
									   IAP_START, IAP_FINISH, IAP_RETRY, 
									   WEBPAY_START, WEBPAY_FINISH, WEBPAY_RETRY, WEBPAY_PAYCHECK, 
									   FRIDAY_STORE_START, FRIDAY_STORE_FINISH,
									   LOCALPUSH, SHOW_PUSHDATA, LOCALPUSH_CLEAR, ENABLE_PUSH, DISABLE_PUSH, IS_PUSH_ENABLE,
									   FB_INVITE, FB_IS_LOGINED, FB_LOGOUT,
									   SHOW_LOADING, EVENTLOG, NETTYPE, START_NET_LISTENER, STOP_NET_LISTENER,
									   GVOICE_INIT, GVOICE_SETMODE_REALTIME, GVOICE_SETMODE_MESSAGE, GVOICE_SETMODE_TRANSLATION,
									   GVOICE_START_RECORD, GVOICE_CANCEL_RECORD, GVOICE_FINISH_RECORD, GVOICE_PLAY_RECORD,
									   GVOICE_STOP_RECORD, GVOICE_SPEECH_TO_TEXT, GVOICE_JOIN_TEAM_ROOM,
									   GVOICE_JOIN_NATIONAL_ROOM_HOST, GVOICE_JOIN_NATIONAL_ROOM_LISTEN,
									   GVOICE_OPEN_MIC, GVOICE_CLOSE_MIC, GVOICE_OPEN_SPEAKER, GVOICE_CLOSE_SPEAKER,
									   GVOICE_QUIT_ROOM,
									   EXIT
									   };
	
	/**
	 * Last mobile signal level read by CPhoneStateListener and reused by NetworkStateReceiver; it
	 * stays 0 until the listener has updated it once, and keeps its old value if a read fails.
	 */
	int m_nMobileSignalStrength = 0;
	/**
	 * Both fields are null while not registered; the register and unregister methods rely on that
	 * to avoid registering twice or unregistering something never registered.
	 */
	NetworkStateReceiver m_NetTypeReceiver;
	CPhoneStateListener m_PhoneStateListener;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content, so these calls
		// have to stay ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
		WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		m_Activity = this;
		
		List<String> apiList = new ArrayList<String>();   
		for (int i = 0; i < api_list.length; i++) {
			apiList.add(api_list[i]);
        }
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.style_spinner_dropdown, apiList);  
		adapter.setDropDownViewResource(R.layout.style_spinner);
		spinner = findViewById(R.id.spinner1);
	    spinner.setAdapter(adapter);
	    // A Spinner normally reports its initial selection after layout, which dispatches the
	    // placeholder at index 0 and therefore does nothing.
	    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	        @Override  
	        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {  
	        	// Passes the parent rather than the position because dispatch is by the selected
	        	// item's text.
	        	api_call_sample(parent);
	        }  
	  
	        @Override  
	        public void onNothingSelected(AdapterView<?> parent) {  
	        }  
	    });
	    
	    m_result = findViewById(R.id.tv1);
	    m_result.setText("Show result here");
		
	    m_mgr = new XLSDKMgr();
	    // Both arguments are this activity, which is also the onCallBack implementation.
	    m_mgr.Inits(this, this);
	    GVoiceSDK.Init(this, m_result);
	}

	/**
	 * Builds one message from the type and the signal, e.g. type 1 and signal 3 give "network
	 * state change!\n type: 1 signal: 3". It writes the message to the result view when that view
	 * exists and always shows it as a short toast.
	 */
	void getNetworkState(int _nType, int _nSignal){
		String kMsg = String.format("network state change!\n type: %d signal: %d", _nType, _nSignal);
		if(m_result != null)
			m_result.setText(kMsg);
		Toast.makeText(m_Activity, kMsg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Can be called repeatedly: each part is created and registered only while its field is null,
	 * so a second RegisterNetworkListener selection adds nothing.
	 */
	public void onRegisterNetworkReceiver(){
		if(m_NetTypeReceiver == null){
			m_NetTypeReceiver = new NetworkStateReceiver();
			IntentFilter filter = new IntentFilter();
			// Connectivity changes and wifi RSSI changes both trigger
			// NetworkStateReceiver.onReceive.
			filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			filter.addAction("android.net.wifi.RSSI_CHANGED");//wifi signal change
			registerReceiver(m_NetTypeReceiver, filter);
		}
		
		if(m_PhoneStateListener == null){
			m_PhoneStateListener = new CPhoneStateListener();
			TelephonyManager tlm = (TelephonyManager) m_Activity.getSystemService(TELEPHONY_SERVICE);
			// Subscribes only to signal strength changes, which feed m_nMobileSignalStrength.
			tlm.listen(m_PhoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		}
	}
	
	/**
	 * Undoes onRegisterNetworkReceiver part by part and clears each field. It can then run from
	 * both the menu and onDestroy without calling unregisterReceiver twice, which Android rejects
	 * with IllegalArgumentException, and a later register creates fresh objects.
	 */
	public void onUnregisterNetworkReceiver(){
		if(m_NetTypeReceiver != null){
			unregisterReceiver(m_NetTypeReceiver);
			m_NetTypeReceiver = null;
		}
		if(m_PhoneStateListener != null){
			TelephonyManager tlm = (TelephonyManager) m_Activity.getSystemService(TELEPHONY_SERVICE);
			// LISTEN_NONE stops all events for this listener.
			tlm.listen(m_PhoneStateListener, PhoneStateListener.LISTEN_NONE);
			m_PhoneStateListener = null;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded after the framework call so the manager sees every activity result.
		m_mgr.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onPause() {
		super.onPause();
		m_mgr.onPause();
		GVoiceSDK.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		m_mgr.onResume();
		GVoiceSDK.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy(); 
		// Keeps the receiver and phone listener from outliving the activity; runs before the
		// manager's own teardown.
		onUnregisterNetworkReceiver();
		m_mgr.onDestroy(m_Activity);
	}
    // gVoice for permission 
	@Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		GVoiceSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

	/**
	 * Dispatch goes by label text rather than index, so reordering api_list does not change
	 * behaviour; the placeholder, or any text without a case, does nothing.
	 */
	public void api_call_sample(AdapterView<?> _parent) {
		 switch (_parent.getSelectedItem().toString()) {
		 	case SELECT_FUNCTION:
		 		break;
		 	case OPEN_STORE_COMMENT:
		 		m_mgr.openStoreComment();
		 		break;
		 	case GET_DEVICEID:
		 		m_result.setText("DeviceID : "+m_mgr.getDeviceID());
		 		break;
		 	case GAMESTART:
		 		// Sample argument values; the fourth is read from XlAccountAPI.GetWorldName at
		 		// call time.
		 		m_mgr.OnCallGameStart("166000", "55", "1010", XlAccountAPI.GetWorldName());
		 		break;
		 	case LOGIN:
		 		m_mgr.OnLogin();
		 		break;
		 	case AUTO_LOGIN:
		 		m_mgr.OnAutoLogin();
		 		break;
		 	case LOGOUT:
		 		m_mgr.OnLogout();
		 		// The text is set right after the call returns, without waiting for any callback.
		 		m_result.setText("User Logout");
		 		break;
		 	case FIRSTVIEW:
		 		m_mgr.FirstView();
		 		break;
		 	case FIRSTVIEW_PATCHED:
		 		m_mgr.FirstViewPatched();
		 		break;
		 	case FIRSTVIEW_LOGINED:
		 		m_mgr.FirstViewLogined();
		 		break;
		 	case PAYRULE_VIEW:
		 		m_mgr.OnShowPayRuleView();
		 		break;
		 	case AGREE_VIEW:
		 		m_mgr.OnShowAgreeView();
		 		break;
		 	case WEBVIEW:
		 		m_mgr.OpenWebView("https://www.google.com.tw/");
		 		break;
		 	case FLOATING_BALL:
		 		m_mgr.ShowFloatingBall(1, 0);
		 		break;
		 	case IS_FLOAT_BALL:
		 		// Boolean queries answer synchronously, so the view is updated in place; the push
		 		// and FB checks below work the same way.
		 		if(m_mgr.IsFloatingBallShow()) m_result.setText("FloatBall Enable");
		 		else m_result.setText("FloatBall Disable");
		 		break;
		 	case PAY_PREPARE_VIEW:
		 		m_mgr.OnShowAgeView("xlstore", "com.dalrovel.ar.tw.pay_f7_30", "0");
		 		break;
		 	case IAP_START:
		 		m_mgr.IAP_OrderStart("com.dalrovel.xlsdksample.gem30", "456");
		 		break;
		 	case IAP_FINISH:
		 		m_mgr.IAP_OrderFinish("com.dalrovel.xlsdksample.gem30", "456");
		 		break;
		 	case IAP_RETRY:
		 		m_mgr.IAP_OrderRetry();
		 		break;
		 	case WEBPAY_START:
		 		m_mgr.Web_OrderStart("ProductName", "com.dalrovel.ar.tw.pay_f7_30", "456");
		 		break;
		 	case WEBPAY_FINISH:
		 		m_mgr.Web_OrderFinish("com.dalrovel.ar.tw.pay_f7_30", "456");
		 		break;
		 	case WEBPAY_RETRY:
		 		m_mgr.Web_OrderRetry();
		 		break;
		 	case WEBPAY_PAYCHECK:
		 		m_mgr.Web_OrderVerify();
		 		break;
		 	case FRIDAY_STORE_START:
		 		m_mgr.FridayStore_OrderStart("_kProductName", 0, "_kProductID", "_kPayload");
		 		break;
		 	case FRIDAY_STORE_FINISH:
		 		m_mgr.FridayStore_OrderFinish("_kProductID", "_kPayload");
		 		break;
		 	case LOCALPUSH:
		 		// Target time in whole epoch seconds five seconds from now, as a string; e.g.
		 		// 1000123 ms gives 1000 + 5 = "1005".
		 		String ts = Long.toString(System.currentTimeMillis()/1000 + 5);
		 		// The first argument 1 is the same value LOCALPUSH_CLEAR later passes to
		 		// LocalPushClear.
		 		m_mgr.LocalPushAdd(1, "_kTitle","_kContent", ts, false);
		 		Timestamp nowts = new Timestamp(System.currentTimeMillis());
		 		// Timestamp.toString gives yyyy-mm-dd hh:mm:ss.fffffffff; its first 19 characters
		 		// keep the current time to whole seconds, for comparison with when the push
		 		// arrives.
		 		String NowTime = nowts.toString().substring(0, 19);
		 		m_result.setText("NowTime : "+NowTime);
		 		break;
		 	case SHOW_PUSHDATA :
		 		m_mgr.ShowPushData();
		 		// Only a pointer text is shown; the push data is not read back here.
		 		m_result.setText("check logcat");
		 		break;
		 	case LOCALPUSH_CLEAR:
		 		m_mgr.LocalPushClear(1);
		 		break;
		 	case ENABLE_PUSH:
		 		m_mgr.OnEnablePush();
		 		break;
		 	case DISABLE_PUSH:
		 		m_mgr.OnDisablePush();
		 		break;
		 	case IS_PUSH_ENABLE:
		 		if(m_mgr.IsPushEnable()) m_result.setText("LocalPush Enable");
		 		else m_result.setText("LocalPush Disable");
		 		break;
		 	case FB_INVITE:
		 		m_mgr.SendFBInvite("Testing");
		 		break;
		 	case FB_IS_LOGINED:
		 		if(m_mgr.IsFBLogined()) m_result.setText("Facebook Login");
		 		else m_result.setText("Facebook Logout");
		 		break;
		 	case FB_LOGOUT:
		 		m_mgr.FBLogout();
		 		break;
		 	case SHOW_LOADING:
		 		m_mgr.ShowLoadingProgress("Loading");
		 		// Created in the selection callback on the main thread, so both runnables run
		 		// there. Both delays count from this moment, so the message changes at 2 s and the
		 		// progress hides at 4 s, not 6 s.
		 		final Handler handler = new Handler();
		 		handler.postDelayed(new Runnable() {
					public void run() {
		 				m_mgr.SetLoadingProgressMsg("Loading ...");
					}
				}, 2000);
		 		handler.postDelayed(new Runnable() {
					public void run() {
		 				m_mgr.HideLoadingProgress();
					}
				}, 4000);
		 		break;
		 	case EVENTLOG:
		 		// No SDK call is made for this entry.
		 		m_result.setText("Please refer to api interface");
		 		break;
		 	case NETTYPE:
		 		m_result.setText("NetworkType: "+m_mgr.getNetworkType());
		 		break;
		 	case START_NET_LISTENER:
		 		// From here until STOP_NET_LISTENER or onDestroy, network changes are reported
		 		// through getNetworkState.
		 		onRegisterNetworkReceiver();
		 		break;
		 	case STOP_NET_LISTENER:
		 		onUnregisterNetworkReceiver();
		 		break;
		 	case GVOICE_INIT:
		 		GVoiceSDK.InitGVoice("");
		 		break;
		 	case GVOICE_SETMODE_REALTIME:
		 		// The mode numbers match the labels; the parenthesised numbers on the record, play
		 		// and room labels show which modes each action is listed under.
		 		GVoiceSDK.SetMode(0);
		 		break;
		 	case GVOICE_SETMODE_MESSAGE:
		 		GVoiceSDK.SetMode(1);
		 		break;
		 	case GVOICE_SETMODE_TRANSLATION:
		 		GVoiceSDK.SetMode(2);
		 		break;
		 	case GVOICE_START_RECORD:
		 		GVoiceSDK.StartRecord();
		 		break;
		 	case GVOICE_CANCEL_RECORD:
		 		GVoiceSDK.CancelRecord();
		 		break;
		 	case GVOICE_FINISH_RECORD:
		 		GVoiceSDK.FinishRecord();
		 		break;
		 	case GVOICE_PLAY_RECORD:
		 		GVoiceSDK.playRecord();
		 		break;
		 	case GVOICE_STOP_RECORD:
		 		GVoiceSDK.StopPlay();
		 		break;
		 	case GVOICE_SPEECH_TO_TEXT:
		 		GVoiceSDK.SpeechToText(0);
		 		break;
		 	case GVOICE_JOIN_TEAM_ROOM:
		 		GVoiceSDK.JoinTeamRoom("gvoice");
		 		break;
		 	case GVOICE_JOIN_NATIONAL_ROOM_HOST:
		 		// The host and listen entries differ only in the second argument, 1 or 2; the same
		 		// room name is used by JoinTeamRoom and QuitRoom.
		 		GVoiceSDK.JoinNationalRoom("gvoice", 1);
		 		break;
		 	case GVOICE_JOIN_NATIONAL_ROOM_LISTEN:
		 		GVoiceSDK.JoinNationalRoom("gvoice", 2);
		 		break;
		 	case GVOICE_OPEN_MIC:
		 		GVoiceSDK.OpenMic();
		 		break;
		 	case GVOICE_CLOSE_MIC:
		 		GVoiceSDK.CloseMic();
		 		break;
		 	case GVOICE_OPEN_SPEAKER:
		 		GVoiceSDK.OpenSpeaker();
		 		break;
		 	case GVOICE_CLOSE_SPEAKER:
		 		GVoiceSDK.CloseSpeaker();
		 		break;
		 	case GVOICE_QUIT_ROOM:
		 		GVoiceSDK.QuitRoom("gvoice");
		 		break;
		 	case EXIT:
		 		// Finishing the activity leads to onDestroy and its listener cleanup.
		 		this.finish();
		 		break;
		 }
	}
	
	@Override
	public void NotifyPauseCB() {
	}
	@Override
	public void NotifyResumeCB() {
	}
	@Override
	public void GetGameStartCB(String _kAccountID, String _kCharacterID, String _kServerID, String _kServerName) {
		// This callback and those below only write their arguments into m_result, replacing what
		// was shown; failure and result messages appear unchanged.
		m_result.setText("m_AccountID : "+_kAccountID+
						 "\nm_CharacterID : "+_kCharacterID+
						 "\nm_ServerID : "+_kServerID+
						 "\nm_ServerName : "+_kServerName);
	}
	@Override
	public void GetLoginDataCB(String _kid, String _ktoken) {
		m_result.setText("ID : "+_kid+"\nToken : "+_ktoken);
	}
	@Override
	public void FirstViewFinishCB(String _kGroup, int _nCloseCmd) {
		m_result.setText("First View Finish : "+_kGroup+"\ncmd : "+_nCloseCmd);
	}
	@Override
	public void AgreeViewOKCB() {
		m_result.setText("Agree View Ok");
	}
	@Override
	public void AgeViewQuotaCB(String _kQuota, String _kOrderKey) {
		m_result.setText("Quota : "+_kQuota+"\nOrderKey : "+_kOrderKey);
	}
	@Override
	public void FloatBallHideCB() {
		m_result.setText("FloatBall Hide");
	}
	@Override
	public void IAPPurchaseSuccessCB(String _kReceipt, String _kPayload) {
		m_result.setText("IAP Purchase Success. receipt : "+_kReceipt+"\n\npayload : "+_kPayload);
	}
	@Override
	public void IAPPurchaseFailCB(String _kMsg) {
		m_result.setText(_kMsg);
	}
	@Override
	public void IAPConsumeSuccessCB(String _kPayload) {
		m_result.setText("IAP Consume Success. payload : "+_kPayload);
	}
	@Override
	public void IAPConsumeFailCB(String _kMsg) {
		m_result.setText(_kMsg);
	}
	@Override
	public void IAPPurchaseCheckReceiptCB(String _kResult) {
		m_result.setText(_kResult);
	}
	@Override
	public void GetFBInviteDataCB(String _kdata) {
		m_result.setText(_kdata);
	}
	@Override
	public void GetFBLoginedCB(String _kevent) {
		m_result.setText(_kevent);
	}
	
	@Override
	public void GetFBLogoutCB() {
		m_result.setText("FBLogout");
	}
	
	/**
	 * A non-static inner class, so it reads m_mgr and m_nMobileSignalStrength of the enclosing
	 * activity.
	 */
	private class NetworkStateReceiver extends BroadcastReceiver {
		@Override  
	    public void onReceive(Context context, Intent intent) {
			// The type is fetched from the manager on every broadcast, not taken from the intent.
			int nType = m_mgr.getNetworkType();
			switch(nType)
			{
				// Type 1 asks the manager for getWifiNetworkSignalLevel; types 2 to 4 reuse the
				// cached level, e.g. type 3 reports 0 until the first signal event; any other type
				// reports 0.
				case 1 :
				{
					getNetworkState(nType, m_mgr.getWifiNetworkSignalLevel());
					break;
				}
				case 2 :
				case 3 :
				case 4 :
					getNetworkState(nType, m_nMobileSignalStrength);
					break;
				default :
					getNetworkState(nType, 0);
					break;
			}		
		}
	}
	
	/**
	 * Only types 2 to 4 update the cache and report; for any other type the event is ignored.
	 */
	private class CPhoneStateListener extends PhoneStateListener{
		@Override
    	public void onSignalStrengthsChanged(SignalStrength signalStrength){
			super.onSignalStrengthsChanged(signalStrength);
			int nType = m_mgr.getNetworkType();
			switch(nType)
			{
				case 2:
				case 3:
				case 4:
					// getLevel is looked up reflectively
			       	try {
						// getDeclaredMethod searches only the runtime class itself, not its
						// superclasses; a failure here or in invoke is logged and leaves the
						// previous cached level.
						Method method = signalStrength.getClass().getDeclaredMethod("getLevel");
						m_nMobileSignalStrength = (Integer) method.invoke(signalStrength);
					} 
			    	catch (Exception e){
			    		Log.e("CPhoneStateListener", e.toString());
			    	}
					// Reported whether or not the read succeeded.
					getNetworkState(nType, m_nMobileSignalStrength);
			        break;
				default :
					break;
			}
		}
	};
}
