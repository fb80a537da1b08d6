/* Stand-in for the GCloudVoice native library: empty, so that System.loadLibrary("GCloudVoice") loads. */
