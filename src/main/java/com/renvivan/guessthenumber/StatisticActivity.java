package com.renvivan.guessthenumber;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.TextView;

import com.renvivan.guessthenumber.data.GameContract;
import com.renvivan.guessthenumber.data.GameDbHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

/**
 * Screen with game statistics read from the games table: a summary per difficulty, a list of every
 * game, or a reset that deletes all games.
 */
public class StatisticActivity extends AppCompatActivity {
    ArrayList<String> mStatisticList = new ArrayList<>();
    private int mTotalGames;
    private AdView mAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_statistic);

        displayStatisticInfo();

        // Load banner AD
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.app_id));
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu options from the res/menu/menu_statistic.xml file.
        // This adds menu items to the app bar.
        getMenuInflater().inflate(R.menu.menu_statistic, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // User clicked on a menu option in the app bar overflow menu
        switch (item.getItemId()) {
            // Show statistical information
            case R.id.show_statistic:
                displayStatisticInfo();
                return true;
            // Show all statistical information
            case R.id.show_full_statistic:
                displayFullStatisticInfo();
                return true;
            // Delete all statistical information from database
            case R.id.delete_statistic:
                deleteFullStatisticInfo();
                return true;
            // Go back to previous activity
            case R.id.back:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Rebuilds the summary view; runs on create, from the menu and after deletion, so the list and
     * total are reset first.
     */
    private void displayStatisticInfo() {
        mStatisticList.clear();
        mTotalGames = 0;

        // The bound 3 covers difficulty values 0, 1 and 2 (easy, medium, hard); the loop index is
        // passed as the difficulty.
        for (int i = 0; i < 3; i++) {
            queryStatisticInfo(i);
            // A blank cell follows each difficulty, including one with no games, which adds only
            // this blank.
            mStatisticList.add("");
        }
        // Get the total counter of played games
        TextView displayView = findViewById(R.id.text_view_statistic);

        // Create a list adapter and pass the context and list
        AnswerListAdapter answerListAdapter = new AnswerListAdapter(this, mStatisticList);

        // Find a reference to the {@link GridView} in the layout
        GridView answerGridView = findViewById(R.id.grid_view_statistic);
        answerGridView.setAdapter(answerListAdapter);

        // Set total played games
        String displayText = getResources().getString(R.string.total_played_games) + mTotalGames;
        displayView.setText(displayText);
    }

    /**
     * Appends up to four lines for one difficulty and adds its game count to mTotalGames; adds
     * nothing when it has no games.
     */
    private void queryStatisticInfo(int gameDifficulty) {
        // To access current database, you must instantiate the database helper to read and write from it.
        GameDbHelper dbHelper = new GameDbHelper(this);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Count the games of this difficulty grouped by result.
        int total_games = 0;
        String groupBy = GameContract.GameEntry.COLUMN_GAME_RESULT;
        // The count is aliased to the result column name, so by position column 0 is the result
        // value and column 1 is its count.
        String[] projection = {GameContract.GameEntry.COLUMN_GAME_RESULT,
                "count(" + GameContract.GameEntry.COLUMN_GAME_RESULT + ") as " + GameContract.GameEntry.COLUMN_GAME_RESULT};
        String selection = GameContract.GameEntry.COLUMN_GAME_DIFFICULTY + "=?";
        String[] selectionArgs = {String.valueOf(gameDifficulty)};
        Cursor cursor = db.query(
                GameContract.GameEntry.TABLE_NAME,   // The table to query
                projection,               // The columns to return
                selection,            // The columns for the WHERE clause
                selectionArgs,            // The values for the WHERE clause
                groupBy,                   // group the rows by game result
                null,                   // don't filter by row groups
                null);
        int wins;
        int loses;
        try {
            wins = 0;
            loses = 0;
            while (cursor.moveToNext()) {
                if (cursor.getInt(0) == GameContract.GameEntry.GAME_RESULT_LOSE)
                    loses = cursor.getInt(1);
                else if (cursor.getInt(0) == GameContract.GameEntry.GAME_RESULT_WIN)
                    wins = cursor.getInt(1);
                // Every group counts toward the total, including result values that are neither
                // win nor lose.
                total_games += cursor.getInt(1);
            }
        } finally {
            // This will always be run after try completes.
            cursor.close();
            dbHelper.close();
        }
        // Guards the percentage division below against a zero total.
        if (total_games > 0) {
            if (gameDifficulty == GameContract.GameSettingsEntry.GAME_DIFFICULTY_EASY)
                mStatisticList.add(getResources().getString(R.string.difficulty_level) + " " +
                        getResources().getString(R.string.difficulty_level_easy) + ". ");
            else if (gameDifficulty == GameContract.GameSettingsEntry.GAME_DIFFICULTY_MEDIUM)
                mStatisticList.add(getResources().getString(R.string.difficulty_level) + " " +
                        getResources().getString(R.string.difficulty_level_medium) + ". ");
            else if (gameDifficulty == GameContract.GameSettingsEntry.GAME_DIFFICULTY_HARD)
                mStatisticList.add(getResources().getString(R.string.difficulty_level) + " " +
                        getResources().getString(R.string.difficulty_level_hard) + ". ");
            // Get the total counter of played games
            mStatisticList.add(getResources().getString(R.string.total_played_games) + total_games);
            // Integer division truncates; the loss share is 100 minus the win share, so the two
            // always add to 100. Example: 2 wins of 3 games gives 66% and 34%.
            mStatisticList.add(getResources().getString(R.string.wins) + ": " + wins + " (" + ((wins * 100) / total_games) + "%)");
            mStatisticList.add(getResources().getString(R.string.loses) + ": " + loses + " (" + (100 - ((wins * 100) / total_games)) + "%)");

            // Summed over all difficulties for the total shown under the grid.
            mTotalGames += total_games;
        }
    }

    // Display full statistical information
    private void displayFullStatisticInfo() {
        // To access current database, you must instantiate the database helper to read and write from it.
        GameDbHelper dbHelper = new GameDbHelper(this);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Query all played games.
        String[] projection = {
                GameContract.GameEntry.COLUMN_HIDDEN_NUMBER,
                GameContract.GameEntry.COLUMN_GAME_RESULT,
                GameContract.GameEntry.COLUMN_MADE_ATTEMPTS,
                GameContract.GameEntry.COLUMN_GAME_DIFFICULTY};
        Cursor cursor = db.query(
                GameContract.GameEntry.TABLE_NAME,   // The table to query
                projection,               // The columns to return
                null,            // The columns for the WHERE clause
                null,            // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                null);
        // The view work is inside try so the cursor is closed even if building the list throws.
        try {
            // Get the total counter of played games
            TextView displayView = findViewById(R.id.text_view_statistic);
            // The cursor holds one row per game of any difficulty, so its count is the grand
            // total.
            String displayText = getResources().getString(R.string.total_played_games) + cursor.getCount();
            displayView.setText(displayText);

            // Cleared so showing the full list again replaces rather than appends.
            mStatisticList.clear();
            while (cursor.moveToNext()) {
                String victory = "";
                String difficultyLevel;
                // Result values other than 0 and 1 leave the outcome text empty.
                if (cursor.getInt(1) == GameContract.GameEntry.GAME_RESULT_LOSE)
                    victory = getResources().getString(R.string.was_not_guessed_from);
                else if (cursor.getInt(1) == GameContract.GameEntry.GAME_RESULT_WIN)
                    victory = getResources().getString(R.string.was_guessed_from);

                // Column 3 is the difficulty; any value outside 0 to 2 is shown with the easy
                // label.
                if (cursor.getInt(3) == GameContract.GameSettingsEntry.GAME_DIFFICULTY_EASY)
                    difficultyLevel = getResources().getString(R.string.difficulty_level_easy);
                else if (cursor.getInt(3) == GameContract.GameSettingsEntry.GAME_DIFFICULTY_MEDIUM)
                    difficultyLevel = getResources().getString(R.string.difficulty_level_medium);
                else if (cursor.getInt(3) == GameContract.GameSettingsEntry.GAME_DIFFICULTY_HARD)
                    difficultyLevel = getResources().getString(R.string.difficulty_level_hard);
                else
                    difficultyLevel = getResources().getString(R.string.difficulty_level_easy);

                // The number and attempts are read by column name; attempts is an INTEGER column
                // read back as text.
                displayText = getResources().getString(R.string.number)
                        + cursor.getString(cursor.getColumnIndex(GameContract.GameEntry.COLUMN_HIDDEN_NUMBER))
                        + victory
                        + cursor.getString(cursor.getColumnIndex(GameContract.GameEntry.COLUMN_MADE_ATTEMPTS))
                        + getResources().getString(R.string.attempt)
                        + " " + getResources().getString(R.string.difficulty_level) + " "
                        + difficultyLevel;
                mStatisticList.add(displayText);
            }

            // Create a list adapter and pass the context and list
            AnswerListAdapter answerListAdapter = new AnswerListAdapter(this, mStatisticList);
            // Find a reference to the {@link GridView} in the layout
            GridView answerGridView = findViewById(R.id.grid_view_statistic);
            answerGridView.setAdapter(answerListAdapter);
        } finally {
            // This will always be run after try completes.
            cursor.close();
            dbHelper.close();
        }
    }

    // Delete full statistical information
    private void deleteFullStatisticInfo() {
        // To access current database, you must instantiate the database helper to read and write from it.
        GameDbHelper dbHelper = new GameDbHelper(this);
        // Deletes all rows but keeps the table; the summary is then redrawn, showing a zero total
        // and only the three blank cells.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.execSQL(GameContract.GameEntry.SQL_DELETE_FROM_GAMES);
        dbHelper.close();
        displayStatisticInfo();
    }
}
