/*
 * Offers a watch button, enabled only when open is told a video is ready, and a close button;
 * every click goes to the listener with the button id, and a watch click first asks AdManager to
 * show. The dialog never dismisses itself, leaving that to the listener.
 */
package com.norsadex.footballfanclubs.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.norsadex.footballfanclubs.R;
import com.norsadex.footballfanclubs.listeners.ButtonListener;

import loveplayer.ads.core.AdManager;

public class CoinShopDialog extends Dialog implements View.OnClickListener {
    private final ButtonListener listener;

    public CoinShopDialog(Context context, ButtonListener listener) {
        super(context);
        this.listener = listener;
        setContentView(R.layout.dialog_coin_shop);
        findViewById(R.id.btn_watch).setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);
    }

    public void open(boolean videoReady) {
        findViewById(R.id.btn_watch).setEnabled(videoReady);
        show();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_watch) {
            AdManager.getInstance(getContext()).show();
        }
        listener.onButtonClick(view.getId());
    }
}
