/*
 * Connects a host Activity to the GCloudVoice engine through static state, and reports outcomes as
 * an event name, a return code and a data string through CGVCallback, which logs them and mirrors
 * them to an optional TextView. Callers must run Init first, which reads the URL, app id and key
 * from string resources and stores the Activity. Next comes InitGVoice, which checks runtime
 * permissions and, once they are granted (directly or through onRequestPermissionsResult), builds
 * the engine in initGvoice and starts a 500 ms poll. SetMode then chooses real-time (0), Message
 * (1) or Translation (2) mode. Each public operation is gated by the permission flag, the engine
 * flag and the matching mode.
 */
package com.dalrovel.sdk.ibridge;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.TextView;

import com.tencent.gcloud.voice.GCloudVoiceEngine;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/* TENCENT SPEECH SDK JNI BRIDGE */
public class GVoiceSDK {
    /* Define */
    private static final String TAG    = "GVoiceSDK";
    /**
     * Message id that handleMessage turns into a call to the engine's Poll.
     */
    private static final int    MSG_TASK = 1;
    /**
     * Milliseconds, used both as the first delay and as the repeat interval of the poll timer.
     */
    private static final int POLL_PERIOD = 500;
 
    /**
     * Event names passed as the first argument of CGVCallback, so a receiver can tell which
     * operation a return code belongs to.
     */
    public static final String EVENT_Init               = "Init";
    public static final String EVENT_SetMode            = "SetMode";
    public static final String EVENT_StartRecord        = "StartRecord";
    public static final String EVENT_CancelRecord       = "CancelRecord";
    public static final String EVENT_FinishRecord       = "FinishRecord";
    public static final String EVENT_UploadRecord       = "UploadRecord";
    public static final String EVENT_StartPlay          = "StartPlay";
    public static final String EVENT_StopPlay           = "StopPlay";
    public static final String EVENT_SpeechToText       = "SpeechToText";
    public static final String EVENT_DownloadRecord     = "DownloadRecord";
    public static final String EVENT_JoinTeamRoom       = "JoinTeamRoom";
    public static final String EVENT_JoinNationalRoom   = "JoinNationalRoom";
    public static final String EVENT_QuitRoom           = "QuitRoom";
    public static final String EVENT_OpenMic            = "OpenMic";
    public static final String EVENT_CloseMic           = "CloseMic";
    public static final String EVENT_OpenSpeaker        = "OpenSpeaker";
    public static final String EVENT_CloseSpeaker       = "CloseSpeaker";
    
 
    /* Static */
    static TextView m_TextView = null;
   
    /* Member */
    private static Activity     m_MainAC = null;
    /**
     * Becomes true only when initGvoice reaches its end without an error return, and false again
     * when the user presses OK on the permission dialog. PermissionCheck gates every public
     * operation on it.
     */
    private static boolean      m_bPermissionCheck = false;
    /**
     * Set once the engine is initialised, the notifier is registered and polling has started;
     * isEngineInit reads it.
     */
    private static boolean      m_bEngineInit= false;
    private static GCloudVoiceEngine m_GvoiceEngine = null;
    private static GVoiceNotify m_GvoiceNotify = null;
    /**
     * Filled by Init from string resources. All three of these must be non-empty for Init to store
     * the Activity.
     */
    private static String       m_kURL = "";
    private static String       m_kAppID = "";
    private static String       m_kAppKey = "";
    /**
     * The default open id is the class-load time in milliseconds as a decimal string. InitGVoice
     * replaces it when it is given a non-empty id.
     */
    private static String       m_kOpenID = Long.toString(System.currentTimeMillis());
    /**
     * Empty until Init succeeds; then it holds the absolute path of the recording file in the
     * app's files directory.
     */
    private static String       m_kRecordPath = "";
    public static String       m_kDownloadPath = "";
    /**
     * Read by getRecordID for SpeechToText. Nothing in this class assigns it; it is public so it
     * can be set from elsewhere.
     */
    public static String       m_kRecordID = "";
    /**
     * Timeout in milliseconds, passed to every engine call that takes one.
     */
    private static int		    m_nTimeOutms = 10000;
    /**
     * 0 means real-time, 1 Message and 2 Translation. isOffLineMode and isRealTimeMode read it
     * through getMode.
     */
    private static int			m_nEngineMode = 0;
    private static int  		m_nErrno = 0;
    /**
     * Holds the mode that applyMsgKey asked for while the message-key request is pending. This
     * class does not copy it into m_nEngineMode.
     */
    static int                  m_nModeTemp = 0;
    /**
     * Set to 1 when a team-room join request is accepted and to 0 for a national room.
     */
    static int                  m_nRoomType = 0;

    /**
     * The no-argument Handler binds to the Looper of the thread that runs this static initializer.
     * handleMessage, and so Poll, therefore run on that thread, and that thread needs a Looper.
     */
    private static Handler m_MsgHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                case MSG_TASK:
                    // Guards against ticks that arrive while the field is null, for example after
                    // a failed initGvoice reset it.
                    if(m_GvoiceEngine != null){
                        m_GvoiceEngine.Poll();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /* JNI INIT and CALLBACK */
    public static void LoadCppLibrary() {
        // Must run before any engine call. Init calls it each time; a repeat load in the same
        // class loader returns without error.
        System.loadLibrary("GCloudVoice");
    }

    public static void CInit() {
    }

    /**
     * Example: CGVCallback("SetMode", 0, "0") logs and shows "event: SetMode return: 0 data:0".
     */
    public static void CGVCallback(String _kEvent, int _nReturn, String _kData){
        String msg = String.format("event: %s return: %d data:%s", _kEvent, _nReturn, _kData);
        Log.d(GVoiceSDK.TAG, msg);
        showText(msg);
    }

    /* Mirrors a status text to the text view, when Init was given one. */
    private static void showText(String msg) {
        if (m_TextView != null){
            m_TextView.setText(msg);
        }
    }

    /* Tencent Speech Engine Poll Task */
    private static void poll() {

        // The task only posts a message, so Poll runs on the handler's thread instead of the timer
        // thread.
        final TimerTask pollTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = m_MsgHandler.obtainMessage();
                msg.what = MSG_TASK;
                m_MsgHandler.sendMessage(msg);
            }
        };

        // A daemon timer, so it does not keep the process alive. initGvoice reaches poll only
        // right after it has set up a new engine.
        Timer pollTimer = new Timer(true);
        pollTimer.schedule(pollTask, POLL_PERIOD, POLL_PERIOD);

    }

    /**
     * Links the request in checkPermissionGranted to onRequestPermissionsResult. The value comes
     * from the class object's hash, so it stays fixed for the life of the process.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS = GVoiceSDK.class.hashCode();
    /**
     * The four permissions that InitGVoice passes to checkPermissionGranted.
     */
    static String [] RequirePermissionList = new String[] {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE,
    };

    /**
     * Stops at the first denied permission, requests the whole list and returns; initGvoice then
     * waits for onRequestPermissionsResult. When nothing is denied, initGvoice runs at once.
     */
    static void checkPermissionGranted(Activity _ac, String ...permissions) {
        String msg = "";

        // The branch below checks the same VERSION_CODES.M as this block, so it is always true
        // here and the error dialog path after it is never taken.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(_ac, permission) == PackageManager.PERMISSION_DENIED) {
                    msg = permission + " Denied! Need User grant permission.";
                    Log.e(GVoiceSDK.TAG, msg);

                    // ask permission
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    {
                        // Passes every permission, not only the denied one, so grantResults in the
                        // callback lines up with the whole list.
                        ActivityCompat.requestPermissions(_ac, permissions, REQUEST_CODE_ASK_PERMISSIONS);
                    }
                    else {
                        onPermissionErrorDialog();
                    }

                    return;
                }
            }

            Log.d(GVoiceSDK.TAG, _ac.getLocalClassName() + " All permission granted!");
            initGvoice();
        }
        else
        {
            // Runtime permissions are not needed below API 23
            initGvoice();
        }
    }

    /**
     * The host Activity must forward its own onRequestPermissionsResult here. Results with other
     * request codes are ignored.
     */
    public static void onRequestPermissionsResult(int requestCode,
                                                  String[] permissions,
                                                  int[] grantResults) {

        if(requestCode == REQUEST_CODE_ASK_PERMISSIONS)
        {
            boolean bAllPass = true;
            int i = 0;

            // Stops at the first result that is not granted, leaving i at its index. Example:
            // results {GRANTED, DENIED, ...} give i = 1, so permissions[1] is logged. An empty
            // grantResults array leaves bAllPass true, and initGvoice runs.
            for (i = 0; i < grantResults.length; i++){
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED){
                    bAllPass = false;
                    break;
                }
            }

            if (bAllPass){
                initGvoice();
            }
            else {
                String msg = permissions[i] + " Denied by User! ";
                Log.e(GVoiceSDK.TAG, msg);
                onPermissionErrorDialog();
            }
        }
    }

    static void onPermissionErrorDialog()
    {

        // Nothing is shown unless Init stored the Activity.
        if (m_MainAC != null) {

            String msg = "Please agree permissions to use functions!";

            // The string resource x_permission_msg can replace the default text. getIdentifier
            // returns 0 when it is absent, and then the English default stays.
            int nResID = m_MainAC.getResources().getIdentifier("x_permission_msg", "string", m_MainAC.getPackageName());

            if (nResID != 0) {
                msg = m_MainAC.getResources().getString(nResID);
            }

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(m_MainAC);
            // The dialog is not cancelable, so it closes only through OK, which clears
            // m_bPermissionCheck. Public operations then fail until InitGVoice is run again.
            alertDialog.setCancelable(false);
            alertDialog.setTitle("");
            alertDialog.setMessage(msg);

            alertDialog
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {
                            m_bPermissionCheck = false;
                        }
                    }).show();
        }

    }

    /* CONFIGURATION */
    public static void Init(Activity _ac, TextView _tv){

        // Stored before the configuration check, so status text is mirrored even when Init fails.
        m_TextView = _tv;
        LoadCppLibrary();

        // The resource is looked up by name, so the host app only has to define gvoice_url. A
        // missing resource leaves the previous value, which starts empty.
        int nResID = _ac.getResources().getIdentifier("gvoice_url", "string", _ac.getPackageName());
        if(nResID != 0) {
            m_kURL = _ac.getResources().getString(nResID);
        }

        nResID = _ac.getResources().getIdentifier("gvoice_appid", "string", _ac.getPackageName());
        if(nResID != 0) {
            m_kAppID = _ac.getResources().getString(nResID);
        }

        nResID = _ac.getResources().getIdentifier("gvoice_appkey", "string", _ac.getPackageName());
        if(nResID != 0) {
            m_kAppKey = _ac.getResources().getString(nResID);
        }

        Log.d(GVoiceSDK.TAG, String.format("gvoice url: %s appid: %s", m_kURL, m_kAppID));

        // The Activity is stored only when all three values are present. Without it, InitGVoice,
        // initGvoice and the permission dialog do nothing.
        if (!m_kURL.isEmpty() && !m_kAppID.isEmpty() && !m_kAppKey.isEmpty()) {
            m_MainAC = _ac;

            // local files for recorded and downloaded voice
            File recordingFile = new File(_ac.getFilesDir(), "xl_gv_recording.dat");
            File downloadFile  = new File(_ac.getFilesDir(), "xl_gv_download.dat");

            // getFilesDir is the app's private storage. Recording and playback always reuse these
            // two fixed files, so each new one overwrites the last.
            m_kRecordPath = recordingFile.getAbsolutePath();
            m_kDownloadPath = downloadFile.getAbsolutePath();

            Log.d(TAG, String.format(" RecordPath: %s\n DownloadPath: %s", m_kRecordPath, m_kDownloadPath));

            CInit();
            Log.d(TAG, "GVoiceSDK Inited");
        }
        else{
            Log.d(TAG, "GVoiceSDK init fail. Check URL, APPID, APPKEY is set correctly.");
        }
    }

    /**
     * Builds the engine only when none exists. Each setup step returns a code; a nonzero one
     * resets the field, reports Init with that code and returns, so a later call starts over.
     */
    public static void initGvoice(){
        if (m_MainAC != null){

            if (m_GvoiceEngine == null){
                m_GvoiceEngine = GCloudVoiceEngine.getInstance();
                // The engine receives both the application context and the Activity.
                m_GvoiceEngine.init(m_MainAC.getApplicationContext(), m_MainAC);
                // App info, including the current open id, must be set before the engine's Init.
                m_nErrno = m_GvoiceEngine.SetAppInfo(m_kAppID, m_kAppKey, m_kOpenID);

                if(m_nErrno != 0)
                {
                    m_GvoiceEngine = null;
                    CGVCallback(EVENT_Init, m_nErrno, "");
                    return;
                }
                m_nErrno = m_GvoiceEngine.Init();
                if(m_nErrno != 0)
                {
                    m_GvoiceEngine = null;
                    CGVCallback(EVENT_Init, m_nErrno, "");
                    return;
                }
                // The notifier is created and registered only when none exists. If SetNotify
                // fails, both fields are cleared.
                if(m_GvoiceNotify == null) {
                    m_GvoiceNotify = new GVoiceNotify();

                    m_nErrno = m_GvoiceEngine.SetNotify(m_GvoiceNotify);
                    if (m_nErrno != 0) {
                        m_GvoiceEngine = null;
                        m_GvoiceNotify = null;
                        CGVCallback(EVENT_Init, m_nErrno, "");
                        return;
                    }
                }

                // Polling starts only after the engine and notifier are ready.
                poll();

                m_bEngineInit = true;
            }

            // Also reached when the engine already existed. A repeat InitGVoice after the
            // permission dialog sets the flag again this way and reports Init success.
            m_bPermissionCheck = true;
            CGVCallback(EVENT_Init, 0, "");
        }
    }

    /* Activity Override*/
    public static void onPause(){

        Log.d(GVoiceSDK.TAG, "onPause");

        // The host should call this from its own onPause. It does nothing before the engine
        // exists.
        if (m_GvoiceEngine != null) {
            m_GvoiceEngine.Pause();
        }
    }

    public static void onResume(){

        Log.d(GVoiceSDK.TAG, "onResume");

        if (m_GvoiceEngine != null) {
            m_GvoiceEngine.Resume();
        }
    }

    /* Pre-Operate Check */
    private static boolean isEngineInit() {

        // Only logs and shows a hint; callers decide what to do with the false result.
        if (m_bEngineInit == false) {
            String msg = "GVoice Engine init fail! Run InitialGV first.";
            Log.d(GVoiceSDK.TAG, msg);
            showText(msg);
        }

        return m_bEngineInit;
    }

    private static boolean PermissionCheck() {

        if (m_bPermissionCheck == false) {
            String msg = "Permission fail! User check or run InitialGV again.";
            Log.d(GVoiceSDK.TAG, msg);
            showText(msg);
        }

        return m_bPermissionCheck;
    }

    /**
     * ApplyMessageKey returns at once; 0 means the request was accepted and the result arrives
     * later. Example: applyMsgKey(2) with ret 5 reports "event: SetMode return: 5 data:2".
     */
    private static void applyMsgKey(int _nModeTemp){
        if( isEngineInit() )
        {
            int ret = m_GvoiceEngine.ApplyMessageKey(m_nTimeOutms);
            if (ret == 0)
            {
                String msg = "Waiting server apply the message key";
                Log.d(GVoiceSDK.TAG, msg);
                showText(msg);

                m_nModeTemp = _nModeTemp;
            }
            else
            {
                Log.d(GVoiceSDK.TAG, "Apply message key Failure" + " and the error code is " + ret);
                CGVCallback(EVENT_SetMode, ret, "" + _nModeTemp);
            }
        }
    }

    static void setMode(int _nMode) {
        // In this class only SetMode's real-time case calls this, with 0.
        m_nEngineMode = _nMode;
    }

    static int getMode() {
        return m_nEngineMode;
    }

    static boolean isOffLineMode(){
        boolean isOk = false;

        // Example: mode 0 falls to default, shows the hint and returns false. Modes 1 and 2 return
        // true.
        switch (getMode()){
            case 1: // Message
            case 2: // Translate
                isOk = true;
                break;
            default:{
                String msg = "Engine mode is RealTime(0)! setMode Message(1) or Translation(2) first.";
                Log.d(GVoiceSDK.TAG, msg);
                showText(msg);
            }
            break;
        }

        return isOk;
    }

    static boolean isRealTimeMode(){
        boolean isOk = false;

        // Any mode other than 0, including 1 and 2, returns false with a hint.
        switch (getMode()){
            case 0: // RealTime
                isOk = true;
                break;
            default:{
                String msg = "Engine mode is Offline! setMode RealTime(0) first.";
                Log.d(GVoiceSDK.TAG, msg);
                showText(msg);
            }
            break;
        }

        return isOk;
    }

    /* Private Off-Line Engine For Message and Translate Mode */

    private static void uploadRecord()
    {
        // Expects the engine to exist; FinishRecord calls it only after its guards pass. On
        // success it only logs, and failure is reported as UploadRecord.
        int  ret = m_GvoiceEngine.UploadRecordedFile(m_kRecordPath, m_nTimeOutms);

        if (ret == 0)
        {
            Log.d(GVoiceSDK.TAG, "Upload voice Success!\n");
        }
        else
        {
            Log.d(GVoiceSDK.TAG, "Upload voice Failure" + " and the error code is " + ret);
            CGVCallback(EVENT_UploadRecord, ret, "");
        }
    }

    public static String getRecordID(){
        return m_kRecordID;
    }

    private static void downloadRecord(String _kFileID)
    {
        // Downloads the file id into the single download path and reports DownloadRecord only on
        // failure.
        int ret = m_GvoiceEngine.DownloadRecordedFile(_kFileID, m_kDownloadPath, m_nTimeOutms);

        if (ret == 0)
        {
            Log.d(GVoiceSDK.TAG, "Download recorded Success! FileID is: " + _kFileID);

        }
        else
        {
            Log.d(GVoiceSDK.TAG, "Download recorded Failure" + " and the error code is: " + ret + " FileID is: " + _kFileID);
            CGVCallback(EVENT_DownloadRecord, ret, "");
        }
    }

    public static void playRecord(){
        // Has no guards, so the engine must already exist. StartPlay is always reported with the
        // return code, whether it succeeds or fails.
        int ret = m_GvoiceEngine.PlayRecordedFile(m_kDownloadPath);

        if(ret == 0){
            Log.d(GVoiceSDK.TAG, "Play Record Success!");
        }
        else{
            Log.d(GVoiceSDK.TAG, "Play Record Failure" + " and the error code is " + ret);
        }

        CGVCallback(EVENT_StartPlay, ret, "");
    }

    /*---------------------------------------------*/
    /* PUBLIC INTERFACE */

    /* Initial GVoice */
    public static void InitGVoice(String _kOpenID){

        // Does nothing unless Init succeeded and stored the Activity.
        if (m_MainAC != null) {
            // init id
            if (_kOpenID != null && !_kOpenID.isEmpty()) {
                m_kOpenID = _kOpenID;
            }

            // permission check and init
            checkPermissionGranted(m_MainAC, RequirePermissionList);
        }
    }

    /* Set Mode */
    public static void SetMode(int _nMode) {
        if(isEngineInit())
        {
            // switch offline and real-time mode
            switch(_nMode)
            {
                case 0:			// RealTime Mode
                    // Only real-time mode records the mode and reports at once. For 1 and 2 the
                    // engine's SetMode result is ignored and applyMsgKey reports only on failure.
                    m_nErrno = m_GvoiceEngine.SetMode(0);
                    setMode(0);
                    CGVCallback(EVENT_SetMode, m_nErrno, "0");
                    break;

                case 1:			// Message Mode
                    m_GvoiceEngine.SetMode(1);
                    applyMsgKey(1);
                    break;

                case 2:			// Translation Mode
                    m_GvoiceEngine.SetMode(2);
                    applyMsgKey(2);
                    break;
            }
        }
    }

    /* Start Record Voice*/
    public static void StartRecord(){
        // The checks short-circuit with &&, so only the first failing check shows its hint.
        if( PermissionCheck() && isEngineInit() && isOffLineMode()) {
            int  ret = m_GvoiceEngine.StartRecording(m_kRecordPath);
            if (ret == 0) {
                Log.d(GVoiceSDK.TAG, "Start Record Success and Record path is: " + m_kRecordPath);
            }
            else{
                Log.d(GVoiceSDK.TAG, "Start Record Failure and the error code is " + ret);
            }

            CGVCallback(EVENT_StartRecord, ret, "");
        }
     }

    /* Stop Record Voice */
    public static void CancelRecord(){
        if( PermissionCheck() && isEngineInit()&& isOffLineMode() ){
            // Uses the same engine call as FinishRecord. The difference is that this always
            // reports CancelRecord and never uploads.
            int  ret = m_GvoiceEngine.StopRecording();
            if(ret == 0){
                Log.d(GVoiceSDK.TAG, "Cancel RecordRecordss!");
            }
            else{
                Log.d(GVoiceSDK.TAG, "Cancel Record Failure" + " and the error code is " + ret);
            }
            CGVCallback(EVENT_CancelRecord, ret, "");
        }
    }

    /* Finish Record */
    public static void FinishRecord(){
        if(PermissionCheck() && isEngineInit() && isOffLineMode()){
            int  ret = m_GvoiceEngine.StopRecording();
            if(ret == 0){
                Log.d(GVoiceSDK.TAG, "Finish to Stop Record.");
                showText("Finish to Stop Record.");
                // Runs only after recording stops with 0; the upload reports its own failure.
                uploadRecord();
            }
            else{
                Log.d(GVoiceSDK.TAG, "Finish Record Failure and the error code is " + ret);
                CGVCallback(EVENT_FinishRecord, ret, "");
            }
        }
    }

    public static void StartPlay(String _kFileID){
        if( PermissionCheck() && isEngineInit() && isOffLineMode() )
        {
            // Only starts the download; this method sends no StartPlay event. Playback itself is
            // in playRecord.
            downloadRecord(_kFileID);
        }
    }

    public static void StopPlay(){
        if( PermissionCheck() && isEngineInit() && isOffLineMode() ){
            int ret = m_GvoiceEngine.StopPlayFile();
            if(ret == 0){
                Log.d(GVoiceSDK.TAG, "Stop play Record Success!");
            }
            else{
                Log.d(GVoiceSDK.TAG, "Stop play Failure" + " and the error code is " + ret);
            }

            CGVCallback(EVENT_StopPlay, ret, "");
        }
    }

    public static void SpeechToText(int _nLanguage){
        if( PermissionCheck() && isEngineInit() && isOffLineMode() ){
            // Converts the recording named by m_kRecordID, not a path. The language value is
            // passed through unchanged.
            int  ret = m_GvoiceEngine.SpeechToText(getRecordID(), m_nTimeOutms, _nLanguage);
            if (ret == 0) {
                Log.d(GVoiceSDK.TAG, "Waiting Server return Speech to text result.");
                showText("Waiting Server return Speech to text result.");
            }
            else {
                Log.d(GVoiceSDK.TAG, "Speech to text" + " and the error code is " + ret);
                CGVCallback(EVENT_SpeechToText, ret, "");
            }
        }
    }

    /* REALTIME OPERATOR */


    public static void JoinTeamRoom(String _kRoomName) {

        if (PermissionCheck() && isEngineInit() && isRealTimeMode()) {
            // A 0 return means the request was accepted, and the join finishes later. m_nRoomType
            // is updated before that.
            int ret = m_GvoiceEngine.JoinTeamRoom(_kRoomName, m_nTimeOutms);
            if (ret == 0) {
                m_nRoomType = 1;
                Log.d(GVoiceSDK.TAG, "Waiting Join team room: " + _kRoomName );
                showText("Waiting Join team room: " + _kRoomName);
            } else {
                Log.d(GVoiceSDK.TAG, "Join team room Failure. The error code is: " + ret);
                CGVCallback(EVENT_JoinTeamRoom, ret, "");
            }
        }

    }

    public static void JoinNationalRoom(String _kRoomName, int _nRole) {

        if (PermissionCheck() && isEngineInit() && isRealTimeMode()) {
            // The role value is passed to the engine unchanged.
            int ret = m_GvoiceEngine.JoinNationalRoom(_kRoomName, _nRole, m_nTimeOutms);
            if (ret == 0) {
                m_nRoomType = 0;
                Log.d(GVoiceSDK.TAG, "Waiting Join national room: " + _kRoomName);
                showText("Waiting Join national room: " + _kRoomName);
            }
            else {
                Log.d(GVoiceSDK.TAG, "Join national room Failure. The error code is: " + ret);
                CGVCallback(EVENT_JoinNationalRoom, ret, "");
            }
        }

    }

    public static void QuitRoom(String _kRoomName) {

        if (PermissionCheck() && isEngineInit() && isRealTimeMode()) {
            // Quitting leaves m_nRoomType as it was.
            int ret = m_GvoiceEngine.QuitRoom(_kRoomName, m_nTimeOutms);
            if (ret == 0) {
                Log.d(GVoiceSDK.TAG, "Waiting Quit room: " + _kRoomName);
                showText("Waiting Quit room: " + _kRoomName);
            }
            else {
                Log.d(GVoiceSDK.TAG, "Quit room Failure. The error code is: " + ret);
                CGVCallback(EVENT_QuitRoom, ret, "");
            }
        }
    }

    public static void OpenMic(){
        if (PermissionCheck() && isEngineInit() && isRealTimeMode()) {
            // The mic and speaker methods always report their event, on success and on failure
            // alike.
            int  ret = m_GvoiceEngine.OpenMic();
            if (ret == 0) {
                Log.d(GVoiceSDK.TAG, "Open mic Success. The result is: " + ret);
            }
            else {
                Log.d(GVoiceSDK.TAG, "Open mic Failure. The error code is: " + ret);
            }

            CGVCallback(EVENT_OpenMic, ret, "");
        }
    }

    public static void CloseMic(){
        if (PermissionCheck() && isEngineInit() && isRealTimeMode()) {
            int ret = m_GvoiceEngine.CloseMic();
            if(ret == 0){
                Log.d(GVoiceSDK.TAG, "Close mic Success. The result is: " + ret);
            }
            else{
                Log.d(GVoiceSDK.TAG, "Close mic Failure. The error code is: " + ret);
            }

            CGVCallback(EVENT_CloseMic, ret, "");
        }
    }

    public static void OpenSpeaker(){
        if (PermissionCheck() && isEngineInit() && isRealTimeMode()) {
            int ret = m_GvoiceEngine.OpenSpeaker();
            if (ret == 0) {
                Log.d(GVoiceSDK.TAG, "Open speaker Success. The result is: " + ret);
            }
            else {
                Log.d(GVoiceSDK.TAG, "Open speaker Failure. The error code is: " + ret);
            }
            CGVCallback(EVENT_OpenSpeaker, ret, "");
        }
    }

    public static void CloseSpeaker() {
        if (PermissionCheck() && isEngineInit() && isRealTimeMode()) {
            int ret = m_GvoiceEngine.CloseSpeaker();
            if (ret == 0) {
                Log.d(GVoiceSDK.TAG, "Close speaker Success. The result is " + ret);
            }
            else {
                Log.d(GVoiceSDK.TAG, "Close speaker Failure. The error code is: " + ret);
            }
            CGVCallback(EVENT_CloseSpeaker, ret, "");
        }
    }
}
