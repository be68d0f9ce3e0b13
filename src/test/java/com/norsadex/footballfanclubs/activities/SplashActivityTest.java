/*
 * Drives SplashActivity under Robolectric against the server, app, await and nextActivity
 * inherited from AppTest. It checks that a first start writes defaults and that a newer data
 * version is imported into categories and questions before MainActivity opens. It also checks that
 * an equal version skips the import, that an unreachable server gives an error dialog with retry
 * and exit, and that malformed answers leave version 0 and no categories.
 */
package com.norsadex.footballfanclubs.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norsadex.footballfanclubs.R;
import com.norsadex.footballfanclubs.database.CategoryDao;
import com.norsadex.footballfanclubs.database.QuestionDao;
import com.norsadex.footballfanclubs.dialogs.MessageDialog;
import com.norsadex.footballfanclubs.models.Category;
import com.norsadex.footballfanclubs.models.Question;
import com.norsadex.footballfanclubs.utils.AppSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class SplashActivityTest extends AppTest {

    /**
     * setup() creates, starts and resumes the activity, so the splash has begun its work before
     * this returns.
     */
    private static SplashActivity start() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private static MessageDialog awaitErrorDialog() throws Exception {
        // isShowing matters: in the bad-answers loop the latest dialog is still the dismissed one
        // from the last pass until the new one appears.
        await(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog && ShadowDialog.getLatestDialog().isShowing());
        return (MessageDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void firstStartWritesDefaultsOnce() {
        start();
        AppSettings settings = AppSettings.getInstance(app);
        assertEquals(100, settings.getCoins());
        assertEquals(1, settings.getUnlockedLevel());
        assertTrue(settings.isSoundEnabled() && settings.isMusicEnabled());
        // The second start must keep the 7 rather than reset coins to 100, so defaults are not
        // rewritten on every start.
        settings.setCoins(7);
        start();
        assertEquals(7, settings.getCoins());
    }

    @Test
    public void newVersionIsImportedThenMainOpens() throws Exception {
        List<Runnable> held = new ArrayList<>();
        // AsyncTasks are collected instead of run, so the import cannot finish while the first 100
        // ms of main-looper time pass.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        SplashActivity splash = start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        SeekBar bar = splash.findViewById(R.id.progress_loading);
        TextView text = splash.findViewById(R.id.tv_loading);
        // The label must read "Loading… N%" with N equal to the bar's current progress.
        assertEquals("Loading… " + bar.getProgress() + "%", text.getText().toString());
        assertTrue(bar.getProgress() > 0);

        // The real executor is restored before the held tasks are released, so any AsyncTask
        // started after this point runs rather than being held.
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertEquals("Saving questions… 100%", text.getText().toString());
        assertEquals(1, AppSettings.getInstance(app).getDataVersion());
        // The second category must have position 2, and its second question must keep the answer
        // and an image URL on the local stub server.
        Category germany = CategoryDao.getInstance(app).getAll().get(1);
        assertEquals(2, germany.getPosition());
        Question second = QuestionDao.getInstance(app).getByCategory(germany.getId()).get(1);
        assertEquals("Schalke04", second.getAnswer());
        assertEquals("http://localhost:8765/images/germany/2.png", second.getImageUrl());
    }

    @Test
    public void sameVersionOpensMainWithoutImport() throws Exception {
        // A stored version equal to the one the import test stores (1) must open MainActivity
        // without writing any category.
        AppSettings.getInstance(app).setDataVersion(1);
        start();
        assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertTrue(CategoryDao.getInstance(app).getAll().isEmpty());
    }

    @Test
    public void unreachableServerShowsErrorWhoseRetryLoadsAgainAndExitCloses() throws Exception {
        // With the server stopped the request fails. Positive (retry) must lead to a second error
        // dialog, back must not finish the splash meanwhile, and Negative (exit) finishes it.
        server.stop();
        SplashActivity splash = start();
        awaitErrorDialog().findViewById(R.id.myTextViewPositive).performClick();
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
        awaitErrorDialog().findViewById(R.id.myTextViewNegative).performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void badAnswersShowErrorAndStoreNoVersion() throws Exception {
        // Four faulty answers are tried: an empty answer (the stub then sends an empty "data"
        // string), a version of 0, an empty list, and items missing their fields. Each must show
        // the error dialog and store neither a version nor any category.
        for (String answer : new String[]{"", "{ver: 0}", "{ver: 2, data_list: []}", "{ver: 2, data_list: [{items: [{}]}, {}]}"}) {
            server.data = answer;
            start();
            awaitErrorDialog().dismiss();
            assertEquals(0, AppSettings.getInstance(app).getDataVersion());
            assertTrue(CategoryDao.getInstance(app).getAll().isEmpty());
        }
    }
}
