/*
 * Robolectric tests of the settings, statistic and rules screens, each opened from MainActivity's
 * menu through the intent the menu item starts. Games are played with MainActivityTest's helpers,
 * and win and lose also restart so the next game is ready. The settings and statistic screens
 * reach the game only through games.db: the saved level is used at the next restart, and each
 * ended game's row appears in the statistic screen.
 */
package com.renvivan.guessthenumber;

import static com.renvivan.guessthenumber.MainActivityTest.answers;
import static com.renvivan.guessthenumber.MainActivityTest.games;
import static com.renvivan.guessthenumber.MainActivityTest.guessRight;
import static com.renvivan.guessthenumber.MainActivityTest.guessWrong;
import static com.renvivan.guessthenumber.MainActivityTest.hidden;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.renvivan.guessthenumber.data.GameDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /** Opens the screen that the menu item of the activity starts. */
    static <T extends Activity> T open(Activity activity, int menuItem, Class<T> screen) {
        shadowOf(activity).clickMenuItem(menuItem);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static SettingsActivity saveLevel(MainActivity game, int level) {
        SettingsActivity settings = open(game, R.id.action_settings, SettingsActivity.class);
        ((Spinner) settings.findViewById(R.id.spinner_difficulty_level)).setSelection(level);
        // Idling runs any queued selection callback of the spinner before Save is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(settings).clickMenuItem(R.id.save_settings);
        return settings;
    }

    static List<String> statistic(StatisticActivity activity) {
        return MainActivityTest.lines(activity, R.id.grid_view_statistic);
    }

    static String total(StatisticActivity activity) {
        return ((TextView) activity.findViewById(R.id.text_view_statistic)).getText().toString();
    }

    /**
     * Ends the game with one right guess and restarts, so a caller can play games back to back.
     */
    static void win(MainActivity game) {
        guessRight(game);
        shadowOf(game).clickMenuItem(R.id.action_restart);
    }

    static void lose(MainActivity game) {
        // Misses until the attempts reach the level's limit, 12 on easy or 8 on hard, so it fits
        // any saved level.
        while (game.mMadeAttempts < game.mDifficultyLevelAttempts) {
            guessWrong(game);
        }
        shadowOf(game).clickMenuItem(R.id.action_restart);
    }

    @Test
    public void settingsOpenWithTheSavedLevel() {
        MainActivity game = MainActivityTest.start();
        SettingsActivity settings = open(game, R.id.action_settings, SettingsActivity.class);
        assertEquals(0, ((Spinner) settings.findViewById(R.id.spinner_difficulty_level)).getSelectedItemPosition());

        saveLevel(game, 1);
        // Reopening reads the saved level back, so the spinner must show position 1.
        settings = open(game, R.id.action_settings, SettingsActivity.class);

        Spinner spinner = settings.findViewById(R.id.spinner_difficulty_level);
        assertEquals(1, spinner.getSelectedItemPosition());
        assertEquals("medium", spinner.getSelectedItem());
    }

    @Test
    public void savedLevelIsKeptAndUsedByTheNextGame() {
        MainActivity game = MainActivityTest.start();
        saveLevel(game, 1);
        // Saving twice checks that the second save replaces the first rather than adding a row.
        SettingsActivity settings = saveLevel(game, 2);

        assertEquals("Settings saved", ShadowToast.getTextOfLatestToast());
        Cursor cursor = new GameDbHelper(game).getReadableDatabase().rawQuery(
                "select difficulty_level from game_settings", null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals(2, cursor.getInt(0));
        cursor.close();
        shadowOf(settings).clickMenuItem(R.id.settings_back);
        assertTrue(settings.isFinishing());

        // The saved level reaches the game at restart, so the opening line names hard.
        shadowOf(game).clickMenuItem(R.id.action_restart);
        assertEquals("[A number is conceived. Difficulty level: hard]", answers(game).toString());
        // Hard allows eight attempts, so eight misses end the game and save result 0, 8 attempts,
        // level 2.
        for (int i = 0; i < 8; i++) {
            guessWrong(game);
        }
        assertEquals("You have not guessed the number " + hidden(game) + " in 8 attempt(s).",
                answers(game).get(0));
        assertEquals("[0 8 2]", games(game).toString());
    }

    @Test
    public void statisticSumsUpEachLevel() {
        MainActivity game = MainActivityTest.start();
        win(game);
        win(game);
        lose(game);

        StatisticActivity statistic = open(game, R.id.action_statistic, StatisticActivity.class);

        // Two wins of three give 66 percent, truncated from 66.7, and losses show the rest of 100,
        // which is 34, not the rounded 33.
        assertEquals("[Difficulty level: easy. , Games played: 3, Wins: 2 (66%), Losses: 1 (34%), , , ]",
                statistic(statistic).toString());
        assertEquals("Games played: 3", total(statistic));
    }

    @Test
    public void statisticListsEveryGame() {
        MainActivity game = MainActivityTest.start();
        String first = hidden(game);
        win(game);
        saveLevel(game, 2);
        // The restart begins the second game on the saved hard level, so its number is read after
        // it.
        shadowOf(game).clickMenuItem(R.id.action_restart);
        String second = hidden(game);
        // On hard, lose takes eight misses, matching the second line below.
        lose(game);
        StatisticActivity statistic = open(game, R.id.action_statistic, StatisticActivity.class);

        // The full view lists one line per game, oldest first, with the hidden number, attempts
        // and level.
        shadowOf(statistic).clickMenuItem(R.id.show_full_statistic);

        assertEquals("[Number " + first + " was guessed in 1 attempt(s). Difficulty level: easy, "
                + "Number " + second + " was not guessed in 8 attempt(s). Difficulty level: hard]",
                statistic(statistic).toString());
        assertEquals("Games played: 2", total(statistic));
        // show_statistic switches back to the per-level totals, now one block for each level
        // played.
        shadowOf(statistic).clickMenuItem(R.id.show_statistic);
        assertEquals("[Difficulty level: easy. , Games played: 1, Wins: 1 (100%), Losses: 0 (0%), , , "
                + "Difficulty level: hard. , Games played: 1, Wins: 0 (0%), Losses: 1 (100%), ]",
                statistic(statistic).toString());
    }

    @Test
    public void deleteEmptiesTheStatistic() {
        MainActivity game = MainActivityTest.start();
        win(game);
        StatisticActivity statistic = open(game, R.id.action_statistic, StatisticActivity.class);

        // Deleting empties the games table and refreshes the open screen without reopening it.
        shadowOf(statistic).clickMenuItem(R.id.delete_statistic);

        assertTrue(games(game).isEmpty());
        assertEquals("[, , ]", statistic(statistic).toString());
        assertEquals("Games played: 0", total(statistic));
        shadowOf(statistic).clickMenuItem(R.id.back);
        assertTrue(statistic.isFinishing());
    }

    @Test
    public void rulesShowTheGame() {
        RulesActivity rules = open(MainActivityTest.start(), R.id.action_rules, RulesActivity.class);

        String text = ((TextView) rules.findViewById(R.id.text_rules)).getText().toString();
        assertTrue(text.contains("four different digits"));
        // The attempt counts in the rules text match the limits the lose helper meets: 12 on easy,
        // 8 on hard.
        assertTrue(text.contains("12 on easy, 10 on medium, 8 on hard"));
    }
}
