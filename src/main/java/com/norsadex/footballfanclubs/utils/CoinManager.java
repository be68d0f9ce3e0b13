/*
 * Plays short game sounds from one SoundPool shared through a lazily created instance; play makes
 * a sound only when both the runtime enabled flag and the stored sound setting are on.
 */
package com.norsadex.footballfanclubs.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.norsadex.footballfanclubs.R;

public class CoinManager {
    public enum CoinType {CLICK, CORRECT, ADD_COIN}

    private static CoinManager instance;
    private final AppSettings settings;
    private final SoundPool soundPool;
    private final int[] sounds;
    /**
     * Starts false, so nothing plays until setEnabled(true).
     */
    private boolean enabled;

    private CoinManager(Context context) {
        settings = AppSettings.getInstance(context);
        soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        // Array order must match CoinType order, since play indexes by ordinal.
        sounds = new int[]{soundPool.load(context, R.raw.click, 1), soundPool.load(context, R.raw.correct, 1),
                soundPool.load(context, R.raw.add_coin, 1)};
    }

    public static synchronized CoinManager getInstance(Context context) {
        if (instance == null) {
            instance = new CoinManager(context.getApplicationContext());
        }
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void play(int loop, CoinType type) {
        if (enabled && settings.isSoundEnabled()) {
            // loop passes straight to SoundPool, where 0 plays the sound once.
            soundPool.play(sounds[type.ordinal()], 1, 1, 1, loop, 1);
        }
    }
}
