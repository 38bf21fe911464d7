/*
 * Shows a plain list of gallery titles and starts the matching gallery screen on a tap. TITLES and
 * GALLERIES are parallel arrays, so the title at index i belongs to the class at the same index,
 * and onItemClick uses the list position directly as that index.
 */
package com.mivorio.dev626560.app807641;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The start screen: the five galleries by title. A tap opens one.
 */
public class HomeActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Must stay in the same order as TITLES, or a title will open the wrong gallery.
     */
    private static final Class<?>[] GALLERIES = {
            Gallery154589.class, Gallery154590.class, Gallery154591.class, Gallery154592.class, Gallery154593.class
    };
    private static final int[] TITLES = {
            R.string.Gallery154589_activity_title, R.string.Gallery154590_activity_title,
            R.string.Gallery154591_activity_title, R.string.Gallery154592_activity_title,
            R.string.Gallery154593_activity_title
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] titles = new String[TITLES.length];
        for (int i = 0; i < TITLES.length; i++) {
            // Ids are resolved to strings because ArrayAdapter shows each item's toString.
            titles[i] = getString(TITLES[i]);
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // For example, the third row (position 2) opens Gallery154591.
        Navigator.launch(this, new Intent(this, GALLERIES[position]));
    }
}
