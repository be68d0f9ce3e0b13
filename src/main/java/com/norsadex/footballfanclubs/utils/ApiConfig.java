package com.norsadex.footballfanclubs.utils;

import android.os.Environment;

public class ApiConfig {
    /**
     * The game server; here the stand-in from stubs/server on this machine.
     */
    public static final String API_URL = "http://localhost:8765/api";
    /**
     * Where shared screenshots are saved.
     */
    public static final String IMAGE_DIR = Environment.getExternalStorageDirectory() + "/FootballFanClubs";
}
