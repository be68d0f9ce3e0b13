/*
 * Drives the quiz end to end against the GameServer data: locking in the main list, question moves
 * and images, answering and coin totals, unlocking, the coin shop, sound settings, link popups,
 * image sharing, offline handling and interstitials. The coin totals trace one rule set: a fresh
 * game starts at 100, a right answer pays 30 and a watched video pays 80.
 */
package com.norsadex.footballfanclubs.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.norsadex.footballfanclubs.R;
import com.norsadex.footballfanclubs.utils.ApiConfig;
import com.norsadex.footballfanclubs.utils.AppSettings;
import com.norsadex.footballfanclubs.utils.CoinManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class GameActivityTest extends AppTest {
    private static String title(GameActivity quiz) {
        return quiz.titleText.getText().toString();
    }

    // taps each letter on the first enabled key that shows it
    private static void type(GameActivity quiz, String letters) {
        for (char letter : letters.toCharArray()) {
            ArrayList<View> keys = new ArrayList<>();
            quiz.keyboardLayout.findViewsWithText(keys, String.valueOf(letter), View.FIND_VIEWS_WITH_TEXT);
            // get() throws when no enabled key shows the letter, failing the test; since a pressed
            // key is disabled, a repeated letter takes the next matching key.
            keys.stream().filter(View::isEnabled).findFirst().get().performClick();
        }
    }

    @Test
    public void mainListsCategoriesLockingThosePastTheUnlockedLevel() throws Exception {
        ListView list = list(openMain());
        // Default unlocked level 0 opens position 0 only, and no question is solved yet.
        assertEquals("Spain: 0/3", list.getItemAtPosition(0));
        assertEquals("Germany: 0/3 (locked)", list.getItemAtPosition(1));
        list.performItemClick(null, 1, 1);
        assertEquals(app.getString(R.string.level_locked), ShadowToast.getTextOfLatestToast());
        // A locked row only toasts and starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        list.performItemClick(null, 0, 0);
        assertEquals("Spain", shadowOf(app).getNextStartedActivity().getStringExtra("cat"));
    }

    @Test
    public void quizShowsQuestionWithImageAndMovesWrapping() throws Exception {
        GameActivity quiz = openQuiz();
        // The quiz opens at the first question because none is answered.
        assertTrue(title(quiz).contains("Bernabeu"));
        // The image arrives from a background download, so the test waits for it.
        await(() -> ((ImageView) quiz.findViewById(R.id.myImageViewQuestion)).getDrawable() != null);
        // Prev from index 0 wraps to the last question.
        quiz.prevButton.performClick();
        assertEquals("Which club plays at the Ramon Sanchez-Pizjuan?", title(quiz));
        quiz.nextButton.performClick();
        // Two nexts go from the last question to index 0, then to index 1.
        quiz.nextButton.performClick();
        assertTrue(title(quiz).contains("Barça"));
    }

    @Test
    public void rightAnswerPaysAndIsStoredWrongOneClears() throws Exception {
        GameActivity quiz = openQuiz();
        // An anagram of the answer fills all ten slots with letters the keyboard has, yet is
        // wrong, so the slots clear.
        type(quiz, "DIRDAMLAER");
        assertEquals(0, quiz.passLayout.getChildCount());
        type(quiz, "REALMADRID");
        // 100 at the start plus 30 for the answer.
        assertEquals("130", quiz.coinText.getText().toString());
        assertEquals(130, AppSettings.getInstance(app).getCoins());
        // a new quiz starts at the first unanswered question
        GameActivity again = Robolectric.buildActivity(GameActivity.class, quiz.getIntent()).setup().get();
        // Barça is the second question, so the answered flag survived into the new activity.
        assertTrue(title(again).contains("Barça"));
    }

    @Test
    public void solvingTheUnlockedCategoryUnlocksTheNext() throws Exception {
        GameActivity quiz = openQuiz();
        for (String answer : new String[]{"REALMADRID", "BARCELONA", "SEVILLA"}) {
            type(quiz, answer);
            // Moving on after each right answer lets the next answer be typed.
            quiz.nextButton.performClick();
        }
        // A fresh MainActivity rereads the counts and the raised unlocked level in onResume.
        ListView list = list(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals("Spain: 3/3", list.getItemAtPosition(0));
        assertEquals("Germany: 0/3", list.getItemAtPosition(1));
    }

    @Test
    public void coinShopOpensOnceAndItsVideoPaysEighty() throws Exception {
        GameActivity quiz = openQuiz();
        quiz.addCoinLayout.performClick();
        // A second tap must not open a second shop.
        quiz.addCoinLayout.performClick();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_watch).performClick();
        // 100 plus 80 for the video.
        assertEquals("180", quiz.coinText.getText().toString());
        type(quiz, "REALMADRID");
        // 180 plus 30 for the answer.
        assertEquals(210, AppSettings.getInstance(app).getCoins());
    }

    @Test
    public void settingsSwitchSoundWhichPlaysOnlyInFront() throws Exception {
        GameActivity quiz = openQuiz();
        Field field = CoinManager.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        // The private pool is read by reflection to check which sounds played.
        SoundPool sounds = (SoundPool) field.get(CoinManager.getInstance(app));
        quiz.settingsButton.performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        ((CompoundButton) settings.findViewById(R.id.switch_music)).setChecked(false);
        ((CompoundButton) settings.findViewById(R.id.switch_sound)).setChecked(false);
        assertFalse(AppSettings.getInstance(app).isMusicEnabled() || AppSettings.getInstance(app).isSoundEnabled());
        // Clearing lets each check see only the next press.
        shadowOf(sounds).clearPlayed();
        quiz.nextButton.performClick();
        // With sound off, the next button's click is silent.
        assertFalse(shadowOf(sounds).wasResourcePlayed(R.raw.click));
        ((CompoundButton) settings.findViewById(R.id.switch_sound)).setChecked(true);
        quiz.nextButton.performClick();
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.click));
        shadowOf(sounds).clearPlayed();
        // After onPause no click plays, even with sound on.
        quiz.onPause();
        quiz.nextButton.performClick();
        assertFalse(shadowOf(sounds).wasResourcePlayed(R.raw.click));
    }

    @Test
    public void wikiAndWebOpenTheLinksInAPopup() throws Exception {
        GameActivity quiz = openQuiz();
        quiz.findViewById(R.id.myImageButtonWiki).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        WebView web = popup.findViewById(R.id.web_wiki);
        // The first question's wiki link is loaded into the popup's WebView.
        assertEquals("https://en.wikipedia.org/wiki/Real_Madrid_CF", shadowOf(web).getLastLoadedUrl());
        popup.findViewById(R.id.btn_close).performClick();
        assertFalse(popup.isShowing());
        quiz.findViewById(R.id.myImageButtonWeb).performClick();
        web = ShadowDialog.getLatestDialog().findViewById(R.id.web_wiki);
        // The web button reuses the same WebView id for the question's site link.
        assertEquals("https://www.realmadrid.com", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void shareAsksForStorageThenSharesAJpeg() throws Exception {
        GameActivity quiz = openQuiz();
        View share = quiz.findViewById(R.id.myImageButtonShare);
        share.performClick();
        // The first tap asks for storage permission with request code 10101 instead of sharing.
        assertEquals(10101, shadowOf(quiz).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(shadowOf(quiz).getLastRequestedPermission().requestedPermissions);
        File folder = new File(ApiConfig.IMAGE_DIR);
        // Swapping the image folder for a plain file of the same name makes the save fail.
        assertTrue(folder.delete() && folder.createNewFile());
        share.performClick();
        assertEquals(app.getString(R.string.unsuccessful), ShadowToast.getTextOfLatestToast());

        // With the path free again, the share goes through.
        assertTrue(folder.delete());
        share.performClick();
        // The started intent wraps the send intent in EXTRA_INTENT.
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        File image = new File(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().substring(7));
        assertEquals(folder, image.getParentFile());
        // JPEG data opens with 0xFF 0xD8, so the second byte confirms the format.
        assertEquals((byte) 0xD8, Files.readAllBytes(image.toPath())[1]);
    }

    @Test
    public void offlineShowsNetworkDialogWhoseRetryStaysAndExitCloses() throws Exception {
        GameActivity quiz = openQuiz();
        // Removing the active network and broadcasting the change makes the activity react as if
        // offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> quiz.errorDialog.isShowing());
        quiz.errorDialog.findViewById(R.id.myTextViewPositive).performClick();
        // Retrying while still offline leaves the dialog showing.
        assertTrue(quiz.errorDialog.isShowing());
        quiz.errorDialog.findViewById(R.id.myTextViewNegative).performClick();
        // Exit finishes the activity.
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void everySecondBackShowsAnInterstitialPausingTheBanner() throws Exception {
        GameActivity quiz = openQuiz();
        quiz.onBackPressed();
        // One back press shows nothing.
        assertTrue(ShadowLog.getLogsForTag("AdHelper").isEmpty());
        // The count carries over to a new GameActivity, so this second press, from another
        // instance, shows the interstitial.
        Robolectric.buildActivity(GameActivity.class, quiz.getIntent()).setup().get().onBackPressed();
        // Showing the interstitial logs the banner as paused, then as resumed.
        assertEquals("banner paused", ShadowLog.getLogsForTag("AdHelper").get(0).msg);
        assertEquals("banner resumed", ShadowLog.getLogsForTag("AdHelper").get(1).msg);
    }
}
