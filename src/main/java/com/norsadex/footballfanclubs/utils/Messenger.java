/*
 * Shows short toasts through one lazily created instance bound to the application context, so
 * callers need no activity of their own.
 */
package com.norsadex.footballfanclubs.utils;

import android.content.Context;
import android.widget.Toast;

public class Messenger {
    private static Messenger instance;
    private final Context context;

    private Messenger(Context context) {
        // Holding the application context avoids keeping an activity alive.
        this.context = context.getApplicationContext();
    }

    public static synchronized Messenger getInstance(Context context) {
        if (instance == null) {
            instance = new Messenger(context);
        }
        return instance;
    }

    public void show(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
