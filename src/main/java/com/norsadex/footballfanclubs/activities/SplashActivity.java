/*
 * Shows a splash screen that fetches an encrypted category config from the server and, when its
 * data version differs from the stored one, fills the local category and question tables before
 * opening MainActivity. onCreate writes first-run defaults, builds a retry/exit dialog and calls
 * startLoading, which starts a timed progress ticker that is not tied to the request and sends the
 * request through ConfigLoader. The loader's callbacks stop the ticker and pass the reply to
 * parseResponse, which either opens the main screen, shows the error dialog or hands the category
 * list to importQuestions. The import runs on a thread pool, reports progress per category and
 * saves the new version only after every category has been inserted.
 */
package com.norsadex.footballfanclubs.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norsadex.footballfanclubs.R;
import com.norsadex.footballfanclubs.database.CategoryDao;
import com.norsadex.footballfanclubs.database.QuestionDao;
import com.norsadex.footballfanclubs.dialogs.MessageDialog;
import com.norsadex.footballfanclubs.listeners.ButtonListener;
import com.norsadex.footballfanclubs.models.Category;
import com.norsadex.footballfanclubs.models.Question;
import com.norsadex.footballfanclubs.network.ConfigLoader;
import com.norsadex.footballfanclubs.utils.ApiConfig;
import com.norsadex.footballfanclubs.utils.AppSettings;
import com.norsadex.footballfanclubs.utils.CoinManager;
import com.norsadex.footballfanclubs.utils.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.Date;

import loveplayer.ads.crypto.CryptoHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    private TextView loadingText;
    private SeekBar progressBar;
    private AppSettings settings;
    private ConfigLoader configLoader;
    private CoinManager coinManager;
    private QuestionDao questionDao;
    private CategoryDao categoryDao;
    private MessageDialog messageDialog;
    private Handler handler;
    /**
     * Delay in milliseconds between ticker steps; at 20 ms the ticker needs at least 99 × 20 =
     * 1,980 ms to reach its cap.
     */
    private final int progressInterval = 20;
    private int progress = 0;
    /**
     * Advances the bar one step per tick and stops climbing at 99, so only the import's own
     * progress shows 100 percent; it keeps reposting itself until a callback removes it.
     */
    private Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            if (progress < 99)
                progress += 1;
            progressBar.setProgress(progress);
            loadingText.setText(getString(R.string.loading) + progress + "%");

            // Removing before posting keeps a single pending copy of the ticker on the queue.
            handler.removeCallbacks(this);
            handler.postDelayed(this, progressInterval);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        loadingText = findViewById(R.id.tv_loading);
        progressBar = findViewById(R.id.progress_loading);
        handler = new Handler();
        settings = AppSettings.getInstance(this);
        coinManager = CoinManager.getInstance(this);

        // first start: write the default settings
        if (!settings.isInitialized()) {
            // Because the flag is saved here, these defaults are written on the first launch only
            // and later values are kept.
            settings.setInitialized(true);
            settings.setUnlockedLevel(1);
            settings.setSoundEnabled(true);
            settings.setCoins(100);
            settings.setMusicEnabled(true);
        }

        // One dialog serves every failure path: the positive button restarts the whole request and
        // the negative one closes the splash.
        messageDialog = new MessageDialog(this, getString(R.string.retry), getString(R.string.exit), new ButtonListener() {
            @Override
            public void onButtonClick(int buttonId) {
                // The add-coin sound plays for either button, before the retry or exit.
                coinManager.play(0, CoinManager.CoinType.ADD_COIN);
                switch (buttonId) {
                    case R.id.myTextViewPositive:
                        startLoading();
                        break;

                    case R.id.myTextViewNegative:
                        finish();
                        break;
                }
            }
        });

        questionDao = QuestionDao.getInstance(this);
        categoryDao = CategoryDao.getInstance(this);

        startLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticker so it no longer updates the views after the activity is gone.
        handler.removeCallbacks(progressTicker);
    }

    /**
     * Also runs from the dialog's retry button, so it resets the bar, restarts the ticker and
     * builds a new loader each time instead of reusing the old task.
     */
    private void startLoading() {
        progress = 0;
        progressBar.setProgress(0);
        handler.removeCallbacks(progressTicker);
        handler.postDelayed(progressTicker, progressInterval);
        configLoader = new ConfigLoader(this, new ConfigLoader.LoadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onNetworkError() {
                // Each callback that ends loading removes the ticker first, freezing the bar where
                // it stood.
                handler.removeCallbacks(progressTicker);
                messageDialog.showError(MessageDialog.ErrorType.Network, getString(R.string.oops),
                        getString(R.string.please_connect_to_network_and_restart_the_game));
            }

            @Override
            public void onResult(String result) {
                handler.removeCallbacks(progressTicker);
                if (result != null && !result.equals("")) {
                    try {
                        // Exceptions from parsing or decryption, including a missing data_list,
                        // land in the catch below and show the same error.
                        parseResponse(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        messageDialog.showError(MessageDialog.ErrorType.Network, getString(R.string.oops),
                                getString(R.string.please_connect_to_network_and_restart_the_game));
                    }
                } else {
                    messageDialog.showError(MessageDialog.ErrorType.Network, getString(R.string.oops),
                            getString(R.string.please_connect_to_network_and_restart_the_game));
                }
            }
        });

        // Device clock in whole seconds, e.g. 12,345,678 ms becomes 12,345.
        long serverTime = new Date().getTime() / 1000;
        String encryptedParam;
        try {
            // The time, package name and the literal "category" are built into one parameter and
            // encrypted; the URL and that string are the loader's two arguments.
            encryptedParam = CryptoHelper.encrypt(RequestParams.build(String.valueOf(serverTime), getPackageName(), "category"));
            // THREAD_POOL_EXECUTOR lets the request run in parallel instead of queuing behind
            // other tasks on the serial executor.
            configLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{ApiConfig.API_URL, encryptedParam});
        } catch (JSONException e) {
            e.printStackTrace();
            handler.removeCallbacks(progressTicker);
            messageDialog.showError(MessageDialog.ErrorType.Network, getString(R.string.oops),
                    getString(R.string.please_connect_to_network_and_restart_the_game));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            handler.removeCallbacks(progressTicker);
            messageDialog.showError(MessageDialog.ErrorType.Network, getString(R.string.oops),
                    getString(R.string.please_connect_to_network_and_restart_the_game));
        } catch (Exception e) {
            e.printStackTrace();
            handler.removeCallbacks(progressTicker);
            messageDialog.showError(MessageDialog.ErrorType.Network, getString(R.string.oops),
                    getString(R.string.please_connect_to_network_and_restart_the_game));
        }
    }

    /**
     * Reads the outer JSON, decrypts its "data" string into a second JSON object and uses its ver
     * and data_list to choose between opening the main screen, importing and showing the error.
     */
    private void parseResponse(String result) throws Exception {
        JSONObject object = new JSONObject(result);
        String responseData = object.optString("data");
        // An empty or missing "data" field shows the network error like any other bad answer.
        if (responseData != null && !responseData.equals("")) {
            String decodedData = CryptoHelper.decrypt(responseData);
            JSONObject data = new JSONObject(decodedData);
            if (data != null) {
                if (data != null) {
                    // optInt yields 0 for a missing or non-numeric ver, which the ver > 0 check
                    // rejects.
                    int ver = data.optInt("ver");
                    String sub_url = data.optString("sub_url");
                    String type = data.optString("type");
                    JSONArray data_list = data.optJSONArray("data_list");
                    if (ver > 0) {
                        // A version equal to the stored one means the tables were already filled,
                        // so the import is skipped.
                        if (ver != settings.getDataVersion()) {
                            // optJSONArray returns null when data_list is missing, and length() on
                            // it throws into the catch in onResult.
                            if (data_list.length() > 0) {
                                importQuestions(ver, sub_url, type, data_list);
                            } else {
                                messageDialog.showError(MessageDialog.ErrorType.Network, getString(R.string.oops),
                                        getString(R.string.please_connect_to_network_and_restart_the_game));
                            }
                        } else {
                            openMainActivity();
                        }
                    } else {
                        messageDialog.showError(MessageDialog.ErrorType.Network, getString(R.string.oops),
                                getString(R.string.please_connect_to_network_and_restart_the_game));
                    }
                }
            }
        } else {
            messageDialog.showError(MessageDialog.ErrorType.Network, getString(R.string.oops),
                    getString(R.string.please_connect_to_network_and_restart_the_game));
        }
    }

    /**
     * Raw-typed AsyncTask whose overrides only cast and forward to typed helpers; count is set in
     * the background and read by updateProgress on the UI thread.
     */
    protected void importQuestions(final int version, final String subUrl, final String type, final JSONArray dataList) {
        new AsyncTask() {
            int count;

            @Override
            protected Object doInBackground(Object[] params) {
                return runImport((String[]) params);
            }

            @Override
            protected void onProgressUpdate(Object[] values) {
                updateProgress((Integer[]) values);
            }

            @Override
            protected void onPostExecute(Object o) {
                onImportFinished((Boolean) o);
            }

            protected Boolean runImport(String... params) {
                count = dataList.length();
                // A category with no items fails the import before anything is inserted.
                for (int i = 0; i < count; i++) {
                    JSONArray items = dataList.optJSONObject(i).optJSONArray("items");
                    if (items == null || items.length() == 0) {
                        return false;
                    }
                }
                // Second pass inserts each category with a one-based position, then its questions
                // in order, also with one-based positions.
                for (int i = 0; i < count; i++) {
                    Category category = new Category();
                    JSONObject category_object = dataList.optJSONObject(i);
                    category.setTitle(category_object.optString("title"));
                    category.setPosition(i + 1);
                    JSONArray questions = category_object.optJSONArray("items");
                    if (questions != null && questions.length() > 0) {
                        category.setQuestionCount(questions.length());
                        // The id returned by insert is cast to int and stored on each question of
                        // this category.
                        int categoryId = (int) categoryDao.insert(category);
                        for (int j = 0; j < questions.length(); j++) {
                            Question question = new Question();
                            JSONObject question_object = questions.optJSONObject(j);
                            String answer = question_object.optString("ans");
                            String img = question_object.optString("img");
                            String title = question_object.optString("title");
                            String wikiLink = question_object.optString("wiki");
                            String webLink = question_object.optString("web");
                            String extension = "";
                            // E.g. sub_url "files/", img "q1" and type "png" give "files/q1.png";
                            // an empty type gives "files/q1".
                            if (!type.equals("")) {
                                extension = "." + type;
                            }

                            question.setImageUrl(subUrl + img + extension);
                            question.setTitle(title);
                            question.setCategoryTitle(category.getTitle());
                            question.setCategoryId(categoryId);
                            // answers are stored without separators or symbols
                            question.setAnswer(answer != null ? answer.replaceAll("_", "").replaceAll(" ", "").replaceAll("-", "").replaceAll("[^a-zA-Z 0-9]+", "") : answer);
                            question.setPosition(j + 1);
                            question.setWikiUrl(wikiLink);
                            question.setWebUrl(webLink);
                            questionDao.insert(question);
                        }
                    } else {
                        // The data version is not saved, so the import is repeated on retry.
                        return false;
                    }
                    // Sent after each full category, so the bar moves in whole-category steps.
                    publishProgress(new Integer[]{i});
                }
                return true;
            }

            protected void updateProgress(Integer... progress) {
                super.onProgressUpdate(progress);
                // progress[0] is the zero-based index of the finished category, so it is counted
                // one-based: with 4 categories this shows 25, 50, 75 and 100 percent.
                final int loaded = ((progress[0] + 1) * 100) / count;
                progressBar.setProgress(loaded);
                loadingText.setText(getString(R.string.insert_data) + loaded + "%");
            }

            protected void onImportFinished(Boolean success) {
                super.onPostExecute(success);
                if (success) {
                    // Storing the version before leaving makes the next launch take the skip path
                    // in parseResponse.
                    settings.setDataVersion(version);
                    openMainActivity();
                } else {
                    // Offers the same retry/exit choice as the other failures.
                    messageDialog.show();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    /**
     * The empty override does not call super, so the back button does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    private void openMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the splash from the back stack, so back from MainActivity does not
        // return here.
        finish();
    }
}
