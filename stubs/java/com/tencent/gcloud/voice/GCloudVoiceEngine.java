/*
 * Stand-in for the GCloudVoice engine (com.tencent.gcloud.voice), which no registry serves.
 */
package com.tencent.gcloud.voice;

import android.app.Activity;
import android.content.Context;

public class GCloudVoiceEngine {
    private static final GCloudVoiceEngine s_Instance = new GCloudVoiceEngine();

    public static GCloudVoiceEngine getInstance() { return s_Instance; }
    public int init(Context context, Activity activity) { return 0; }
    public int SetAppInfo(String appID, String appKey, String openID) { return 0; }
    public int Init() { return 0; }
    public int SetNotify(IGCloudVoiceNotify notify) { return 0; }
    public int Poll() { return 0; }
    public int Pause() { return 0; }
    public int Resume() { return 0; }
    public int SetMode(int mode) { return 0; }
    public int ApplyMessageKey(int msTimeout) { return 0; }
    public int StartRecording(String filePath) { return 0; }
    public int StopRecording() { return 0; }
    public int UploadRecordedFile(String filePath, int msTimeout) { return 0; }
    public int DownloadRecordedFile(String fileID, String downloadFilePath, int msTimeout) { return 0; }
    public int PlayRecordedFile(String downloadFilePath) { return 0; }
    public int StopPlayFile() { return 0; }
    public int SpeechToText(String fileID, int msTimeout, int language) { return 0; }
    public int JoinTeamRoom(String roomName, int msTimeout) { return 0; }
    public int JoinNationalRoom(String roomName, int role, int msTimeout) { return 0; }
    public int QuitRoom(String roomName, int msTimeout) { return 0; }
    public int OpenMic() { return 0; }
    public int CloseMic() { return 0; }
    public int OpenSpeaker() { return 0; }
    public int CloseSpeaker() { return 0; }
}
