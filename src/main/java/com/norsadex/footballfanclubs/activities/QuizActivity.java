/*
 * Base quiz screen that gets shared singletons and intent extras, prepares the screenshot folder,
 * wires ads and coin rewards, and watches connectivity, while subclasses render questions through
 * the onInitialized and onQuestionChanged hooks. A subclass calls bindViews after setting its
 * layout. bindViews builds the dialogs and looks up the views, and onResume and the reward
 * callback depend on coinText being set by then. currentIndex, nextIndex and prevIndex are shared
 * with subclasses: Next and Prev only copy an index and fire onQuestionChanged. A correct answer
 * pays coins, saves the question and category progress, and may unlock the next level.
 */
package com.norsadex.footballfanclubs.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsadex.footballfanclubs.MainApplication;
import com.norsadex.footballfanclubs.R;
import com.norsadex.footballfanclubs.database.CategoryDao;
import com.norsadex.footballfanclubs.database.QuestionDao;
import com.norsadex.footballfanclubs.dialogs.CoinShopDialog;
import com.norsadex.footballfanclubs.dialogs.MessageDialog;
import com.norsadex.footballfanclubs.dialogs.SettingsDialog;
import com.norsadex.footballfanclubs.listeners.ButtonListener;
import com.norsadex.footballfanclubs.models.Category;
import com.norsadex.footballfanclubs.models.Question;
import com.norsadex.footballfanclubs.utils.ApiConfig;
import com.norsadex.footballfanclubs.utils.AppSettings;
import com.norsadex.footballfanclubs.utils.CoinManager;
import com.norsadex.footballfanclubs.utils.Messenger;
import com.norsadex.footballfanclubs.utils.NetworkHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import loveplayer.ads.core.AdHelper;
import loveplayer.ads.core.AdManager;
import loveplayer.ads.core.InterstitialController;
import loveplayer.ads.dialog.ShareDialog;

public class QuizActivity extends AppCompatActivity implements View.OnClickListener {

    protected MessageDialog networkDialogHelper;
    protected int level;
    protected String category;
    protected int currentIndex;
    /**
     * Targets of the Next and Prev buttons. Both start at -1 and are never assigned in this class,
     * so they hold whatever a subclass last set.
     */
    protected int nextIndex = -1;
    protected int prevIndex = -1;
    /**
     * Category whose solved count is rewritten after each correct answer and whose position
     * decides whether a level gets unlocked.
     */
    protected Category progress;
    protected Random random;
    protected List<Question> questions;
    protected AppSettings prefs;
    protected MainApplication app;
    /**
     * In-memory coin total. It is reloaded from prefs in onResume and written back after each
     * change.
     */
    protected int coinCount;
    /**
     * Plays the click, correct and add-coin sounds. It is switched off between onPause and
     * onResume.
     */
    protected CoinManager soundPlayer;
    protected MessageDialog errorDialog;
    protected int version;
    protected int apiVer;
    protected Animation rotateAnimation;
    protected SettingsDialog settingsDialog;
    protected File imageDir;
    protected QuestionDao answerStore;
    protected CategoryDao progressStore;
    protected Messenger messenger;

    // Views
    protected LinearLayout rootLayout;
    protected LinearLayout keyboardLayout;
    protected LinearLayout passLayout;
    protected LinearLayout addCoinLayout;
    protected TextView titleText;
    protected TextView coinText;
    protected ImageButton nextButton;
    protected ImageButton prevButton;
    protected ImageButton settingsButton;

    private CoinShopDialog coinShopDialog;
    private Dialog wikiDialog;
    private WebView wikiWebView;
    private LinearLayout loadingLayout;
    private TextView loadingText;

    private AdManager adManager;
    private AdHelper adHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = AppSettings.getInstance(this);
        soundPlayer = CoinManager.getInstance(this);
        answerStore = QuestionDao.getInstance(this);
        progressStore = CategoryDao.getInstance(this);
        messenger = Messenger.getInstance(this);
        random = new Random();
        // Missing version or apiVer extras fall back to 1. A missing "cat" extra leaves category
        // null.
        final Intent intent = getIntent();
        version = intent.getIntExtra("version", 1);
        apiVer = intent.getIntExtra("apiVer", 1);
        category = intent.getStringExtra("cat");
        imageDir = new File(ApiConfig.IMAGE_DIR);
        if (!imageDir.exists()) {
            // mkdir creates only the last folder level. captureScreenshot checks again and uses
            // mkdirs.
            imageDir.mkdir();
        }
        initAds();
        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // activity.
        registerReceiver(this.connectivityReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void initAds() {
        adManager = AdManager.getInstance(this);
        adManager.setListener(new AdManager.Listener() {
            @Override
            public void onAdClosed() {
                // Loads the next rewarded ad as soon as one closes, so the shop can offer it
                // again.
                adManager.load();
            }

            @Override
            public void onRewarded(int reason, String msg) {
                // grant the bonus coins and remember when they were given
                // The 80-coin reward is added to the stored coin total and to the coinCount field,
                // so the next right answer counts on from it.
                coinCount = prefs.getCoins() + 80;
                // For example, 120 stored coins become 200, and that value is saved, kept in
                // coinCount and shown.
                prefs.setCoins(coinCount);
                Calendar c = Calendar.getInstance();
                // Time of the bonus in epoch milliseconds.
                prefs.setLastBonusTime(c.getTimeInMillis());
                Messenger.getInstance(QuizActivity.this).show(String.format(getString(R.string.bonus_coins_msg), 80));
                coinText.setText("" + prefs.getCoins());
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdFailed() {
            }
        });
        app = (MainApplication) getApplication();
        adHelper = AdHelper.getInstance(this);
        app.setAdListener(new InterstitialController.Listener() {
            @Override
            public void onShow() {
                // The interstitial pauses AdHelper while it is on screen and resumes it on
                // dismiss.
                adHelper.pause();
            }

            @Override
            public void onDismiss() {
                adHelper.resume();
            }
        });
        // Every button in the coin shop just closes it. The shop is opened from the add-coin
        // layout in onClick.
        coinShopDialog = new CoinShopDialog(this, new ButtonListener() {
            @Override
            public void onButtonClick(final int id) {
                coinShopDialog.dismiss();
            }
        });
    }

    protected void bindViews() {
        // initDialogs runs first and ends by calling onInitialized, so an onInitialized override
        // runs before any of the views below are looked up.
        initDialogs();
        addCoinLayout = findViewById(R.id.myLayoutAddCoin);
        titleText = findViewById(R.id.myTextViewTitle);
        coinText = findViewById(R.id.myTextViewCoin);
        settingsButton = findViewById(R.id.myImageButtonSettings);
        addCoinLayout.setOnClickListener(this);
        settingsButton.setOnClickListener(this);

        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
        rootLayout = findViewById(R.id.root);
        keyboardLayout = findViewById(R.id.myLayoutKeyboard);
        passLayout = findViewById(R.id.myLayoutPass);
        findViewById(R.id.myImageButtonWiki).setOnClickListener(QuizActivity.this);
        findViewById(R.id.myImageButtonWeb).setOnClickListener(QuizActivity.this);
        nextButton = findViewById(R.id.myImageButtonNext);
        prevButton = findViewById(R.id.myImageButtonPrev);
        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);

        findViewById(R.id.myImageButtonShare).setOnClickListener(this);
    }

    protected void initDialogs() {
        // Both buttons play the add-coin sound. Negative closes the screen only for network
        // errors. Positive shows the dialog again while the device is still offline.
        errorDialog = new MessageDialog(this,getString(R.string.retry),getString(R.string.exit), new ButtonListener() {
            @Override
            public void onButtonClick(final int id) {
                soundPlayer
                        .play(0, CoinManager.CoinType.ADD_COIN);
                switch (id) {
                    case R.id.myTextViewNegative:
                        if(errorDialog.getErrorType()==MessageDialog.ErrorType.Network){
                            finish();
                        }
                        break;
                    case R.id.myTextViewPositive:
                        if(errorDialog.getErrorType()==MessageDialog.ErrorType.Network && !NetworkHelper.isConnected(QuizActivity.this)&& errorDialog != null){
                            errorDialog.show();
                        }
                        break;
                }
            }
        });
        settingsDialog = new SettingsDialog(this, null);
        onInitialized();
    }

    /**
     * Empty hook called at the end of initDialogs.
     */
    protected void onInitialized() {

    }

    /**
     * Empty hook called after navigation and after a correct answer, so a subclass can redraw the
     * current question.
     */
    protected void onQuestionChanged() {
    }

    protected void onCorrectAnswer() {
        // Each correct answer pays 30 coins, for example 200 becomes 230, and the total is saved
        // at once.
        coinCount += 30;
        coinText.setText(coinCount + "");
        prefs.setCoins(coinCount);
        soundPlayer.play(0, CoinManager.CoinType.CORRECT);
        // The answered flag is persisted through the question DAO before progress is recounted.
        questions.get(currentIndex).setAnswered(true);
        answerStore.update(questions.get(currentIndex));

        // The solved count is recounted over all questions instead of incremented, so answering an
        // already-answered question cannot push it past the real total. With 9 of 10 answered,
        // this answer yields 10.
        int finished = 0;
        for (int i = 0; i < questions.size(); i++) {
            if (questions.get(i).isAnswered()) {
                finished += 1;
            }
        }
        progress.setSolvedCount(finished);
        progressStore.update(progress);

        // unlock the next level once the current one is fully solved
        if (progress.getQuestionCount() == progress.getSolvedCount() && progress.getPosition() == AppSettings.getInstance(this).getUnlockedLevel()) {
            AppSettings.getInstance(this).setUnlockedLevel(progress.getPosition() + 1);
        }
        onQuestionChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        soundPlayer.setEnabled(true);
        // Coins are re-read because a reward or another screen may have changed the stored total.
        coinCount = prefs.getCoins();
        coinText.setText(coinCount + "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        soundPlayer.setEnabled(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    public void onClick(final View v) {
        // Every click plays the click sound before it is handled.
        soundPlayer.play(0, CoinManager.CoinType.CLICK);
        switch (v.getId()) {
            case R.id.myImageButtonNext: {
                currentIndex = nextIndex;
                onQuestionChanged();
            }
            break;
            case R.id.myImageButtonPrev: {
                currentIndex = prevIndex;
                onQuestionChanged();
            }
            break;
            case R.id.myImageButtonSettings: {
                settingsDialog.show();
            }
            break;
            case R.id.myLayoutAddCoin: {
                // Guards against opening the shop a second time over itself.
                if(coinShopDialog.isShowing()) return;
                coinShopDialog.open(app.getRewardInfo());
            }
            break;
            case R.id.myImageButtonShare:
                // Without permission, the system request runs and onRequestPermissionsResult tries
                // the share again.
                if(hasStoragePermission()){
                    shareScreenshot();
                }
                else{
                    requestStoragePermission();
                }
                break;
            case R.id.myImageButtonWeb:
                // Both the web and wiki buttons open a link from the current question in the
                // in-app popup.
                showWikiPopup(questions.get(currentIndex).getWebUrl());
                break;
            case R.id.myImageButtonWiki:
                showWikiPopup(questions.get(currentIndex).getWikiUrl());
                break;
        }

    }

    public void showAd() {
        app.showInterstitial();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The screen is closed by super first, then the application is asked for an interstitial.
        app.requestInterstitial(2);
    }
    /**
     * Runs for any request code and any result. shareScreenshot checks the permissions again, so a
     * denial ends without a capture.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        shareScreenshot();
    }
    private String[] storagePermissions ={
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    public  boolean hasStoragePermission(){
        boolean hasPermissions=true;
        // Below API 23 permissions are granted at install, so the method returns true. From 23 on,
        // any single missing permission gives false.
        if(Build.VERSION.SDK_INT >= 23){
            if(storagePermissions!=null){
                for(String permission:storagePermissions){
                    if(ActivityCompat.checkSelfPermission(this, permission)!= PackageManager.PERMISSION_GRANTED){
                        hasPermissions=false;
                        break;
                    }
                }

            }
        }
        return hasPermissions;
    }

    public  void requestStoragePermission(){
        // onRequestPermissionsResult does not check the request code 10101.
        ActivityCompat.requestPermissions(this,storagePermissions,10101);
    }


    /**
     * Captures only when both storage permissions are held.
     */
    public void shareScreenshot() {
        if(hasStoragePermission()){
            captureScreenshot();
        }
    }
    /**
     * Saves the root layout as a JPEG named after the current epoch milliseconds, then opens a
     * share dialog for it. Any failure along the way shows the unsuccessful message.
     */
    private void captureScreenshot() {
        try {
            Date now = new Date();
            String mPath;
            imageDir = new File(ApiConfig.IMAGE_DIR);
            if (imageDir != null && !imageDir.exists()) {
                imageDir.mkdirs();
            }
            mPath = imageDir.getAbsolutePath() + "/" + now.getTime() + ".jpg";
            // The drawing cache is enabled only for the copy. createBitmap duplicates it, so the
            // cache can be turned off right after.
            rootLayout.setDrawingCacheEnabled(true);

            // create bitmap screen capture
            Bitmap bitmap = Bitmap.createBitmap(rootLayout.getDrawingCache());
            rootLayout.setDrawingCacheEnabled(false);
            File imageFile = new File(mPath);

            if (!imageFile.exists()) {
                imageFile.createNewFile();
            }

            // Try-with-resources closes the stream even when compress or flush throws.
            try (FileOutputStream outputStream = new FileOutputStream(imageFile)) {
                int quality = 100;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                outputStream.flush();
            }
            ShareDialog dialog = new ShareDialog(this, ShareDialog.ShareType.IMAGE, imageFile.getAbsolutePath());
            dialog.show();
       } catch (Throwable e) {
           Messenger.getInstance(QuizActivity.this)
                   .show(getString(R.string.unsuccessful));
           e.printStackTrace();
       }
    }

    /**
     * Loads every clicked link inside the same WebView instead of handing it to another app.
     */
    private class WikiWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    protected void showWikiPopup(String url) {

        // A new full-screen dialog is built on every call, replacing the previous dialog and view
        // fields.
        wikiDialog = new Dialog(this, android.R.style.Theme_Wallpaper_NoTitleBar_Fullscreen);
        wikiDialog.setContentView(R.layout.popup_wiki);

        wikiWebView = wikiDialog.findViewById(R.id.web_wiki);
        TextView closeButton = wikiDialog.findViewById(R.id.btn_close);

        loadingLayout = wikiDialog.findViewById(R.id.lnl_loading);
        loadingText = wikiDialog.findViewById(R.id.tv_loading);

        wikiWebView.setWebViewClient(new WikiWebViewClient());

        wikiWebView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view,progress);
                // Shows the percentage until loading reaches 100, then hides the loading overlay.
                if(progress < 100){
                    loadingText.setText("Loading... " + progress + "%");
                }else {
                    loadingLayout.setVisibility(View.GONE);
                }
            }
        });

        WebSettings webSettings = wikiWebView.getSettings();
        // JavaScript is enabled so pages that need it render inside the popup.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDisplayZoomControls(true);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wikiDialog.dismiss();
            }
        });

        wikiWebView.loadUrl(url);

        wikiDialog.show();
    }

    /**
     * Fires on each connectivity change. When offline it shows the network error, as long as
     * initDialogs has created errorDialog. Reconnecting does nothing here.
     */
    private BroadcastReceiver connectivityReceiver
            = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isConnected = NetworkHelper.isConnected(context);
            if(!isConnected&& errorDialog != null){
                errorDialog.showError(MessageDialog.ErrorType.Network,getString(R.string.oops)
                        ,getString(R.string.please_connect_to_network_and_restart_the_game));
            }
        }
    };
}
