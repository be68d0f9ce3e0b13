/*
 * Starts the app's launch activity under Robolectric and takes the intent it hands on through
 * nextActivity. It then starts that activity too and prints each screen's class name followed by
 * the text of every TextView in its view tree. Each screen is started before its tree is printed.
 */
package com.norsadex.footballfanclubs.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The app's start (README): prints what the splash and the screen it opens show. */
public class Launcher extends AppTest {

    @Test
    public void run() throws Exception {
        Activity splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Intent next = nextActivity();
        print(splash.getWindow().getDecorView());
        print(start(next).getWindow().getDecorView());
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // The activity class is loaded from the name in the intent's component. asSubclass throws
        // ClassCastException if that class is not an Activity.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println(screen.getSimpleName() + ":");
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void print(View view) {
        if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // The walk is depth first, so text prints in layout order; a view that is not a ViewGroup
        // ends the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
