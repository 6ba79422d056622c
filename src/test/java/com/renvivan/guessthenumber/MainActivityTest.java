/*
 * Robolectric tests that play MainActivity as a user would, by turning the four pickers, pressing
 * Guess and clicking the digit grid and menu. They then check the answers grid, the toasts, the
 * activity's fields and the games table. The guessWrong and guessRight helpers build guesses from
 * mHiddenDigits, so each result is known even though the hidden number is random. The newest
 * answer line sits at index 0, and the opening line is pushed down below it.
 */
package com.renvivan.guessthenumber;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.GridView;
import android.widget.NumberPicker;

import com.google.android.gms.ads.AdView;
import com.renvivan.guessthenumber.data.GameDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Index i is digit position i, so np0 takes the first digit of every guess.
     */
    static final int[] PICKERS = {R.id.np0, R.id.np1, R.id.np2, R.id.np3};

    /** Turns the four pickers to the digits, as a user's scroll does, and presses Guess. */
    static void guess(MainActivity activity, int... digits) {
        for (int i = 0; i < 4; i++) {
            NumberPicker picker = activity.findViewById(PICKERS[i]);
            int old = picker.getValue();
            picker.setValue(digits[i]);
            // NumberPicker.setValue does not fire OnValueChangeListener, so the listener is called
            // by hand with the old and new value, as a scroll would, letting the activity record
            // the digit.
            shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, digits[i]);
        }
        activity.findViewById(R.id.button_guess).performClick();
    }

    /** A guess of the hidden digits moved one place left: all shared, none in place. */
    static void guessWrong(MainActivity activity) {
        // For hidden 1 2 3 4 this guesses 2 3 4 1; since the digits are distinct, the guess is
        // never refused as repeated.
        int[] h = activity.mHiddenDigits;
        guess(activity, h[1], h[2], h[3], h[0]);
    }

    static void guessRight(MainActivity activity) {
        int[] h = activity.mHiddenDigits;
        guess(activity, h[0], h[1], h[2], h[3]);
    }

    static List<String> answers(MainActivity activity) {
        return lines(activity, R.id.grid_view_answers);
    }

    /**
     * Reads the adapter's items rather than the grid's children, so the text is there without any
     * layout pass.
     */
    static List<String> lines(Activity activity, int gridId) {
        GridView grid = activity.findViewById(gridId);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            lines.add((String) grid.getAdapter().getItem(i));
        }
        return lines;
    }

    /** Each row of the games table as "result attempts difficulty". */
    static List<String> games(MainActivity activity) {
        List<String> rows = new ArrayList<>();
        Cursor cursor = new GameDbHelper(activity).getReadableDatabase().rawQuery(
                "select game_result, made_attempts, game_difficulty from games", null);
        while (cursor.moveToNext()) {
            rows.add(cursor.getInt(0) + " " + cursor.getInt(1) + " " + cursor.getInt(2));
        }
        cursor.close();
        return rows;
    }

    /**
     * Spaced the way the loss message prints the number, for example "1 2 3 4".
     */
    static String hidden(MainActivity activity) {
        int[] h = activity.mHiddenDigits;
        return h[0] + " " + h[1] + " " + h[2] + " " + h[3];
    }

    static MainActivity start() {
        // setup runs the activity through create, start, resume and visible, so the first game has
        // begun and its toast has been shown.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startsANewGame() {
        MainActivity activity = start();

        int[] h = activity.mHiddenDigits;
        // Compares each pair once, six comparisons in all, so any repeated digit fails.
        for (int i = 0; i < 4; i++) {
            for (int n = i + 1; n < 4; n++) {
                assertTrue(h[i] != h[n]);
            }
        }
        assertEquals("A number is conceived.", ShadowToast.getTextOfLatestToast());
        assertEquals("[A number is conceived. Difficulty level: easy]", answers(activity).toString());
        for (int id : PICKERS) {
            assertEquals(0, ((NumberPicker) activity.findViewById(id)).getValue());
        }
        GridView digits = activity.findViewById(R.id.grid_view_digits);
        assertEquals(10, digits.getAdapter().getCount());
        for (int i = 0; i < 10; i++) {
            assertEquals(i, ((DigitsList) digits.getAdapter().getItem(i)).getDigit());
        }
    }

    @Test
    public void guessIsScoredOnTopOfTheAnswers() {
        MainActivity activity = start();
        activity.mHiddenDigits = new int[] {1, 2, 3, 4};

        guess(activity, 4, 2, 7, 1);

        // 4 2 7 1 against 1 2 3 4: 4, 2 and 1 are shared, giving 3, and only the 2 is in its
        // place, giving 1.
        assertEquals("1: 4 2 7 1  digits guessed: 3, in place: 1", answers(activity).get(0));
        assertEquals(2, answers(activity).size());
    }

    @Test
    public void guessWithARepeatedDigitIsRefused() {
        MainActivity activity = start();

        guess(activity, 5, 1, 5, 2);

        assertEquals("You need to specify different digits", ShadowToast.getTextOfLatestToast());
        // A refused guess adds no line and uses no attempt.
        assertEquals(1, answers(activity).size());
        assertEquals(0, activity.mMadeAttempts);
    }

    @Test
    public void winEndsTheGameAndIsRecorded() {
        MainActivity activity = start();
        guessWrong(activity);

        guessRight(activity);

        assertEquals("Congratulations! You guessed the number in 2 attempt(s).", answers(activity).get(0));
        // The win is saved once, as result 1 after 2 attempts on easy.
        assertEquals("[1 2 0]", games(activity).toString());
        // A guess after the win still adds a line: the opening line, the miss, the win and this
        // one make four.
        guessWrong(activity);
        assertEquals(4, answers(activity).size());
    }

    @Test
    public void lossAfterTheAttemptsOfTheLevel() {
        MainActivity activity = start();

        // Eleven misses stay under easy's twelve attempts, so nothing is saved yet.
        for (int i = 0; i < 11; i++) {
            guessWrong(activity);
        }
        assertTrue(games(activity).isEmpty());
        // The twelfth miss ends the game, shows the hidden number and saves result 0.
        guessWrong(activity);

        assertEquals("You have not guessed the number " + hidden(activity) + " in 12 attempt(s).",
                answers(activity).get(0));
        assertEquals("[0 12 0]", games(activity).toString());
    }

    @Test
    public void winOnTheLastAttemptCountsAsAWin() {
        MainActivity activity = start();
        for (int i = 0; i < 11; i++) {
            guessWrong(activity);
        }

        // A right guess on attempt twelve, the last one easy allows, is saved as a win, not a
        // loss.
        guessRight(activity);

        assertEquals("Congratulations! You guessed the number in 12 attempt(s).", answers(activity).get(0));
        assertEquals("[1 12 0]", games(activity).toString());
    }

    @Test
    public void digitClickTogglesItsHighlight() {
        MainActivity activity = start();
        // Running queued main-thread work lets the grid lay out its children, which getChildAt
        // needs.
        shadowOf(Looper.getMainLooper()).idle();
        GridView digits = activity.findViewById(R.id.grid_view_digits);
        View three = digits.getChildAt(3);
        int accent = ContextCompat.getColor(activity, R.color.colorAccent);
        int normal = ContextCompat.getColor(activity, R.color.colorButtonNormal);
        assertEquals(normal, ((ColorDrawable) three.getBackground()).getColor());

        // Position 3 and id 3 reach the grid's item-click listener as a tap on digit 3 would.
        digits.performItemClick(three, 3, 3);
        assertEquals(accent, ((ColorDrawable) three.getBackground()).getColor());
        digits.performItemClick(three, 3, 3);
        assertEquals(normal, ((ColorDrawable) three.getBackground()).getColor());
    }

    @Test
    public void recreationKeepsTheGame() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        guess(activity, 9, 8, 7, 6);
        GridView digits = activity.findViewById(R.id.grid_view_digits);
        digits.performItemClick(digits.getChildAt(5), 5, 5);
        // Cloned so the comparison holds the values as they were before recreation.
        int[] hidden = activity.mHiddenDigits.clone();
        List<String> lines = answers(activity);

        // recreate hands the old activity's saved instance state to a new instance, as a rotation
        // would.
        MainActivity recreated = controller.recreate().get();

        assertTrue(recreated != activity);
        assertArrayEquals(hidden, recreated.mHiddenDigits);
        assertEquals(lines, answers(recreated));
        assertEquals(1, recreated.mMadeAttempts);
        // The pickers come back holding the last guess, 9 8 7 6, so np3 shows 6.
        assertEquals(6, ((NumberPicker) recreated.findViewById(R.id.np3)).getValue());
        assertArrayEquals(new int[] {9, 8, 7, 6}, recreated.mGuessedDigits);
        GridView recreatedDigits = recreated.findViewById(R.id.grid_view_digits);
        assertTrue(((DigitsList) recreatedDigits.getAdapter().getItem(5)).getColorBolean());
        // Only the clicked digit is highlighted; digit 4 was never clicked.
        assertFalse(((DigitsList) recreatedDigits.getAdapter().getItem(4)).getColorBolean());
    }

    @Test
    public void restartStartsANewGame() {
        MainActivity activity = start();
        guessWrong(activity);

        shadowOf(activity).clickMenuItem(R.id.action_restart);

        assertEquals("[A number is conceived. Difficulty level: easy]", answers(activity).toString());
        assertEquals(0, activity.mMadeAttempts);
        assertEquals(0, ((NumberPicker) activity.findViewById(R.id.np0)).getValue());
    }

    @Test
    public void adsRunThroughTheStandIn() {
        // Each screen's layout must inflate the AdView class at adView, so setup does not fail on
        // it.
        assertTrue(start().findViewById(R.id.adView) instanceof AdView);
        assertTrue(Robolectric.buildActivity(SettingsActivity.class).setup().get()
                .findViewById(R.id.adView) instanceof AdView);
        assertTrue(Robolectric.buildActivity(StatisticActivity.class).setup().get()
                .findViewById(R.id.adView) instanceof AdView);
    }

    @Test
    public void menuOpensTheScreensAndExits() {
        MainActivity activity = start();

        // open also asserts that the menu item's intent targets the expected class.
        ScreensTest.open(activity, R.id.action_settings, SettingsActivity.class);
        ScreensTest.open(activity, R.id.action_statistic, StatisticActivity.class);
        ScreensTest.open(activity, R.id.action_rules, RulesActivity.class);
        shadowOf(activity).clickMenuItem(R.id.action_exit);
        assertTrue(activity.isFinishing());
    }
}
