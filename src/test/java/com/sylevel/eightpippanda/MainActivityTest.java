package com.sylevel.eightpippanda;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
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

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void noPandaUnlessATestRollsOne() {
        MainActivity.rollRange = Integer.MAX_VALUE;
    }

    @After
    public void restorePandaOdds() {
        MainActivity.rollRange = 100;
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Starts MainActivity as Android starts the launcher activity. */
    private void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle(0);
    }

    /** Starts MainActivity for a player who has already run this version. */
    private void start() {
        prefs().edit().putInt("savedVersion", 2).commit();
        launch();
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void tap(View view) {
        view.performClick();
        idle(500);
    }

    private void tap(int id) {
        tap(activity.findViewById(id));
    }

    private void tap(String label) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        tap(found.get(0));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private String dialogText() {
        return shadowOf(dialog()).getTitle() + "\n" + shadowOf(dialog()).getMessage();
    }

    private void answer(int button) {
        dialog().getButton(button).performClick();
        idle(0);
    }

    private String startedActivity() {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void startShowsSplashWithVersionAndSavedHighScore() {
        prefs().edit().putInt("highScore1", 42).commit();
        start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splashScreen).getVisibility());
        assertEquals("Version 1.1", text(R.id.version));
        assertEquals("High score: 42", text(R.id.highScore));
    }

    @Test
    public void firstStartOffersHowToPlay() {
        launch();
        assertEquals("Thanks for installing\nWould you like to see how to play?", dialogText());
        answer(BUTTON_POSITIVE);
        assertEquals(HelpActivity.class.getName(), startedActivity());

        tap("How to play");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), intent.getComponent().getClassName());
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        ArrayList<View> found = new ArrayList<>();
        help.getWindow().getDecorView().findViewsWithText(found, help.getString(R.string.howToPyramid),
                View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }

    @Test
    public void settingsReachTheBoardWhenItResumes() {
        start();
        tap("Settings");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        ((ListPreference) settings.findPreference("maxAllowedRolls")).setValue("3");
        ((ListPreference) settings.findPreference("diceBackgroundColor")).setValue("grayrimp");
        ((CheckBoxPreference) settings.findPreference("isOptionDisplayPotentialScoreOn")).setChecked(false);
        ((EditTextPreference) settings.findPreference("example_text")).setText("Ann");
        controller.pause().resume();

        assertEquals(R.drawable.grayrimp,
                shadowOf(activity.findViewById(R.id.diceLayout).getBackground()).getCreatedFromResId());
        tap("Player");
        assertEquals("Preferences\nUser Name: Ann\nAudio On:true\nUpdate Frequency: NOUPDATE", dialogText());

        tap(R.id.playButton);
        assertEquals("Roll (3 rolls left)", text(R.id.buttonRoll));
        tap(R.id.buttonRoll);
        assertEquals("", text(R.id.scoreBlock19));
    }
}
