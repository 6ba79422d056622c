/*
 * Runs a four-digit guessing game. A secret of four distinct digits is drawn, the player sets four
 * number pickers and submits, and each guess is scored by how many of its digits occur in the
 * secret and how many sit in the right place. Result lines are put at the front of mAnswersList
 * and shown in an answer grid, while a ten-cell digit grid lets the player mark digits. The
 * difficulty stored in game_settings sets the attempt limit, and each finished game becomes a row
 * in the games table. Game state lives in fields that are saved to and restored from the instance
 * bundle.
 */
package com.renvivan.guessthenumber;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.Toast;

import com.renvivan.guessthenumber.data.GameContract;
import com.renvivan.guessthenumber.data.GameDbHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Random;

public class MainActivity extends AppCompatActivity {

    /**
     * Ten entries, one per digit from 0 to 9 in order, so a grid position equals its digit.
     */
    final ArrayList<DigitsList> mDigitsList = new ArrayList <>();
    /**
     * Lines for the answer grid, newest first, because every entry is inserted at index 0.
     */
    ArrayList<String> mAnswersList = new ArrayList<>();
    int mMadeAttempts = 0;
    /**
     * The secret: four digits, all different once setHiddenDigits returns.
     */
    int [] mHiddenDigits = new int [4];
    /**
     * The digits currently on the four pickers; each picker's listener writes its own slot.
     */
    int [] mGuessedDigits = new int [4];
    /**
     * Set on a win or when the attempt limit is reached; guessMethod then ignores taps until
     * gameRestart clears it.
     */
    boolean mGameFinished = false;
    /**
     * Marked state of each digit button from 0 to 9. A tap toggles this array, not mDigitsList,
     * and this array is what gets saved.
     */
    boolean [] mDigitButtons = new boolean [10];
    int mDifficultyLevel = 0;
    /**
     * Overwritten in gameRestart from the stored difficulty; 12 matches the easy limit in
     * difficultyLevelAttemptsSetter.
     */
    int mDifficultyLevelAttempts = 12;

    private final Random mRandom = new Random();
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;

    /**
     * Bundle keys; onSaveInstanceState writes each value under the same key that onCreate reads it
     * from.
     */
    public final static String MADE_ATTEMPTS = "mMadeAttempts";
    public final static String HIDDEN_DIGITS = "mHiddenDigits";
    public final static String GUESSED_DIGITS = "mGuessedDigits";
    public final static String GAME_FINISHED = "mGameFinished";
    public final static String DIGIT_BUTTONS = "mDigitButtons";
    public final static String ANSWER_LIST = "mAnswersList";
    public final static String DIFFICULTY_LEVEL = "mDifficultyLevel";
    public final static String DIFFICULTY_LEVEL_ATTEMPTS = "mDifficultyLevelAttempts";

     @Override
     protected void onCreate(Bundle savedInstanceState) {

         super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_main);

         // Pickers get their range and listeners on every creation, before any state is restored.
         setNewNumberPickers(4);

         // After a recreation the saved game replaces the fresh fields, and mDigitsList is rebuilt
         // from the saved button flags so marked digits keep their colour. Otherwise a new game
         // starts.
         if(savedInstanceState!=null) {
             mAnswersList = savedInstanceState.getStringArrayList(ANSWER_LIST);
             mMadeAttempts = savedInstanceState.getInt(MADE_ATTEMPTS);
             mHiddenDigits = savedInstanceState.getIntArray(HIDDEN_DIGITS);
             mGuessedDigits = savedInstanceState.getIntArray(GUESSED_DIGITS);
             mGameFinished = savedInstanceState.getBoolean(GAME_FINISHED);
             mDigitButtons = savedInstanceState.getBooleanArray(DIGIT_BUTTONS);
             mDifficultyLevel = savedInstanceState.getInt(DIFFICULTY_LEVEL);
             mDifficultyLevelAttempts = savedInstanceState.getInt(DIFFICULTY_LEVEL_ATTEMPTS);

             mDigitsList.clear();

             for (int i = 0; i < 10; i++) {
                 mDigitsList.add(new DigitsList(i, mDigitButtons[i]));
             }
             createGrids();
         } else {
             gameRestart();
         }
         // Puts the current guess back on the pickers, so a restored game shows the digits that
         // were set before.
         setNumberPickersNumber(4, mGuessedDigits);

        // The banner loads on every creation, and an interstitial is prepared for the end of a
        // game.
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.app_id));
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        LoadInterstitialAd();
     }

    /**
     * Creates a fresh interstitial and starts loading it. The listener requests another ad after a
     * failed load and after one is closed, so a load is usually pending when ShowInterstitialAd
     * runs.
     */
    private void LoadInterstitialAd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.test_interstitial_ads_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

    }

    /**
     * Flips the marked flag of digit i, which equals the grid position, and returns the colour for
     * the new state.
     */
    private Integer changeDigitsGridViewItemColor(int i) {
        mDigitButtons[i] = !mDigitButtons[i];
        return getDigitsGridViewItemColor(mDigitButtons[i]);
    }

    private Integer getDigitsGridViewItemColor(boolean bool) {
        int color;
        if (bool) {
            color = ContextCompat.getColor(getBaseContext(), R.color.colorAccent);
        } else {
            color = ContextCompat.getColor(getBaseContext(), R.color.colorButtonNormal);
        }

        return color;
     }

    /**
     * The steps run in order. The secret is drawn, then the difficulty is read from the database
     * before the attempt limit and the start message that depend on it are set. Button flags are
     * cleared before mDigitsList is rebuilt, so every digit starts unmarked, and new adapters are
     * then set on both grids.
     */
    private void gameRestart() {
        emptyNumbers(mHiddenDigits);
        emptyNumbers(mGuessedDigits);
        setHiddenDigits();
        difficultyLevelSetter();
        difficultyLevelAttemptsSetter();
        mMadeAttempts = 0;
        mGameFinished = false;
        // The pickers are set to the zeros just written into mGuessedDigits.
        setNumberPickersNumber(4, mGuessedDigits);
        mAnswersList.clear();
        Toast.makeText(this, getResources().getString(R.string.number_conceived), Toast.LENGTH_SHORT).show();
        mAnswersList.add(0, getResources().getString(R.string.number_conceived) + " " + getResources().getString(R.string.difficulty_level) + " " + getDifficultyLevelString(mDifficultyLevel));
        changeDigitButtonsToFalse(10);
        mDigitsList.clear();
        for (int i = 0; i < 10; i++) {
            mDigitsList.add(new DigitsList(i, mDigitButtons[i]));
        }
        createGrids();
        LoadInterstitialAd();
    }

    /**
     * New adapters wrap the current lists. A digit tap toggles its flag and paints the tapped cell
     * directly, without rebuilding the adapter.
     */
    private void createGrids() {
        AnswerListAdapter answerListAdapter = new AnswerListAdapter(this, mAnswersList);
        GridView answerGridView = findViewById(R.id.grid_view_answers);
        answerGridView.setAdapter(answerListAdapter);

        DigitsListAdapter digitsListAdapter = new DigitsListAdapter(this, mDigitsList);
        GridView digitsGridView = findViewById(R.id.grid_view_digits);
        digitsGridView.setAdapter(digitsListAdapter);
        digitsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView <?> adapterView, View view, int i, long l) {
                int color = changeDigitsGridViewItemColor(i);
                view.findViewById(R.id.digit_id).setBackgroundColor(color);
            }
        } );
    }

    private int randomDigits() {
        return mRandom.nextInt(10);
    }

    /**
     * Only the first four slots are zeroed, matching the four-digit arrays.
     */
    private void emptyNumbers(int [] anArray) {
        for(int i = 0; i < 4; i++) {
            anArray[i] = 0;
        }
    }

    /**
     * Pickers are found by resource name, np0, np1 and so on. Each gets the range 0 to 9 with
     * wrapping, and its listener writes the new value into its own index of mGuessedDigits,
     * captured as finalI. The listener reads the field each time it fires, so it also writes into
     * an array restored in onCreate.
     */
    private void setNewNumberPickers(int quantity) {
        for (int i=0; i<quantity; i++) {
            final int finalI = i;
            String NumberPickerID = "np"+i;
            int resID = getResources().getIdentifier(NumberPickerID, "id", getPackageName());
            NumberPicker numberPicker = findViewById(resID);
            numberPicker.setMinValue(0);
            numberPicker.setMaxValue(9);
            numberPicker.setWrapSelectorWheel(true);
            numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener(){
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal){
                    mGuessedDigits[finalI] = newVal;
                }
            });
        }

    }

    private void setNumberPickersNumber(int quantity, int [] digits) {
        for (int i=0; i<quantity; i++) {
            String NumberPickerID = "np"+i;
            int resID = getResources().getIdentifier(NumberPickerID, "id", getPackageName());
            NumberPicker numberPicker = findViewById(resID);
            numberPicker.setValue(digits[i]);
        }
    }

    private void changeDigitButtonsToFalse(int quantity) {
        for (int i = 0; i < quantity; i++) {
            mDigitButtons[i] = false;
        }
    }

    /**
     * Draws four random digits, then redraws the first repeated slot for as long as any digit
     * repeats. Example: 3 5 3 7 reports index 0, so slot 0 is redrawn until all four differ.
     */
    private void setHiddenDigits() {
        for (int i=0; i<4; i++) {
            mHiddenDigits[i] = randomDigits();
        }
        while (checkDigitsForDiffrent(mHiddenDigits) !=100 ){
            mHiddenDigits[checkDigitsForDiffrent(mHiddenDigits)] = randomDigits();
        }
    }

    /**
     * Compares every pair of positions and returns the first index i whose digit appears again
     * elsewhere, or 100 when all four differ. For 2 8 8 1 it returns 1; 100 can never be a real
     * index of a four-slot array.
     */
    private int checkDigitsForDiffrent(int [] anArray) {
        for (int i = 0; i < 4; i++) {
            for (int n = 0; n < 4 ; n++) {
                if (anArray[i] == anArray[n] && i != n) {
                    return i;
                }
            }
        }
            return 100;
    }

    /**
     * Counts the guess digits found anywhere in the secret. Both arrays hold distinct digits when
     * this runs, so each guess digit adds at most one. Example: secret 1 2 3 4 and guess 4 2 1 5
     * give 3.
     */
    private int getRightNumbers() {
        int RightNumbers = 0;
        for (int i = 0; i < 4; i++) {
            for (int n = 0; n < 4 ; n++) {
                if (mGuessedDigits[i] == mHiddenDigits[n]) {
                    RightNumbers = RightNumbers + 1;
                }
            }
        }
        return RightNumbers;
    }

    /**
     * Counts the positions where guess and secret agree. For secret 1 2 3 4 and guess 4 2 1 5 only
     * position 1 matches, giving 1; a result of 4 means a win.
     */
    private int getRightNumbersOnPlaces() {
        int RightNumbers = 0;
        for (int i = 0; i < 4; i++) {
                if (mGuessedDigits[i] == mHiddenDigits[i]) {
                    RightNumbers = RightNumbers + 1;
                }
            }
        return RightNumbers;
    }

    /**
     * Joins the four digits with single spaces and no space before the first, so 1 2 3 4 becomes
     * the text 1 2 3 4.
     */
    private String getArrayForAnswer(int [] number) {
        String answer = "";
        for (int i = 0; i < 4; i++) {
            if (answer == "") {
                answer = number[i] + "";
            } else {
                answer = answer + " " + number[i]; }
        }
        return answer;
    }

    /**
     * Handler for the guess button. While the game runs, a guess with repeated digits only shows a
     * message and uses no attempt. A valid guess costs one attempt and adds a line with both
     * counts, and four digits in place end the game as a win. The loss check follows, so the game
     * ends as a loss once attempts reach the difficulty limit without a win. The answer grid is
     * then rebuilt to show the new lines.
     */
    public void guessMethod(View view) {

        if (!mGameFinished) {
            // Both strings are built before scoring; the secret's string goes into the database
            // row and into the loss message.
            String guessedAnswer = getArrayForAnswer(mGuessedDigits);
            String hiddenAnswer = getArrayForAnswer(mHiddenDigits);

            //check if the digits entered are different
            if (checkDigitsForDiffrent(mGuessedDigits) != 100) {
                Toast.makeText(this, getResources().getString(R.string.you_need_to_specify_different_digits), Toast.LENGTH_SHORT).show();
            } else {
                mMadeAttempts = mMadeAttempts + 1;
                int RightNumbers = getRightNumbers();
                int RightNumbersOnPlaces = getRightNumbersOnPlaces();
                mAnswersList.add(0, mMadeAttempts + ": " + guessedAnswer + getResources().getString(R.string.digits_guessed) + RightNumbers + getResources().getString(R.string.right_place) + RightNumbersOnPlaces);
                if (RightNumbersOnPlaces == 4) {
                    mGameFinished = true;
                    // The win message is inserted after the score line, so it appears above it.
                    mAnswersList.add(0, getResources().getString(R.string.congratulations) + mMadeAttempts + getResources().getString(R.string.attempt));
                    insertGameResultData(hiddenAnswer, GameContract.GameEntry.GAME_RESULT_WIN, mMadeAttempts, mDifficultyLevel);
                    ShowInterstitialAd();
                }
            }
            if (mMadeAttempts == mDifficultyLevelAttempts && !mGameFinished) {
                mGameFinished = true;
                mAnswersList.add(0, getResources().getString(R.string.you_have_not_guessed_number) + hiddenAnswer + getResources().getString(R.string.from_the) + " " + mDifficultyLevelAttempts + getResources().getString(R.string.attempt));
                insertGameResultData(hiddenAnswer, GameContract.GameEntry.GAME_RESULT_LOSE, mMadeAttempts, mDifficultyLevel);
                ShowInterstitialAd();
            }

            AnswerListAdapter listAdapter = new AnswerListAdapter(this, mAnswersList);
            GridView gridView = findViewById(R.id.grid_view_answers);
            gridView.setAdapter(listAdapter);
        }
    }

    /**
     * Writes one row to the games table with the secret, the win or lose code, the attempts used
     * and the difficulty, then closes the helper. insert returns -1 on failure, which only shows a
     * toast.
     */
    private void insertGameResultData(String hidden_number, int game_result, int made_attempts, int difficulty_level) {

        GameDbHelper dbHelper = new GameDbHelper(this);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("hidden_number", hidden_number);
        values.put("game_result", game_result);
        values.put("made_attempts", made_attempts);
        values.put("game_difficulty", difficulty_level);

        long newRowId = db.insert("games", null, values);
        dbHelper.close();

         if (newRowId == -1) {
             Toast.makeText(this, "db error", Toast.LENGTH_SHORT).show();
         }
    }

    @Override
    public void onSaveInstanceState(Bundle currentState) {
        // Saves every field that onCreate restores; mDigitsList is left out because it is rebuilt
        // from mDigitButtons.
        currentState.putInt(MADE_ATTEMPTS, mMadeAttempts);
        currentState.putStringArrayList(ANSWER_LIST, mAnswersList);
        currentState.putIntArray(HIDDEN_DIGITS, mHiddenDigits);
        currentState.putIntArray(GUESSED_DIGITS, mGuessedDigits);
        currentState.putBoolean(GAME_FINISHED, mGameFinished);
        currentState.putBooleanArray(DIGIT_BUTTONS, mDigitButtons);
        currentState.putInt(DIFFICULTY_LEVEL, mDifficultyLevel);
        currentState.putInt(DIFFICULTY_LEVEL_ATTEMPTS, mDifficultyLevelAttempts);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu options from the res/menu/menu_main.xml file.
        // This adds menu items to the app bar.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // User clicked on a menu option in the app bar overflow menu
        switch (item.getItemId()) {
            // Restart draws a new secret at once and drops the current game without storing a
            // result.
            case R.id.action_restart:
                gameRestart();
                return true;
            case R.id.action_settings:
                Intent intentSettings = new Intent(this, SettingsActivity.class);
                startActivity(intentSettings);
                return true;
            case R.id.action_statistic:
                Intent intentStatistic = new Intent(this, StatisticActivity.class);
                startActivity(intentStatistic);
                return true;
            case R.id.action_rules:
                Intent intentRules = new Intent(this, RulesActivity.class);
                startActivity(intentRules);
                return true;
            case R.id.action_exit:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Reads every row of game_settings and keeps the last value seen; with no rows,
     * mDifficultyLevel keeps its previous value. SettingsActivity deletes all rows before saving,
     * so normally one row exists.
     */
    private void difficultyLevelSetter() {
        GameDbHelper dbHelper = new GameDbHelper(this);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String[] projection = {
                "difficulty_level"
        };

        Cursor cursor = db.query("game_settings", projection, null, null, null, null, null);

        try {
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    mDifficultyLevel = cursor.getInt(cursor.getColumnIndex("difficulty_level"));
                }
            }
        }finally {
            cursor.close();
            dbHelper.close();
        }
    }

    /**
     * Returns the label for a difficulty; any value outside the three constants gets the easy
     * label.
     */
    private String getDifficultyLevelString(int difficultyLevel) {

        String difficultyLevelString = getResources().getString(R.string.difficulty_level_easy);

        if (difficultyLevel == GameContract.GameSettingsEntry.GAME_DIFFICULTY_EASY) {
            difficultyLevelString = getResources().getString(R.string.difficulty_level_easy);
        } else if (difficultyLevel == GameContract.GameSettingsEntry.GAME_DIFFICULTY_MEDIUM) {
            difficultyLevelString = getResources().getString(R.string.difficulty_level_medium);
        } else if (difficultyLevel == GameContract.GameSettingsEntry.GAME_DIFFICULTY_HARD) {
            difficultyLevelString = getResources().getString(R.string.difficulty_level_hard);
        }

        return difficultyLevelString;
    }

    /**
     * Attempt limits are 12 for easy, 10 for medium and 8 for hard; any other value leaves the
     * previous limit.
     */
    private void difficultyLevelAttemptsSetter() {

        if (mDifficultyLevel == GameContract.GameSettingsEntry.GAME_DIFFICULTY_EASY) {
            mDifficultyLevelAttempts = 12;
        } else if (mDifficultyLevel == GameContract.GameSettingsEntry.GAME_DIFFICULTY_MEDIUM) {
            mDifficultyLevelAttempts = 10;
        } else if (mDifficultyLevel == GameContract.GameSettingsEntry.GAME_DIFFICULTY_HARD) {
            mDifficultyLevelAttempts = 8;
        }
    }

    /**
     * Shows the interstitial if one has loaded. Otherwise it requests a load, and this game end
     * shows no ad.
     */
    public void ShowInterstitialAd() {
        if(mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        else {
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
    }

}
