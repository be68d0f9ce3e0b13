/*
 * Runs one quiz category as a letter-picking game on fields inherited from QuizActivity. onCreate
 * loads the category by its title, fetches its questions and picks a start index, then
 * onQuestionChanged redraws the title, image, answer slots and keyboard for currentIndex. Key taps
 * add letters to passLayout; once as many letters as the answer has are placed, the listener
 * either calls onCorrectAnswer or clears the attempt. Images download on the AsyncTask thread pool
 * and are applied only if their question is still shown.
 */
package com.norsadex.footballfanclubs.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsadex.footballfanclubs.R;
import com.norsadex.footballfanclubs.models.Question;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameActivity extends QuizActivity {
    private static final int KEYS_PER_ROW = 7;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        bindViews();
        imageView = findViewById(R.id.myImageViewQuestion);
        progress = progressStore.getByTitle(category);
        questions = answerStore.getByCategory(progress.getId());
        // the first unanswered question, else the first
        for (int i = questions.size() - 1; i >= 0; i--) {
            // Walking backwards leaves the lowest unanswered index as the last one set: with
            // answered flags true, false, false, i = 2 and then i = 1 set currentIndex to 1. An
            // empty list skips the loop and then fails in onQuestionChanged on a modulo by zero.
            if (!questions.get(i).isAnswered()) {
                currentIndex = i;
            }
        }
        onQuestionChanged();
    }

    @Override
    protected void onQuestionChanged() {
        // Adding size before subtracting keeps the operand non-negative, since Java's % keeps the
        // sign: with 3 questions and index 0, prev is 2 and next is 1.
        prevIndex = (currentIndex + questions.size() - 1) % questions.size();
        nextIndex = (currentIndex + 1) % questions.size();
        Question question = questions.get(currentIndex);
        titleText.setText(question.getTitle());
        loadImage(question.getImageUrl());
        passLayout.removeAllViews();
        keyboardLayout.removeAllViews();
        // A solved question shows its whole answer as a single text view and gets no keyboard.
        if (question.isAnswered()) {
            addLetter(question.getAnswer());
        } else {
            // Upper-casing makes the answer letters match the 'A' to 'Z' filler keys.
            buildKeyboard(question.getAnswer().toUpperCase());
        }
    }

    private void loadImage(final String url) {
        // Clearing first keeps the previous question's picture from showing while the new one
        // loads.
        imageView.setImageBitmap(null);
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                // Any read failure yields a null bitmap, which leaves the view cleared.
                try (InputStream in = new URL(url).openStream()) {
                    return BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // Drops the result if the user has already moved to a question with another image.
                if (url.equals(questions.get(currentIndex).getImageUrl())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // the answer's letters and random ones, shuffled, in full rows
    private void buildKeyboard(String answer) {
        List<Character> letters = new ArrayList<>();
        for (char letter : answer.toCharArray()) {
            letters.add(letter);
        }
        // The do-while always adds at least one random letter: "SEVILLA" has 7 letters and still
        // grows to 14, two full rows.
        do {
            letters.add((char) ('A' + random.nextInt(26)));
        } while (letters.size() % KEYS_PER_ROW != 0);
        Collections.shuffle(letters, random);
        LinearLayout row = null;
        for (int i = 0; i < letters.size(); i++) {
            if (i % KEYS_PER_ROW == 0) {
                row = new LinearLayout(this);
                keyboardLayout.addView(row);
            }
            Button key = new Button(this);
            key.setText(String.valueOf(letters.get(i)));
            key.setOnClickListener(keyListener);
            // Zero width with weight 1 shares each row equally between its seven keys.
            row.addView(key, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private void addLetter(CharSequence text) {
        TextView letter = new TextView(this);
        letter.setText(text);
        passLayout.addView(letter);
    }

    private final View.OnClickListener keyListener = new View.OnClickListener() {
        @Override
        public void onClick(View key) {
            // A disabled key cannot be pressed again within this attempt.
            key.setEnabled(false);
            addLetter(((Button) key).getText());
            String answer = questions.get(currentIndex).getAnswer();
            // Counts placed views, not characters, and checks only once every slot is filled.
            if (passLayout.getChildCount() < answer.length()) {
                return;
            }
            StringBuilder typed = new StringBuilder();
            for (int i = 0; i < passLayout.getChildCount(); i++) {
                typed.append(((TextView) passLayout.getChildAt(i)).getText());
            }
            // Keys show upper-case letters, hence the case-insensitive compare.
            if (typed.toString().equalsIgnoreCase(answer)) {
                onCorrectAnswer();
                return;
            }
            // A wrong full guess empties the slots and re-enables every key in every row.
            passLayout.removeAllViews();
            for (int r = 0; r < keyboardLayout.getChildCount(); r++) {
                ViewGroup row = (ViewGroup) keyboardLayout.getChildAt(r);
                for (int k = 0; k < row.getChildCount(); k++) {
                    row.getChildAt(k).setEnabled(true);
                }
            }
        }
    };
}
