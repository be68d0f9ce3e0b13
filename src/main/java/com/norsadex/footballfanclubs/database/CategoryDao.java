/*
 * Maps rows of the category table to Category objects through one lazily created instance that
 * holds a writable database. insert writes every column except id, update writes only
 * solved_count, and both queries select all columns and share read, which depends on the table's
 * column order.
 */
package com.norsadex.footballfanclubs.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norsadex.footballfanclubs.models.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoryDao {
    private static CategoryDao instance;
    private final SQLiteDatabase db;

    private CategoryDao(Context context) {
        // The application context keeps this long-lived instance from holding an activity.
        db = new DatabaseHelper(context.getApplicationContext()).getWritableDatabase();
    }

    /**
     * Later calls ignore their context and return the first instance.
     */
    public static synchronized CategoryDao getInstance(Context context) {
        if (instance == null) {
            instance = new CategoryDao(context);
        }
        return instance;
    }

    public long insert(Category category) {
        ContentValues values = new ContentValues();
        values.put("title", category.getTitle());
        values.put("position", category.getPosition());
        values.put("question_count", category.getQuestionCount());
        values.put("solved_count", category.getSolvedCount());
        return db.insert("category", null, values);
    }

    public void update(Category category) {
        ContentValues values = new ContentValues();
        values.put("solved_count", category.getSolvedCount());
        // Changes to title, position or question count are not written back.
        db.update("category", values, "id = ?", new String[]{String.valueOf(category.getId())});
    }

    public List<Category> getAll() {
        return read(db.query("category", null, null, null, null, null, "position"));
    }

    // the newest category with this title
    public Category getByTitle(String title) {
        // get(0) throws IndexOutOfBoundsException when no row has this title.
        return read(db.query("category", null, "title = ?", new String[]{title}, null, null, "id DESC", "1")).get(0);
    }

    private List<Category> read(Cursor cursor) {
        List<Category> categories = new ArrayList<>();
        while (cursor.moveToNext()) {
            Category category = new Category();
            // Indexes follow the CREATE TABLE order: id, title, position, question_count,
            // solved_count.
            category.setId(cursor.getInt(0));
            category.setTitle(cursor.getString(1));
            category.setPosition(cursor.getInt(2));
            category.setQuestionCount(cursor.getInt(3));
            category.setSolvedCount(cursor.getInt(4));
            categories.add(category);
        }
        // The cursor is closed here, so callers never see it.
        cursor.close();
        return categories;
    }
}
