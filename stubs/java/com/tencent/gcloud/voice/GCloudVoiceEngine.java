/*
 * Stand-in for Tencent's GCloudVoice engine (com.tencent.gcloud.voice), which no registry serves.
 * It plays the engine and its voice server in-process: answers that come later are queued and
 * reach the notify only inside Poll. Its microphone hears the text of the environment variable
 * GVOICE_MIC, or what setMicText gave; its server keeps uploaded recordings in memory.
 */
package com.tencent.gcloud.voice;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

public class GCloudVoiceEngine {
    /* Error codes of this stand-in */
    private static final int ERR_PARAM = 101;   // empty or unknown argument
    private static final int ERR_STATE = 102;   // not allowed in the present state
    private static final int ERR_MODE  = 103;   // not allowed in the present mode
    private static final int ERR_FILE  = 104;   // file missing or empty, or unknown file ID
    private static final int PLAY_DONE = 21;    // completion code of OnPlayRecordedFile
    private static final int PLAY_POLLS = 3;    // a playback lasts this many polls

    private static final GCloudVoiceEngine s_Instance = new GCloudVoiceEngine();
    private static String s_kMicText = null;

    private Context m_Context = null;
    private IGCloudVoiceNotify m_Notify = null;
    private boolean m_bAppInfo = false;
    private int m_nMode = 0;
    private String m_kRecordPath = null;
    private String m_kPlayPath = null;
    private int m_nPlayPolls = 0;
    private final List<Consumer<IGCloudVoiceNotify>> m_Results = new ArrayList<>();
    /* The stand-in server: recordings by file ID, and how many have joined each room */
    private final Map<String, byte[]> m_Files = new HashMap<>();
    private final Map<String, Integer> m_RoomJoins = new HashMap<>();
    private final Set<String> m_Rooms = new HashSet<>();

    public static GCloudVoiceEngine getInstance() {
        return s_Instance;
    }

    /* What the microphone hears from now on; null goes back to GVOICE_MIC. */
    public static void setMicText(String text) {
        s_kMicText = text;
    }

    public int init(Context context, Activity activity) {
        m_Context = context;
        return 0;
    }

    public int SetAppInfo(String appID, String appKey, String openID) {
        m_bAppInfo = !isEmpty(appID) && !isEmpty(appKey) && !isEmpty(openID);
        return m_bAppInfo ? 0 : ERR_PARAM;
    }

    public int Init() {
        return m_bAppInfo ? 0 : ERR_STATE;
    }

    public int SetNotify(IGCloudVoiceNotify notify) {
        m_Notify = notify;
        return 0;
    }

    /* Delivers the results queued before this call, in order. */
    public int Poll() {
        if (m_nPlayPolls > 0 && --m_nPlayPolls == 0) {
            String path = m_kPlayPath;
            m_Results.add(n -> n.OnPlayRecordedFile(PLAY_DONE, path));
        }
        List<Consumer<IGCloudVoiceNotify>> due = new ArrayList<>(m_Results);
        m_Results.clear();
        for (Consumer<IGCloudVoiceNotify> result : due) {
            if (m_Notify != null) {
                result.accept(m_Notify);
            }
        }
        return 0;
    }

    public int Pause() {
        return 0;
    }

    public int Resume() {
        return 0;
    }

    public int SetMode(int mode) {
        if (mode < 0 || mode > 2) {
            return ERR_PARAM;
        }
        m_nMode = mode;
        return 0;
    }

    public int ApplyMessageKey(int msTimeout) {
        m_Results.add(n -> n.OnApplyMessageKey(7));
        return 0;
    }

    public int StartRecording(String filePath) {
        if (m_nMode == 0) {
            return ERR_MODE;
        }
        if (m_kRecordPath != null) {
            return ERR_STATE;
        }
        if (!write(filePath, new byte[0])) {
            return ERR_FILE;
        }
        m_kRecordPath = filePath;
        return 0;
    }

    public int StopRecording() {
        if (m_kRecordPath == null) {
            return ERR_STATE;
        }
        String heard = s_kMicText != null ? s_kMicText : System.getenv("GVOICE_MIC");
        String path = m_kRecordPath;
        m_kRecordPath = null;
        byte[] data = (heard == null ? "" : heard).getBytes(StandardCharsets.UTF_8);
        return write(path, data) ? 0 : ERR_FILE;
    }

    public int UploadRecordedFile(String filePath, int msTimeout) {
        byte[] data = read(filePath);
        if (data.length == 0) {
            return ERR_FILE;
        }
        String fileID = "gvfile" + (m_Files.size() + 1);
        m_Files.put(fileID, data);
        m_Results.add(n -> n.OnUploadFile(11, filePath, fileID));
        return 0;
    }

    public int DownloadRecordedFile(String fileID, String downloadFilePath, int msTimeout) {
        byte[] data = m_Files.get(fileID);
        if (data == null || !write(downloadFilePath, data)) {
            return ERR_FILE;
        }
        m_Results.add(n -> n.OnDownloadFile(13, downloadFilePath, fileID));
        return 0;
    }

    public int PlayRecordedFile(String downloadFilePath) {
        if (read(downloadFilePath).length == 0) {
            return ERR_FILE;
        }
        m_kPlayPath = downloadFilePath;
        m_nPlayPolls = PLAY_POLLS;
        return 0;
    }

    public int StopPlayFile() {
        if (m_nPlayPolls == 0) {
            return ERR_STATE;
        }
        m_nPlayPolls = 0;
        return 0;
    }

    public int SpeechToText(String fileID, int msTimeout, int language) {
        byte[] data = m_Files.get(fileID);
        if (data == null) {
            return ERR_FILE;
        }
        String text = new String(data, StandardCharsets.UTF_8);
        m_Results.add(n -> n.OnSpeechToText(15, fileID, text));
        return 0;
    }

    public int JoinTeamRoom(String roomName, int msTimeout) {
        return joinRoom(roomName);
    }

    public int JoinNationalRoom(String roomName, int role, int msTimeout) {
        return joinRoom(roomName);
    }

    public int QuitRoom(String roomName, int msTimeout) {
        if (!m_Rooms.remove(roomName)) {
            return ERR_STATE;
        }
        m_Results.add(n -> n.OnQuitRoom(6, roomName));
        return 0;
    }

    public int OpenMic() {
        return inRoom();
    }

    public int CloseMic() {
        return inRoom();
    }

    public int OpenSpeaker() {
        return inRoom();
    }

    public int CloseSpeaker() {
        return inRoom();
    }

    private int joinRoom(String roomName) {
        if (m_nMode != 0) {
            return ERR_MODE;
        }
        if (!m_Rooms.add(roomName)) {
            return ERR_STATE;
        }
        int memberID = m_RoomJoins.merge(roomName, 1, Integer::sum);
        m_Results.add(n -> n.OnJoinRoom(1, roomName, memberID));
        return 0;
    }

    private int inRoom() {
        return m_Rooms.isEmpty() ? ERR_STATE : 0;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static byte[] read(String path) {
        try {
            return Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            return new byte[0];
        }
    }

    private static boolean write(String path, byte[] data) {
        try {
            Files.write(new File(path).toPath(), data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
