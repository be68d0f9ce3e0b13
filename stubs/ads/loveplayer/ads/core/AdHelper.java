// Stand-in for the ad library's banner helper: there is no banner; its pause and resume are logged.
package loveplayer.ads.core;

import android.content.Context;
import android.util.Log;

public class AdHelper {
    private static AdHelper instance;

    public static synchronized AdHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AdHelper();
        }
        return instance;
    }

    public void pause() {
        Log.i("AdHelper", "banner paused");
    }

    public void resume() {
        Log.i("AdHelper", "banner resumed");
    }
}
