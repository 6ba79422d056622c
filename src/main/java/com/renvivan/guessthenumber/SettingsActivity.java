/*
 * Lets the player pick a game difficulty from a spinner and stores it in the game_settings table.
 * The spinner listener turns the chosen label into a difficulty constant held in
 * mGameDifficultyLevel. displaySettings preselects the stored value when the screen opens, and the
 * Save menu item replaces the table's contents with a single row. MainActivity reads that row when
 * a new game starts.
 */
package com.renvivan.guessthenumber;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.renvivan.guessthenumber.data.GameContract;
import com.renvivan.guessthenumber.data.GameDbHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class SettingsActivity extends AppCompatActivity {

    /**
     * The current choice: 0 until the spinner reports a selection, and reset to 0 when nothing is
     * selected.
     */
    private int mGameDifficultyLevel = 0;
    private Spinner mGameDifficultyLevelSpinner;
    private GameDbHelper mDbHelper;
    private AdView mAdView;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        mGameDifficultyLevelSpinner = findViewById(R.id.spinner_difficulty_level);
        // The spinner and its listener are set up before displaySettings runs. mDbHelper is
        // created before it too, because displaySettings reads the database.
        setupSpinner();

        mDbHelper = new GameDbHelper(this);

        displaySettings();

        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.app_id));
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }

    private void setupSpinner() {

        ArrayAdapter<CharSequence> difficultyLevelSpinnerAdapter = ArrayAdapter.createFromResource(this,
                R.array.game_difficulty_level, android.R.layout.simple_spinner_item);

        difficultyLevelSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

        mGameDifficultyLevelSpinner.setAdapter(difficultyLevelSpinnerAdapter);

        mGameDifficultyLevelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Matches the chosen label against the three difficulty strings; a label that matches
            // none leaves the previous value.
            @Override
            public void onItemSelected(AdapterView <?> parent, View view, int position, long id) {
                String selection = (String) parent.getItemAtPosition(position);
                if (!TextUtils.isEmpty(selection)) {
                    if (selection.equals(getString(R.string.difficulty_level_easy))) {
                        mGameDifficultyLevel = GameContract.GameSettingsEntry.GAME_DIFFICULTY_EASY;
                    } else if (selection.equals(getString(R.string.difficulty_level_medium))) {
                        mGameDifficultyLevel = GameContract.GameSettingsEntry.GAME_DIFFICULTY_MEDIUM;
                    } else if (selection.equals(getString(R.string.difficulty_level_hard))) {
                        mGameDifficultyLevel = GameContract.GameSettingsEntry.GAME_DIFFICULTY_HARD;
                    }
                }
            }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    mGameDifficultyLevel = 0;
                }
            });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu options from the res/menu/menu_settings.xml file.
        // This adds menu items to the app bar.
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // User clicked on a menu option in the app bar overflow menu
        switch (item.getItemId()) {
            // Respond to a click on the "Save" menu option
            case R.id.save_settings:
                // Deleting first keeps game_settings at one row, the latest saved choice.
                delete_settings();
                saveSettings();
                return true;
            case R.id.settings_back:
                finish();
                return true;
        }
            return super.onOptionsItemSelected(item);
    }

    /**
     * Inserts the current choice as a new row. insert returns -1 on failure, which shows the error
     * toast instead of the success one.
     */
    private void saveSettings() {

        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("difficulty_level", mGameDifficultyLevel);

        long newRowId = db.insert("game_settings", null, values);

        if (newRowId == -1) {
            Toast.makeText(this, getResources().getString(R.string.settings_saved_error), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getResources().getString(R.string.settings_saved), Toast.LENGTH_SHORT).show();
        }
    }

    private void delete_settings() {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        db.execSQL("delete from game_settings");
    }

    /**
     * Reads the stored difficulty and uses its value directly as the spinner position. This holds
     * only while the constants equal the order of the entries in the game_difficulty_level array.
     * With several rows the last one wins, and with none the spinner keeps its first entry.
     */
    private void displaySettings() {

        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        String[] projection = {
                "difficulty_level"
        };

        Cursor cursor = db.query("game_settings", projection, null, null, null, null, null);

        try {
             if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    mGameDifficultyLevelSpinner.setSelection(cursor.getInt(cursor.getColumnIndex("difficulty_level")));

                }
                     }
                } finally {
                    cursor.close();
            }
    }
}
