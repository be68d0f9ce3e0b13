// Stand-in for the ad library's share dialog: offers the file through the system's chooser.
package loveplayer.ads.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class ShareDialog {
    public enum ShareType {IMAGE}

    private final Context context;
    private final String path;

    public ShareDialog(Context context, ShareType type, String path) {
        this.context = context;
        this.path = path;
    }

    public void show() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        context.startActivity(Intent.createChooser(send, null));
    }
}
