// Stand-in for the ad library's rewarded videos: one loads at once; shown, it opens, rewards, closes.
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
