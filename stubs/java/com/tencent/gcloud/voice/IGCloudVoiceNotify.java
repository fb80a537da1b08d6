/*
 * Stand-in for the GCloudVoice engine's notify interface (com.tencent.gcloud.voice), which no registry serves.
 */
package com.tencent.gcloud.voice;

public interface IGCloudVoiceNotify {
}
