/*
 * Drives MainActivity through Robolectric as a player would: it taps views, presses back, answers
 * dialogs and reads the board, the dice and the preferences the activity saves. The main looper
 * runs only when a helper idles it, so posted work and self-closing dialogs are timed by the
 * tests' idle calls. Before each test the static MainActivity.rollRange is set to keep the panda
 * out of random rolls, and rollThePanda lowers it to 1 to force one. The scoring tests then fix
 * all eight faces through potentials and compare the twenty potential scores with hand-counted
 * values.
 */
package com.sylevel.eightpippanda;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Replaced by launch; restart tears the current activity down through it before building a new
     * one.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * Integer.MAX_VALUE keeps random rolls free of the panda, so tests that never call
     * rollThePanda can expect faces 1 to 8.
     */
    @Before
    public void noPandaUnlessATestRollsOne() {
        MainActivity.rollRange = Integer.MAX_VALUE;
    }

    /**
     * rollRange is static, so without this reset a value left by one test could carry into the
     * tests that run after it.
     */
    @After
    public void restorePandaOdds() {
        MainActivity.rollRange = 100;
    }

    /**
     * The same store SettingsActivity writes to; it outlives restart, which is how the high score,
     * mute state and saved version are checked after a relaunch.
     */
    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Starts MainActivity as Android starts the launcher activity. */
    private void launch() {
        // setup runs create, start and resume and makes the window visible; idle(0) then runs
        // main-looper tasks that are already due.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle(0);
    }

    /** Starts MainActivity for a player who has already run this version. */
    private void start() {
        // savedVersion 2 marks the current version as already run: with 1 the start shows the
        // update notes and with none the install greeting, as the tests below show.
        prefs().edit().putInt("savedVersion", 2).commit();
        launch();
    }

    /**
     * Advances the paused main looper's clock by millis and runs every task due by then; 0 runs
     * only what is already queued.
     */
    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void tap(View view) {
        view.performClick();
        // Half a second lets short delayed work from the click finish before the test inspects the
        // screen.
        idle(500);
    }

    private void tap(int id) {
        tap(activity.findViewById(id));
    }

    private void tap(String label) {
        ArrayList<View> found = new ArrayList<>();
        // TextView matches case-insensitively as a substring, so the first view in tree order
        // containing label is tapped; no match makes found.get(0) throw.
        activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        tap(found.get(0));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private AlertDialog dialog() {
        // Null before any AlertDialog has been shown, which aHeaderShowsItsRuleOnTheBoardOnly
        // relies on.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private String dialogText() {
        // Title and message joined by a newline, the form every expected dialog string in these
        // tests uses.
        return shadowOf(dialog()).getTitle() + "\n" + shadowOf(dialog()).getMessage();
    }

    private void answer(int button) {
        dialog().getButton(button).performClick();
        // Lets work posted by the button's listener run before the next check.
        idle(0);
    }

    private Intent startedIntent(Class<?> expected) {
        // getNextStartedActivity removes the intent it returns, so two calls check two separate
        // starts; with nothing started it gives null and getComponent throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private void pressBack() {
        // Both key-down and key-up are sent because Activity acts on back when the tracked key is
        // released.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(0);
    }

    private void restart() {
        // A full teardown and a fresh activity; the saved preferences carry over, which is what
        // the restart tests check.
        controller.pause().stop().destroy();
        launch();
    }

    private void newGame() {
        start();
        tap(R.id.playButton);
    }

    /** Starts a game whose first roll shows the panda on the first die and 1 on the others. */
    private void rollThePanda() {
        newGame();
        // Set after the board is up and before the roll, so that roll alone is forced; the @After
        // restores the normal range.
        MainActivity.rollRange = 1;
        tap(R.id.buttonRoll);
    }

    /**
     * Sets the other seven dice, then chooses the panda die's face, which rescores: the potential
     * scores of the twenty blocks.
     */
    private int[] potentials(int... faces) {
        // faces must hold eight values; index 0 is not written here but chosen through the panda
        // chooser, whose buttons are tagged with the face digits, e.g. potentials(3, 3, 3, 5, 1,
        // 8, 8, 2) leaves the dice 3, 3, 3, 5, 1, 8, 8, 2.
        for (int i = 1; i < 8; i++) {
            activity.dice[i].value = faces[i];
        }
        // Clicking the tagged button sets die 0 and rescores, so the potentials read below reflect
        // all eight faces.
        tap(activity.findViewById(R.id.pandaLayout).findViewWithTag(String.valueOf(faces[0])));
        int[] scores = new int[20];
        for (int i = 0; i < 20; i++) {
            scores[i] = activity.scoreBlocks[i].potentialScore;
        }
        return scores;
    }

    private void fillEveryBlock() {
        for (int i = 0; i < 20; i++) {
            // One roll per block, since a second block tapped without rolling stays empty; with
            // the panda kept out, the tap fills the block rather than opening the chooser.
            tap(R.id.buttonRoll);
            // A zero score asks for confirmation instead of filling, so it is read before the tap
            // and answered yes; the twentieth fill leaves the game-over dialog for the caller.
            boolean zero = activity.scoreBlocks[i].potentialScore == 0;
            tap(activity.scoreBlockViews[i]);
            if (zero) {
                answer(BUTTON_POSITIVE);
            }
        }
    }

    private int muteIcon() {
        // getCreatedFromResId gives the drawable resource the icon was loaded from, muteon or
        // muteoff.
        return shadowOf(((ImageView) activity.findViewById(R.id.muteButton)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startShowsSplashWithVersionAndSavedHighScore() {
        // highScore1 is the key whose value the splash shows.
        prefs().edit().putInt("highScore1", 42).commit();
        start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splashScreen).getVisibility());
        assertEquals("Version 1.1", text(R.id.version));
        assertEquals("High score: 42", text(R.id.highScore));
    }

    @Test
    public void firstStartOffersHowToPlay() {
        // No savedVersion is stored, so this counts as a first run and the greeting is showing.
        launch();
        assertEquals("Thanks for installing\nWould you like to see how to play?", dialogText());
        answer(BUTTON_POSITIVE);
        startedIntent(HelpActivity.class);

        // The splash button starts HelpActivity a second time; the first intent was already
        // consumed above.
        tap("How to play");
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, startedIntent(HelpActivity.class)).setup().get();
        ArrayList<View> found = new ArrayList<>();
        help.getWindow().getDecorView().findViewsWithText(found, help.getString(R.string.howToPyramid),
                View.FIND_VIEWS_WITH_TEXT);
        // The pyramid rule text appears exactly once in the help layout.
        assertEquals(1, found.size());
    }

    @Test
    public void settingsReachTheBoardWhenItResumes() {
        start();
        tap("Settings");
        // Values set on these preference objects are stored in the default shared preferences,
        // where MainActivity finds them.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, startedIntent(SettingsActivity.class))
                .setup().get();
        ((ListPreference) settings.findPreference("maxAllowedRolls")).setValue("3");
        ((ListPreference) settings.findPreference("diceBackgroundColor")).setValue("grayrimp");
        ((CheckBoxPreference) settings.findPreference("isOptionDisplayPotentialScoreOn")).setChecked(false);
        ((EditTextPreference) settings.findPreference("example_text")).setText("Ann");
        // Pausing and resuming MainActivity is what makes the changed options show on it.
        controller.pause().resume();

        assertEquals(R.drawable.grayrimp,
                shadowOf(activity.findViewById(R.id.diceLayout).getBackground()).getCreatedFromResId());
        tap("Player");
        // Audio and update frequency were not set here, so these are their default values.
        assertEquals("Preferences\nUser Name: Ann\nAudio On:true\nUpdate Frequency: NOUPDATE", dialogText());
        // The options dialog has closed by itself within eight seconds.
        idle(8000);
        assertFalse(dialog().isShowing());

        tap(R.id.playButton);
        // maxAllowedRolls of 3 replaces the default of five.
        assertEquals("Roll (3 rolls left)", text(R.id.buttonRoll));
        tap(R.id.buttonRoll);
        // With potential-score display off, block 19 stays blank after a roll.
        assertEquals("", text(R.id.scoreBlock19));
    }

    @Test
    public void startAfterAnUpdateShowsTheLatestUpdates() {
        // A saved version below the current one counts as an update.
        prefs().edit().putInt("savedVersion", 1).commit();
        launch();
        assertEquals("Latest updates", shadowOf(dialog()).getTitle());
    }

    @Test
    public void versionInfoShowsVersionInstallDateAndLatestUpdate() {
        start();
        tap("Version info");
        String message = shadowOf(dialog()).getMessage().toString();
        // The message begins with the version and install date, ends with the latest update text
        // after a blank line, and closes itself within ten seconds.
        assertTrue(message.startsWith("1.1\nInstalled: "));
        assertTrue(message.endsWith("\n\n" + activity.getString(R.string.latest_update_text)));
        idle(10000);
        assertFalse(dialog().isShowing());
    }

    @Test
    public void newGameShowsAnEmptyBoard() {
        newGame();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.splashScreen).getVisibility());
        for (int i = 0; i < 20; i++) {
            assertFalse(activity.scoreBlocks[i].filled);
            assertEquals("", activity.scoreBlockViews[i].getText().toString());
        }
        assertEquals("0", text(R.id.totalScore));
        assertTrue(activity.findViewById(R.id.buttonRoll).isEnabled());
        // Five rolls is the default allowance.
        assertEquals("Roll (5 rolls left)", text(R.id.buttonRoll));
    }

    @Test
    public void newGameAsksFirstWhileAGameIsInProgress() {
        newGame();
        // Filling block 19 puts a game in progress; back returns to the splash without ending it.
        tap(R.id.buttonRoll);
        tap(R.id.scoreBlock19);
        pressBack();
        tap(R.id.playButton);
        assertEquals("Start a new game?\nA game is in progress. It will be lost.", dialogText());
        // No keeps the game, so block 19 stays filled.
        answer(BUTTON_NEGATIVE);
        assertTrue(activity.scoreBlocks[19].filled);

        pressBack();
        tap(R.id.playButton);
        answer(BUTTON_POSITIVE);
        assertFalse(activity.scoreBlocks[19].filled);
        assertEquals("0", text(R.id.totalScore));
    }

    @Test
    public void continueReturnsOnlyToAGameInProgress() {
        start();
        // With no game yet the splash stays and a toast says why.
        tap(R.id.continueButton);
        assertEquals("No game in progress.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splashScreen).getVisibility());

        tap(R.id.playButton);
        // A started game with nothing filled still lets continue return to the board.
        pressBack();
        tap(R.id.continueButton);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.splashScreen).getVisibility());
    }

    @Test
    public void rollCountsDownAndShowsTheSumAndPotentialScores() {
        newGame();
        tap(R.id.buttonRoll);
        assertEquals("Roll (4 rolls left)", text(R.id.buttonRoll));
        int sum = 0;
        for (Die die : activity.dice) {
            // With the panda kept out every face is 1 to 8, and the shown sum is their total.
            assertTrue(die.value >= 1 && die.value <= 8);
            sum += die.value;
        }
        assertEquals("Dice: " + sum, text(R.id.diceSum));
        // With the display option on by default, each block shows its potential score.
        for (int i = 0; i < 20; i++) {
            assertEquals(String.valueOf(activity.scoreBlocks[i].potentialScore),
                    activity.scoreBlockViews[i].getText().toString());
        }
        tap(R.id.buttonRoll);
        tap(R.id.buttonRoll);
        tap(R.id.buttonRoll);
        // After four rolls one remains, and the label switches to the singular.
        assertEquals("Roll (1 roll left)", text(R.id.buttonRoll));
    }

    @Test
    public void rollWithAllDiceHeldToastsAndWithNoRollsLeftReleasesThem() {
        newGame();
        tap(R.id.buttonRoll);
        for (ImageView die : activity.diceViews) {
            // Tapping a die view toggles its held flag.
            tap(die);
        }
        // With every die held the roll is refused and does not count, so four rolls remain.
        tap(R.id.buttonRoll);
        assertEquals("All dice are held: release one to roll.", ShadowToast.getTextOfLatestToast());
        assertEquals("Roll (4 rolls left)", text(R.id.buttonRoll));

        // Releasing die 0 lets the next four rolls run the count down to zero while the other
        // seven stay held.
        tap(activity.diceViews[0]);
        for (int i = 0; i < 4; i++) {
            tap(R.id.buttonRoll);
        }
        assertEquals("Roll (0 rolls left)", text(R.id.buttonRoll));
        assertTrue(activity.dice[7].held);
        // A tap with no rolls left releases every die.
        tap(R.id.buttonRoll);
        for (Die die : activity.dice) {
            assertFalse(die.held);
        }
    }

    @Test
    public void aHeldDieKeepsItsFaceUntilReleased() {
        newGame();
        tap(R.id.buttonRoll);
        int face = activity.dice[2].value;
        tap(activity.diceViews[2]);
        assertTrue(activity.dice[2].held);
        // A held die is drawn at 0.6 alpha and a released one at full alpha.
        assertEquals(0.6f, activity.diceViews[2].getAlpha(), 0.01f);
        tap(R.id.buttonRoll);
        tap(R.id.buttonRoll);
        tap(R.id.buttonRoll);
        // Three more rolls leave the held face unchanged.
        assertEquals(face, activity.dice[2].value);

        tap(activity.diceViews[2]);
        assertFalse(activity.dice[2].held);
        assertEquals(1f, activity.diceViews[2].getAlpha(), 0.01f);
    }

    @Test
    public void thePandaDieIsHeldAndTakesTheChosenFace() {
        rollThePanda();
        // The panda shows 0 and is held without any tap.
        assertEquals(0, activity.dice[0].value);
        assertTrue(activity.dice[0].held);
        // Seven ones sum to 7; the asterisk marks a panda whose face has not been chosen yet.
        assertEquals("Dice: 7*", text(R.id.diceSum));

        // Tapping the panda die opens the face chooser.
        tap(activity.diceViews[0]);
        View chooser = activity.findViewById(R.id.pandaLayout);
        assertEquals(View.VISIBLE, chooser.getVisibility());
        tap(chooser.findViewWithTag("8"));
        assertEquals(View.INVISIBLE, chooser.getVisibility());
        assertEquals(8, activity.dice[0].value);
        // Choosing 8 gives 7 + 8 = 15, and block 7, the eights, now scores the one 8.
        assertEquals("Dice: 15", text(R.id.diceSum));
        assertEquals("8", activity.scoreBlockViews[7].getText().toString());

        tap(R.id.scoreHead7);
        assertEquals("1 to 8", shadowOf(dialog()).getTitle());
    }

    @Test
    public void scoringWhileThePandaShowsZeroOpensTheChooserAndCancelClosesIt() {
        rollThePanda();
        // While the panda is still 0, a block tap opens the chooser, leaves the block empty and
        // disables rolling until the chooser closes.
        tap(R.id.scoreBlock19);
        assertFalse(activity.scoreBlocks[19].filled);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pandaLayout).getVisibility());
        assertFalse(activity.findViewById(R.id.buttonRoll).isEnabled());

        tap("Cancel");
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.pandaLayout).getVisibility());
        assertTrue(activity.findViewById(R.id.buttonRoll).isEnabled());
    }

    @Test
    public void scoringFillsOneBlockPerRollAndKeepsTheHighScore() {
        newGame();
        tap(R.id.buttonRoll);
        // Block 19 scores the dice total, so this first score also becomes the total and the high
        // score.
        String sum = String.valueOf(activity.scoreBlocks[19].potentialScore);
        tap(R.id.scoreBlock19);
        assertEquals(sum, text(R.id.scoreBlock19));
        assertEquals(sum, text(R.id.totalScore));
        assertEquals("High score: " + sum, text(R.id.highScore));
        // Scoring resets the roll allowance to five.
        assertEquals("Roll (5 rolls left)", text(R.id.buttonRoll));
        // Without a new roll a second block cannot be filled.
        tap(R.id.scoreBlock8);
        assertFalse(activity.scoreBlocks[8].filled);

        // The high score survives a restart.
        restart();
        assertEquals("High score: " + sum, text(R.id.highScore));
    }

    @Test
    public void aZeroScoreAsksFirst() {
        rollThePanda();
        // No die shows 8, so block 7 would score 0.
        potentials(2, 1, 1, 1, 1, 1, 1, 1);
        tap(R.id.scoreBlock7);
        assertEquals("Are you sure?\nThis block will score 0.", dialogText());
        // No leaves the block empty.
        answer(BUTTON_NEGATIVE);
        assertFalse(activity.scoreBlocks[7].filled);

        tap(R.id.scoreBlock7);
        answer(BUTTON_POSITIVE);
        assertTrue(activity.scoreBlocks[7].filled);
        assertEquals("0", text(R.id.scoreBlock7));
    }

    @Test
    public void gameOverAfterTwentyBlocksOffersAnotherGame() {
        newGame();
        fillEveryBlock();
        // The twentieth filled block ends the game.
        assertEquals("Game over\nPlay again?", dialogText());
        // Declining turns the roll button into Play again, which starts a fresh board when tapped.
        answer(BUTTON_NEGATIVE);
        assertEquals("Play again", text(R.id.buttonRoll));
        tap(R.id.buttonRoll);
        assertEquals("Roll (5 rolls left)", text(R.id.buttonRoll));
        assertFalse(activity.scoreBlocks[0].filled);

        fillEveryBlock();
        // Accepting starts a fresh board at once.
        answer(BUTTON_POSITIVE);
        assertEquals("0", text(R.id.totalScore));
        assertFalse(activity.scoreBlocks[19].filled);
    }

    @Test
    public void aHeaderShowsItsRuleOnTheBoardOnly() {
        start();
        tap(R.id.scoreHead16);
        // On the splash a header tap shows no dialog.
        assertNull(dialog());

        tap(R.id.playButton);
        tap(R.id.scoreHead16);
        // On the board, block 16's header shows the pyramid rule, and the dialog closes itself
        // within eight seconds.
        assertEquals("Pyramid\n" + activity.getString(R.string.howToPyramid), dialogText());
        idle(8000);
        assertFalse(dialog().isShowing());
    }

    @Test
    public void muteChangesTheIconAndIsKeptAcrossARestart() {
        start();
        // Sound starts unmuted, and each toggle outlives a restart.
        assertEquals(R.drawable.muteoff, muteIcon());
        tap(R.id.muteButton);
        assertEquals(R.drawable.muteon, muteIcon());
        restart();
        assertEquals(R.drawable.muteon, muteIcon());
        tap(R.id.muteButton);
        assertEquals(R.drawable.muteoff, muteIcon());
    }

    @Test
    public void backFromTheSplashWithNoGameSavesAndExits() {
        // Uses launch, not start, so no version is stored until this run ends; by the time back
        // finishes the activity, 2 is saved.
        launch();
        pressBack();
        assertTrue(activity.isFinishing());
        assertEquals(2, prefs().getInt("savedVersion", 0));
    }

    @Test
    public void backGoesFromTheBoardToTheSplashWhichAsksBeforeLeavingAGame() {
        rollThePanda();
        // The chooser is open when back is pressed; back hides it along with the board.
        tap(activity.diceViews[0]);
        pressBack();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splashScreen).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.pandaLayout).getVisibility());

        pressBack();
        // Back on the splash with a game in progress asks before leaving.
        assertEquals("Exit game?\nThe game in progress will be lost.", dialogText());
        // Here yes keeps the app open and the game alive, as continue then reaches the board; no
        // finishes the activity.
        answer(BUTTON_POSITIVE);
        assertFalse(activity.isFinishing());
        tap(R.id.continueButton);
        tap(R.id.scoreHead19);
        assertEquals("Cultch", shadowOf(dialog()).getTitle());

        // The first back leaves the board; the second asks again.
        pressBack();
        pressBack();
        answer(BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void numbersScoreTheirValueTimesTheirCount() {
        rollThePanda();
        int[] scores = potentials(3, 3, 3, 5, 1, 8, 8, 2);
        // Worked: one 1 scores 1, one 2 scores 2, three 3s score 9, one 5 scores 5, two 8s score
        // 16, and absent values score 0.
        assertArrayEquals(new int[] {1, 2, 9, 0, 5, 0, 0, 16}, Arrays.copyOf(scores, 8));
    }

    @Test
    public void sumBlocksScoreTheDiceFromTheirThresholds() {
        rollThePanda();
        // These dice total 40 + 2 + 1 + 1 = 44: too low for blocks 8 and 9, while block 19 scores
        // the total.
        int[] scores = potentials(8, 8, 8, 8, 8, 2, 1, 1);
        assertArrayEquals(new int[] {0, 0}, new int[] {scores[8], scores[9]});
        assertEquals(44, scores[19]);
        // A total of 45 scores in block 8 but not yet in block 9.
        scores = potentials(8, 8, 8, 8, 8, 2, 2, 1);
        assertArrayEquals(new int[] {45, 0}, new int[] {scores[8], scores[9]});
        // 48 + 6 + 1 = 55 scores the total in both blocks.
        scores = potentials(8, 8, 8, 8, 8, 8, 6, 1);
        assertArrayEquals(new int[] {55, 55}, new int[] {scores[8], scores[9]});
    }

    /**
     * Blocks 10 and 11 must give the same value for these faces.
     */
    private void assertRun(int expected, int... faces) {
        int[] scores = potentials(faces);
        assertArrayEquals(new int[] {expected, expected}, new int[] {scores[10], scores[11]});
    }

    @Test
    public void runsScoreByLengthFromFiveToEight() {
        rollThePanda();
        // Distinct values 4 to 8 form a run of five, scoring 30; six, seven and eight in a row
        // give 40, 50 and 60, and four in a row gives 0.
        assertRun(30, 8, 7, 7, 6, 5, 4, 2, 1);
        assertRun(40, 1, 2, 3, 4, 5, 6, 1, 1);
        assertRun(50, 7, 6, 5, 4, 3, 2, 1, 1);
        assertRun(60, 8, 1, 7, 2, 6, 3, 5, 4);
        assertRun(0, 8, 7, 6, 5, 5, 5, 2, 2);
        // The panda's 0 never joins a run.
        assertRun(0, 4, 3, 2, 1, 0, 7, 7, 7);
    }

    /**
     * Blocks 12, 13 and 14 must all give the same value.
     */
    private void assertSame(int expected, int... faces) {
        int[] scores = potentials(faces);
        assertArrayEquals(new int[] {expected, expected, expected}, Arrays.copyOfRange(scores, 12, 15));
    }

    @Test
    public void fiveToEightOfAKindScoreInTheSameBlocks() {
        rollThePanda();
        // Five or six of a kind score the dice total, 30 + 1 + 2 + 3 = 36 and 36 + 1 + 1 = 38;
        // seven of a kind scores 75 and eight 100.
        assertSame(36, 6, 6, 6, 6, 6, 1, 2, 3);
        assertSame(38, 6, 6, 6, 6, 6, 6, 1, 1);
        assertSame(75, 2, 2, 2, 2, 2, 2, 2, 8);
        assertSame(100, 4, 4, 4, 4, 4, 4, 4, 4);
        // Block 12 is a same block, not a third run.
        assertSame(0, 5, 5, 5, 5, 1, 2, 3, 4);
    }

    @Test
    public void threeAndFourPairsScore() {
        rollThePanda();
        // Block 15: four 8s count as two pairs, so with the 5s there are three pairs for 30; four
        // pairs, eight 7s included, give 40, and two pairs give 0.
        assertEquals(30, potentials(8, 8, 8, 8, 5, 5, 3, 1)[15]);
        assertEquals(40, potentials(1, 1, 2, 2, 3, 3, 4, 4)[15]);
        assertEquals(40, potentials(7, 7, 7, 7, 7, 7, 7, 7)[15]);
        assertEquals(0, potentials(1, 1, 2, 2, 3, 4, 5, 6)[15]);
    }

    @Test
    public void twoQuadsOfOneValueCountOnlyWhenAllowed() {
        rollThePanda();
        // Block 18: two groups of four score 60, eight of one value included while the option is
        // on by default; four, three and one score 0.
        assertEquals(60, potentials(6, 2, 6, 2, 6, 2, 6, 2)[18]);
        assertEquals(60, potentials(5, 5, 5, 5, 5, 5, 5, 5)[18]);
        assertEquals(0, potentials(6, 6, 6, 6, 2, 2, 2, 1)[18]);

        // With the option off and the activity resumed, eight 5s no longer count, but two
        // different quads still do.
        prefs().edit().putBoolean("isAllowQuadsToBeSameValue", false).commit();
        controller.pause().resume();
        assertEquals(0, potentials(5, 5, 5, 5, 5, 5, 5, 5)[18]);
        assertEquals(60, potentials(6, 6, 6, 6, 2, 2, 2, 2)[18]);
    }

    @Test
    public void pyramidNeedsThreeTwoAndOneOfFallingValues() {
        rollThePanda();
        // Block 16: three 6s, two 5s and one 4 score 30, as do four 3s, two 2s and a 1; two 6s
        // over three 5s, one 5 over two 4s, or a gap from 5 to 3 score 0.
        assertEquals(30, potentials(6, 6, 6, 5, 5, 4, 2, 1)[16]);
        assertEquals(30, potentials(8, 3, 3, 3, 3, 2, 2, 1)[16]);
        assertEquals(0, potentials(6, 6, 5, 5, 5, 4, 2, 1)[16]);
        assertEquals(0, potentials(6, 6, 6, 5, 4, 4, 2, 1)[16]);
        assertEquals(0, potentials(6, 6, 6, 5, 5, 3, 3, 1)[16]);
        // The top value must be above 2, so the panda's 0 cannot end a pyramid.
        assertEquals(0, potentials(5, 2, 2, 2, 1, 1, 0, 5)[16]);
    }

    @Test
    public void twoColorsNeedExactlyTwoValues() {
        rollThePanda();
        // Block 17: two distinct values in any split, 7 and 3 three to five or one to seven, score
        // 40; three values or a single value score 0.
        assertEquals(40, potentials(7, 7, 7, 3, 3, 3, 3, 3)[17]);
        assertEquals(40, potentials(7, 3, 3, 3, 3, 3, 3, 3)[17]);
        assertEquals(0, potentials(7, 5, 3, 3, 3, 3, 3, 3)[17]);
        assertEquals(0, potentials(4, 4, 4, 4, 4, 4, 4, 4)[17]);
        // The panda's 0 counts as a value.
        assertEquals(0, potentials(1, 1, 1, 2, 2, 2, 2, 0)[17]);
    }
}
