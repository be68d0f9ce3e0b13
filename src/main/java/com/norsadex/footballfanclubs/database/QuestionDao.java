/*
 * Stores and reads Question rows through one lazily created instance on a writable database.
 * insert writes every column except the generated id, update writes only the answered flag, and
 * getByCategory returns one category's questions ordered by position, mapping columns by index in
 * table order.
 */
package com.norsadex.footballfanclubs.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norsadex.footballfanclubs.models.Question;

import java.util.ArrayList;
import java.util.List;

public class QuestionDao {
    private static QuestionDao instance;
    private final SQLiteDatabase db;

    private QuestionDao(Context context) {
        // Binding to the application context lets the instance outlive any activity.
        db = new DatabaseHelper(context.getApplicationContext()).getWritableDatabase();
    }

    /**
     * The first caller's context wins; later arguments are ignored.
     */
    public static synchronized QuestionDao getInstance(Context context) {
        if (instance == null) {
            instance = new QuestionDao(context);
        }
        return instance;
    }

    public long insert(Question question) {
        ContentValues values = new ContentValues();
        values.put("category_id", question.getCategoryId());
        values.put("title", question.getTitle());
        values.put("answer", question.getAnswer());
        values.put("image_url", question.getImageUrl());
        values.put("wiki_url", question.getWikiUrl());
        values.put("web_url", question.getWebUrl());
        values.put("position", question.getPosition());
        // SQLite stores the boolean as 1 or 0, which getByCategory reads back.
        values.put("answered", question.isAnswered());
        return db.insert("question", null, values);
    }

    public void update(Question question) {
        ContentValues values = new ContentValues();
        values.put("answered", question.isAnswered());
        db.update("question", values, "id = ?", new String[]{String.valueOf(question.getId())});
    }

    public List<Question> getByCategory(int categoryId) {
        // categoryTitle is neither written nor read, so it stays null on loaded questions.
        Cursor cursor = db.query("question", null, "category_id = ?", new String[]{String.valueOf(categoryId)},
                null, null, "position");
        List<Question> questions = new ArrayList<>();
        while (cursor.moveToNext()) {
            Question question = new Question();
            question.setId(cursor.getInt(0));
            question.setCategoryId(cursor.getInt(1));
            question.setTitle(cursor.getString(2));
            question.setAnswer(cursor.getString(3));
            question.setImageUrl(cursor.getString(4));
            question.setWikiUrl(cursor.getString(5));
            question.setWebUrl(cursor.getString(6));
            question.setPosition(cursor.getInt(7));
            // Any stored value other than 1, including 0, reads as not answered.
            question.setAnswered(cursor.getInt(8) == 1);
            questions.add(question);
        }
        // Closed before returning, the cursor never reaches callers.
        cursor.close();
        return questions;
    }
}
