/*
 * Stand-in for the ad library's rewarded-video manager, which the app can't have: no ad network.
 * load() makes a video ready at once; show() opens, rewards and closes a loaded one, and fails
 * when none is loaded.
 */
package loveplayer.ads.core;

import android.content.Context;

public class AdManager {
    public interface Listener {
        void onAdClosed();

        void onRewarded(int reason, String msg);

        void onAdOpened();

        void onAdFailed();
    }

    private static AdManager instance;
    private Listener listener;
    private boolean loaded;

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void load() {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            listener.onAdFailed();
            return;
        }
        loaded = false;
        listener.onAdOpened();
        listener.onRewarded(0, "video watched");
        listener.onAdClosed();
    }
}
