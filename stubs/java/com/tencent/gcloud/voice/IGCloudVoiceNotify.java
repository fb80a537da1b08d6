/*
 * Stand-in for the notify interface of Tencent's GCloudVoice engine (com.tencent.gcloud.voice),
 * which no registry serves: the callbacks that the stand-in GCloudVoiceEngine makes inside Poll.
 */
package com.tencent.gcloud.voice;

public interface IGCloudVoiceNotify {
    void OnApplyMessageKey(int nCode);
    void OnUploadFile(int nCode, String kFilePath, String kFileID);
    void OnDownloadFile(int nCode, String kFilePath, String kFileID);
    void OnPlayRecordedFile(int nCode, String kFilePath);
    void OnSpeechToText(int completeCode, String reqID, String result);
    void OnJoinRoom(int nCode, String kRoomName, int nMemberID);
    void OnQuitRoom(int nCode, String kRoomName);
}
