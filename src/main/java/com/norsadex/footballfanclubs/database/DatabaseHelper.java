/*
 * Opens the "quiz.db" SQLite file at schema version 1 and creates the category and question tables
 * on first open, for both DAOs.
 */
package com.norsadex.footballfanclubs.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DatabaseHelper extends SQLiteOpenHelper {

    DatabaseHelper(Context context) {
        super(context, "quiz.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order here fixes the cursor indexes the DAOs read by.
        db.execSQL("CREATE TABLE category (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, position INTEGER,"
                + " question_count INTEGER, solved_count INTEGER)");
        // category_id holds a category row's id; answered is stored as an integer.
        db.execSQL("CREATE TABLE question (id INTEGER PRIMARY KEY AUTOINCREMENT, category_id INTEGER,"
                + " title TEXT, answer TEXT, image_url TEXT, wiki_url TEXT, web_url TEXT,"
                + " position INTEGER, answered INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
