/*
 * Receives GCloud voice SDK result callbacks, logs each one, and turns selected result codes into
 * events passed to GVoiceSDK.CGVCallback. Each forwarding handler maps one specific completion
 * code to 0 and passes any other code through unchanged. Handlers read and write static fields on
 * GVoiceSDK (room type, record ID, download path, pending mode), so those fields must hold the
 * right values before the matching SDK operation completes. A successful upload hands the file ID
 * to StartPlay, a successful download triggers playRecord, and an applied message key triggers
 * setMode.
 */
package com.dalrovel.sdk.ibridge;

import android.util.Log;

import com.tencent.gcloud.voice.IGCloudVoiceNotify;

class GVoiceNotify implements IGCloudVoiceNotify {

	private final static String TAG = "GVoiceNotify";

    public GVoiceNotify() {}

    public void OnJoinRoom(int nCode, String kRoomName, int nMemberID)
    {
        String Result = "Result of OnJoinRoom: \nCode: " + nCode +
                "\nRoom name: " + kRoomName + "\nMember ID: " + nMemberID + "\n";
        Log.d(TAG, Result);

        String kCallback = GVoiceSDK.EVENT_JoinNationalRoom;
        // A room type of 1 selects the team-room event; any other value reports the national-room
        // event.
        if (GVoiceSDK.m_nRoomType == 1) // team room.
            kCallback = GVoiceSDK.EVENT_JoinTeamRoom;

        // Success is reported as code 0 with the member ID as text, e.g. member 5 gives "5"; a
        // failure forwards the raw code with an empty string.
        if (nCode == 1) // joined the room successfully
            GVoiceSDK.CGVCallback(kCallback, 0, "" + nMemberID);
        else
            GVoiceSDK.CGVCallback(kCallback, nCode, "");
    }

    public void OnQuitRoom(int nCode, String kRoomName)
    {
        String Result = "Result of OnQuitRoom: \nCode: " +
                nCode + "\nRoom name: " + kRoomName + "\n";
        Log.d(TAG, Result);

        // Code 6 counts as success here and is reported as 0.
        if (nCode == 6) // left the room successfully
            GVoiceSDK.CGVCallback(GVoiceSDK.EVENT_QuitRoom, 0, "");
        else GVoiceSDK.CGVCallback(GVoiceSDK.EVENT_QuitRoom, nCode, "");
    }

    /**
     * Only logged; no event is forwarded.
     */
    public void OnRoleChanged(int nCode, String kRoomName, int nMemberID, int nRole)
    {
        String Result = "Result of OnRoleChanged: \n" +
                "arg0: " + nCode + "\narg1: " + kRoomName + "\narg2: " + nMemberID + "\narg3: " + nRole;
        Log.d(TAG, Result);
    }

    public void OnStatusUpdate(int nStatus, String roomName, int memberid)
    {
        String Result = "Result of OnStatusUpdate: \nStatus: " +
                        nStatus + "\nRoom name: " + roomName + "\nMember ID: " + memberid + "\n";
        Log.d(TAG, Result);
    }

    /**
     * Only the member count is logged.
     */
    public void OnMemberVoice(int[] MembersCount, int nMembers)
    {
        String Result = "Result of OnMemberVoice: \nCount: " +
                nMembers + "\n";
        Log.d(TAG, Result);
    }

    public void OnUploadFile(int nCode, String kFilePath, String kFileID)
    {
        String Result = "Result of OnUploadFile: \nCode: " + nCode +
                "\nfile path: " + kFilePath + "\nfile ID: " + kFileID + "\n";
        Log.d(TAG, Result);

        if (nCode == 11) // upload finished
        {
            // The ID is stored before the callback so a listener reading m_kRecordID already sees
            // the new value.
            GVoiceSDK.m_kRecordID = kFileID;
            GVoiceSDK.CGVCallback(GVoiceSDK.EVENT_FinishRecord, 0, GVoiceSDK.m_kRecordID);
            GVoiceSDK.StartPlay(kFileID);
        }
        else
        {
            GVoiceSDK.CGVCallback(GVoiceSDK.EVENT_FinishRecord, nCode, "");
        }
    }

    public void OnDownloadFile(int nCode, String kFilePath, String kFileID)
    {
        String Result = "Result of OnDownloadFile: \nCode: " + nCode +
                "\nfile path: " + kFilePath + "\nfile ID: " + kFileID + "\n";
        Log.d(TAG, Result);

        if (nCode == 13) // download finished
        {
            // playRecord takes no arguments, so these two static fields are how it gets the file
            // to play.
            GVoiceSDK.m_kRecordID = kFileID;
            GVoiceSDK.m_kDownloadPath = kFilePath;
            GVoiceSDK.playRecord();
        }
        else GVoiceSDK.CGVCallback(GVoiceSDK.EVENT_DownloadRecord, nCode, "");
    }

	/**
	 * 播放录音完成回调
	 * @param nCode 调用结果
	 * @param kFilePath 录音文件路径
	 */
	public void OnPlayRecordedFile(int nCode, String kFilePath)
	{
		String Result = "Play Finish! code: " + nCode;
		Log.d(TAG, Result);

        // Reports 0 whatever nCode is.
        GVoiceSDK.CGVCallback(GVoiceSDK.EVENT_StopPlay, 0, "");
    }

    // 音频接口
    /**
     * 语音数据回调
     * @param soundData 语音输入数据
     */
    public void OnRecording(char[] soundData, int soundDataLen)
    {
    }

    public void OnApplyMessageKey(int nCode){
        String Result = "Get Message Key. completeCode: " + nCode;
        Log.d(TAG, Result);

        // m_nModeTemp must be set before the key is requested, because it is applied with setMode
        // on code 7 and echoed on both paths.
        if (nCode == 7) // message key applied
        {
            GVoiceSDK.setMode(GVoiceSDK.m_nModeTemp);
            GVoiceSDK.CGVCallback(GVoiceSDK.EVENT_SetMode, 0, "" + GVoiceSDK.m_nModeTemp);
        }
        else
        {
            GVoiceSDK.CGVCallback(GVoiceSDK.EVENT_SetMode, nCode, "" + GVoiceSDK.m_nModeTemp);
        }
    }

	public void OnStreamSpeechToText(int completeCode, int reqID, String result)
    {

    }
	public void OnSpeechToText(int completeCode, String reqID, String result)
	{
		String Result = "Result of OnSpeechToText: \nCode: " + completeCode +
				"\nfileID: " + reqID + "\nresult: " + result + "\n";
		Log.d(TAG, Result);

		if (completeCode == 15) // speech-to-text succeeded
		{
			GVoiceSDK.CGVCallback(GVoiceSDK.EVENT_SpeechToText, 0, result);
		}
		else
		{
			// On failure the request ID is sent instead of text, so the caller can tell which
			// request failed.
			GVoiceSDK.CGVCallback(GVoiceSDK.EVENT_SpeechToText, completeCode, reqID);
		}
	}
}
