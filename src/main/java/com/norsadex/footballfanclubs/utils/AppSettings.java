/*
 * Wraps the private "settings" SharedPreferences in one lazily created instance with typed getters
 * and setters, each getter supplying a default for a missing key. Setters use apply, which updates
 * memory at once and writes to disk in the background, so a read right after a set sees the new
 * value.
 */
package com.norsadex.footballfanclubs.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSettings {
    private static AppSettings instance;
    private final SharedPreferences prefs;

    private AppSettings(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * The first caller's context decides, and only its application context is kept.
     */
    public static synchronized AppSettings getInstance(Context context) {
        if (instance == null) {
            instance = new AppSettings(context);
        }
        return instance;
    }

    public boolean isInitialized() {
        return prefs.getBoolean("initialized", false);
    }

    public void setInitialized(boolean initialized) {
        prefs.edit().putBoolean("initialized", initialized).apply();
    }

    public int getCoins() {
        return prefs.getInt("coins", 0);
    }

    public void setCoins(int coins) {
        prefs.edit().putInt("coins", coins).apply();
    }

    /**
     * Default 0 leaves only categories at position 0 playable on a fresh install.
     */
    public int getUnlockedLevel() {
        return prefs.getInt("unlocked_level", 0);
    }

    public void setUnlockedLevel(int level) {
        prefs.edit().putInt("unlocked_level", level).apply();
    }

    /**
     * Sound and music both default to off.
     */
    public boolean isSoundEnabled() {
        return prefs.getBoolean("sound", false);
    }

    public void setSoundEnabled(boolean enabled) {
        prefs.edit().putBoolean("sound", enabled).apply();
    }

    public boolean isMusicEnabled() {
        return prefs.getBoolean("music", false);
    }

    public void setMusicEnabled(boolean enabled) {
        prefs.edit().putBoolean("music", enabled).apply();
    }

    public int getDataVersion() {
        return prefs.getInt("data_version", 0);
    }

    public void setDataVersion(int version) {
        prefs.edit().putInt("data_version", version).apply();
    }

    public void setLastBonusTime(long time) {
        prefs.edit().putLong("last_bonus_time", time).apply();
    }
}
