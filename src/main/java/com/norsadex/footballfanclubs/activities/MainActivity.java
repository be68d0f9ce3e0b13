/*
 * Lists every category as a text row, marking those whose position is past the saved unlocked
 * level as locked. Rows and the level are reloaded in onResume, so counts change after returning
 * from a game; a tap on an open row starts GameActivity with the category title in the "cat"
 * extra, while a locked row only shows a toast.
 */
package com.norsadex.footballfanclubs.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norsadex.footballfanclubs.R;
import com.norsadex.footballfanclubs.database.CategoryDao;
import com.norsadex.footballfanclubs.models.Category;
import com.norsadex.footballfanclubs.utils.AppSettings;
import com.norsadex.footballfanclubs.utils.Messenger;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private ListView listView;
    private List<Category> categories;
    private int unlockedLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        listView.setOnItemClickListener(this);
        setContentView(listView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        categories = CategoryDao.getInstance(this).getAll();
        unlockedLevel = AppSettings.getInstance(this).getUnlockedLevel();
        List<String> rows = new ArrayList<>();
        for (Category category : categories) {
            // Both strings take title, solved and total: with the default unlocked level 0,
            // position 0 reads "Spain: 0/3" and position 1 is marked locked.
            rows.add(getString(category.getPosition() > unlockedLevel ? R.string.category_locked : R.string.category_row,
                    category.getTitle(), category.getSolvedCount(), category.getQuestionCount()));
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Category category = categories.get(position);
        // Uses the level cached at the last resume; list positions match categories because rows
        // were built in the same order.
        if (category.getPosition() > unlockedLevel) {
            Messenger.getInstance(this).show(getString(R.string.level_locked));
        } else {
            startActivity(new Intent(this, GameActivity.class).putExtra("cat", category.getTitle()));
        }
    }
}
