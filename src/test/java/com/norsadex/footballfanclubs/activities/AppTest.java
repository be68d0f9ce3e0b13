/*
 * Shared base for Robolectric tests of the app. Before each test it clears the static singletons
 * and starts a GameServer, which is stopped after the test. Helpers then drive the app from
 * SplashActivity to MainActivity to GameActivity, waiting on background work by idling the main
 * looper.
 */
package com.norsadex.footballfanclubs.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norsadex.footballfanclubs.database.CategoryDao;
import com.norsadex.footballfanclubs.database.QuestionDao;
import com.norsadex.footballfanclubs.utils.AppSettings;
import com.norsadex.footballfanclubs.utils.CoinManager;
import com.norsadex.footballfanclubs.utils.Messenger;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    GameServer server;
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // Static instances would otherwise survive between tests, holding an earlier test's
        // application, database and settings.
        for (Class<?> type : new Class<?>[]{AppSettings.class, CoinManager.class, Messenger.class, CategoryDao.class, QuestionDao.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        server = new GameServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    // idles the main looper until the condition holds, while background work runs
    static void await(Callable<Boolean> condition) throws Exception {
        // Polls every 5 ms for up to 10 seconds; each idle runs main-thread posts such as
        // AsyncTask results.
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(5)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    Intent nextActivity() throws Exception {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it consumes.
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    MainActivity openMain() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        return Robolectric.buildActivity(MainActivity.class, nextActivity()).setup().get();
    }

    static ListView list(MainActivity main) {
        // MainActivity sets a bare ListView as its content, so it is the first child of the
        // content frame.
        return (ListView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
    }

    GameActivity openQuiz() throws Exception {
        // Row 0 is the first category, which is open at the default unlocked level.
        list(openMain()).performItemClick(null, 0, 0);
        return Robolectric.buildActivity(GameActivity.class, nextActivity()).setup().get();
    }
}
