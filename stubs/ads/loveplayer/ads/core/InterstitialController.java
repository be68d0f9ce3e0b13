// Stand-in for the ad library's interstitials: show() reports one shown and dismissed at once.
package loveplayer.ads.core;

public class InterstitialController {
    public interface Listener {
        void onShow();

        void onDismiss();
    }

    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void show() {
        listener.onShow();
        listener.onDismiss();
    }
}
