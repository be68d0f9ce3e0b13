package com.norsadex.footballfanclubs.utils;

import android.os.Environment;

public class ApiConfig {
    // the game server: here the stand-in from stubs/server on this machine
    public static final String API_URL = "http://localhost:8765/api";
    /**
     * Resolved once, when the class loads, under external storage.
     */
    public static final String IMAGE_DIR = Environment.getExternalStorageDirectory() + "/FootballFanClubs";
}
