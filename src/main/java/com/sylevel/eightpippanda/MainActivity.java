/*
 * Runs an eight-die scoring game on one screen. Each turn the player rolls up to maxRolls times,
 * taps dice to hold them, then taps one of twenty score blocks to record a result. rollDice fills
 * the Die values and face images, calculateScores turns the eight values into each block's
 * potentialScore, and recordScore and setScore copy one potential score into its block, total the
 * blocks and reset the turn. A rare zero (panda) face must be replaced with a chosen face through
 * the panda chooser before scoring; getDiceSum flags it through hasUnrolledDie and emptyDieIndex.
 * The splash screen, the dialogs and SharedPreferences track whether a game is in progress and
 * persist options, the high score and the last seen version code.
 */
package com.sylevel.eightpippanda;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * Serves as the click listener for the eight die views registered in onCreate; onClick reads each
 * tapped view's tag as a one-based die number.
 */
public class MainActivity extends AppCompatActivity implements
		View.OnClickListener {

    // Integer declarations
    static int runLength5Score = 30;
    /**
     * Fixed potentialScore values for pattern blocks; run scores rise by 10 per extra die, from 30
     * for five in a row to 60 for all eight.
     */
    static int runLength6Score = 40;
    static int runLength7Score = 50;
    static int runLength8Score = 60;
    /**
     * Pair, pyramid, two-color, two-quad and seven/eight-same blocks score these flat amounts;
     * five or six of a kind score the dice sum instead.
     */
    static int threePairsScore = 30;
    static int fourPairsScore = 40;
    static int pyramidScore = 30;
    static int twoColorsScore = 40;
    static int twoQuadsScore = 60;
    static int sevenSameScore = 75;
    static int eightSameScore = 100;
    /**
     * Version code last written by savePreferences; loadPreferences reads 0 when none has been
     * stored yet.
     */
    int savedVersion;
    /**
     * Parsed from the string preference maxAllowedRolls (default "5"); resetTurn copies it into
     * rollsLeft, which rollDice counts down.
     */
    int maxRolls;
    int highScore;
    int totalScore;
    int rollsLeft;
    int versionCode;
    /**
     * Each die draws 1 to rollRange and only a draw of 1 can give the panda face, so with 100 each
     * die has a 1 in 100 chance.
     */
    static int rollRange = 100;

    // Booleans
    boolean isSplashShown = true;
    /**
     * While true, showTip shows nothing, so a tip dialog cannot cover the panda chooser.
     */
    boolean isPandaChoiceShown = false;
    boolean isAudioOn;
    boolean isAnimateDice;
    /**
     * Set when a block is filled and cleared by the next roll; while true recordScore opens the
     * panda chooser instead of scoring, and loadPreferences keeps potential scores hidden.
     */
    boolean hasScored = false;
    /**
     * Limits the panda face to at most one per turn; resetTurn clears it.
     */
    boolean zeroFaceUsed = false;
    /**
     * Set as a side effect of getDiceSum whenever any die holds 0, and cleared by rollDice before
     * rolling and by choosePandaValue.
     */
    boolean hasUnrolledDie = false;
    boolean isOptionPotentialScoreOn;
    /**
     * When true, eight dice of one value also count as two quads.
     */
    boolean isAllowQuadsSameValue;

    // Floats
    float soundVolume;

    // Strings
    String diceBackgroundColor;
    String scoreBackgroundColor;
    String rollBackgroundColor;
    String versionName;

    // Objects
    PackageInfo packageInfo;

    // Sounds
    private SoundPool soundPool;
    /**
     * Sample ids returned by SoundPool.load, passed to play in playDiceSound and rollDice.
     */
    private int rollSoundId;
    private int pickupSoundId;
    /**
     * Set asynchronously by the load-complete listener once a sample finishes loading.
     */
    boolean isSoundLoaded;

    // Arrays
    ImageView[] diceViews;
    /**
     * Parallel to diceViews: index 0 to 7 maps to layout ids dieCube1 to dieCube8 and to tags 1 to
     * 8.
     */
    Die[] dice;
    /**
     * Twenty blocks, parallel to scoreBlockViews: 0 to 7 count the faces 1 to 8, 8 is 45+, 9 is
     * 55+, then runs, sames, pairs at 15, pyramid at 16, two colors at 17, two quads at 18 and
     * cultch at 19.
     */
    ScoreBlock[] scoreBlocks;
    TextView[] scoreBlockViews;
    TextView[] scoreHeadViews;

    // Editing views
    TextView diceSumView;
    TextView currentScoreHeaderView;
    TextView totalScoreView;

    // Panda
    RelativeLayout pandaLayout;

    // Die
    Die tempDie = new Die();
    /**
     * Index of the die showing the panda face, or -1 when there is none; getDiceSum sets it, and
     * resetTurn and a re-roll of that die return it to -1.
     */
    int emptyDieIndex = -1;
    /**
     * Face chosen for the die being processed in rollDice: 0 for the panda face, otherwise 1 to 8.
     */
    int lastRollValue = 0;
    /**
     * Starts true so that, before any game, the splash and back-button logic treat no game as
     * being in progress; updateTotalScore recomputes it after each score.
     */
    boolean allScoresFilled = true;

    // Other views
    Button rollButton;

    // Game state and variables
    boolean gameActive = true;

    /**
     * Builds the screen: reads package info, starts the ad banner and sound pool, looks up the die
     * and score views by generated names, loads preferences, shows the splash and offers the
     * update or first-run dialog once per version.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // packageInfo is kept in a field because showUpdateDialog later reads its lastUpdateTime.
        packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionName = packageInfo.versionName;
        versionCode = packageInfo.versionCode;

        TextView versionNumber = (TextView) findViewById(R.id.version);
        versionNumber.setText(getString(R.string.version, versionName));

        // Initialize the mobile ads settings with the app id
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000/0000000000");
        // Requests a banner into the layout's adView with a default AdRequest.
        AdView adView = (AdView) this.findViewById(R.id.adView);
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = builder.build();
        adView.loadAd(adRequest);

        rollButton = (Button) findViewById(R.id.buttonRoll);
        // The roll button stays disabled until hideSplashScreen enables it.
        rollButton.setEnabled(false);

        // Locks the activity to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Create the sound pool
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Pool of up to 10 simultaneous streams on the music stream, the stream the volume keys
        // control after the line above.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        // Loading is asynchronous, so isSoundLoaded only becomes true after this callback runs.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId,
                                       int status) {
                isSoundLoaded = true;
            }
        });

        pickupSoundId = soundPool.load(this, R.raw.dicepickupfew, 1);
        rollSoundId = soundPool.load(this, R.raw.dicerollfew, 1);
        AudioManager audioManager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
        float currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Playback volume is the music stream's current level over its maximum; for example 7 of
        // 15 gives about 0.47 for both channels.
        soundVolume = currentVolume / maxVolume;
        if (isSoundLoaded) {
            soundPool.play(pickupSoundId, soundVolume, soundVolume, 1, 0, 1f);
        }

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        String firstTimePlayer = sharedPrefs.getString("firstTime", "");

        // loadPreferences below sets this image again from the stored sound option.
        ImageView muteButton = (ImageView) findViewById(R.id.muteButton);
        if (isAudioOn) {
            muteButton.setImageResource(R.drawable.muteoff);
            isAudioOn = true;
        }
        else {
            muteButton.setImageResource(R.drawable.muteon);
            isAudioOn = false;
        }

        // Both fonts are loaded from the app assets: Shojumaru for score headers, Bauchaomaicha
        // for score values.
        Typeface shoJuMaru = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Shojumaru-Regular.ttf");
        Typeface bauChao = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Bauchaomaicha.ttf");

        // Eight dice and twenty score blocks; every later loop relies on these sizes.
        diceViews = new ImageView[8];
        dice = new Die[8];
        scoreBlocks = new ScoreBlock[20];
        scoreBlockViews = new TextView[20];
        scoreHeadViews = new TextView[20];

        rollsLeft = maxRolls; // set textviews
        diceSumView = (TextView) findViewById(R.id.diceSum);
        // Text sizes come from dimension resources in pixels and are passed to setTextSize.
        diceSumView.setTextSize(getResources().getDimension(R.dimen.sum_textsize));
        diceSumView.setText(getString(R.string.dice_sum, 0, ""));

        rollButton = (Button) findViewById(R.id.buttonRoll);
        rollButton.setTextSize(getResources().getDimension(R.dimen.roll_button_textsize));
        rollButton.setText(getString(R.string.roll_button_text_rolls, rollsLeft));

        totalScoreView = (TextView) findViewById(R.id.totalScore);
        totalScoreView.setTextSize(getResources().getDimension(R.dimen.default_textsize));

        currentScoreHeaderView = (TextView) findViewById(R.id.currentScoreHeader);
        currentScoreHeaderView.setTextSize(getResources().getDimension(R.dimen.default_textsize));

        TextView highScoreView = (TextView) findViewById(R.id.highScore);
        highScoreView.setTextSize(getResources().getDimension(R.dimen.default_textsize));
        highScoreView.setText(getString(R.string.high_score, 0));
        // Shows the stored high score as soon as loadPreferences has filled highScore.
        updateHighScoreText();

        // View ids are found by name: dieCube plus 1 to 8, scoreBlock plus 0 to 19 and scoreHead
        // plus 0 to 19.
        String tempDieResID = "dieCube";
        String tempScoreBlockResID = "scoreBlock";
        String tempScoreHeadResID = "scoreHead";

        String dieResID;
        int currentDieResID;

        int scoreBlockResID;
        int scoreHeadResID;

        // Each die view starts hidden and gets this activity as click listener; each Die starts
        // unheld with value 0, which rollDice later replaces.
        for (int diceIndex1 = 0; diceIndex1 < diceViews.length; diceIndex1++) {
            dieResID = tempDieResID + (diceIndex1 + 1);
            currentDieResID = getResources().getIdentifier(dieResID, "id", getPackageName());
            diceViews[diceIndex1] = (ImageView) findViewById(currentDieResID);
            diceViews[diceIndex1].setOnClickListener(this);
            diceViews[diceIndex1].setVisibility(View.INVISIBLE);
            dice[diceIndex1] = new Die();

            // Set up scoring blocks and score text views
            for (int scoreBlockIndex = 0; scoreBlockIndex < 20; scoreBlockIndex++) {
                // Score names use zero-based suffixes, so block index 0 maps to scoreBlock0 and to
                // the tag recordScore parses.
                dieResID = tempScoreBlockResID + scoreBlockIndex;

                scoreBlockResID = getResources().getIdentifier(dieResID, "id", getPackageName());
                scoreBlockViews[scoreBlockIndex] = (TextView) findViewById(scoreBlockResID);
                scoreBlockViews[scoreBlockIndex].setTypeface(bauChao);
                scoreBlockViews[scoreBlockIndex].setTextSize(getResources().getDimension(R.dimen.score_small_textsize));

                dieResID = tempScoreHeadResID + scoreBlockIndex;

                scoreHeadResID = getResources().getIdentifier(dieResID, "id", getPackageName());
                scoreHeadViews[scoreBlockIndex] = (TextView) findViewById(scoreHeadResID);
                scoreHeadViews[scoreBlockIndex].setTypeface(shoJuMaru);
                scoreHeadViews[scoreBlockIndex].setTextSize(getResources().getDimension(R.dimen.header_textsize));
                // Every block starts unfilled with score 0 and potential score 0 until
                // calculateScores runs.
                scoreBlocks[scoreBlockIndex] = new ScoreBlock();
                scoreBlocks[scoreBlockIndex].score = 0;
            }

        }

        // Must run before the version check because it fills savedVersion, and before
        // updateHighScoreText because it fills highScore.
        loadPreferences();
        updateHighScoreText();
        // The game starts on the splash, which disables the roll button until New Game or Continue
        // hides it.
        showSplashScreen();
        // savedVersion 0 means nothing has been saved yet, so this is the first start. A different
        // nonzero code means the app was updated. savePreferences below stores the current code, so
        // each prompt appears once.
        if ((savedVersion != versionCode) && (savedVersion != 0)) {
            showUpdateDialog();
        }
        else if (savedVersion == 0) {
            // First start: offer the help screen
            new AlertDialog.Builder(this).setTitle(R.string.thanks_for_installing)
                    .setMessage(R.string.prompt_see_howto)
                    .setPositiveButton(R.string.choice_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Yes opens HelpActivity on top of the splash.
                            Intent intent = new Intent(getApplicationContext(), HelpActivity.class);
                            startActivity(intent);
                        }
                    }).setNegativeButton(R.string.choice_no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) { // Do Nothing
                }
            }).show();
        }
        // Writes the current version code, so the next launch with the same build shows neither
        // dialog.
        savePreferences();
    }

    /**
     * Runs after SettingsActivity returns too, so changed options, colors and roll limits apply at
     * once.
     */
    @Override
    public void onResume() {
        super.onResume();
        // use this to read modified preferences
        loadPreferences();
    }

    /**
     * Releases the sound pool's native resources before the activity goes away.
     */
    @Override
    protected void onDestroy() {
        soundPool.release();
        super.onDestroy();
    }

    /**
     * Starts SettingsActivity; onResume reloads the preferences it changes.
     */
    public void openSettings(View v) {
    Intent settingsIntent = new Intent(this.getApplicationContext(), SettingsActivity.class);
    startActivity(settingsIntent);
    }

    /**
     * Shows the panda chooser overlay and disables rolling until a face is chosen or the overlay
     * is cancelled.
     */
    private void showPandaChoice() {

    pandaLayout = (RelativeLayout) findViewById(R.id.pandaLayout);
    pandaLayout.setVisibility(View.VISIBLE);
    rollButton.setEnabled(false);
    isPandaChoiceShown = true;
    }

    /**
     * Hides the chooser without changing the die, which keeps its value 0, so the next score tap
     * opens the chooser again.
     */
    public void cancelPandaChoice(View v) {

    pandaLayout = (RelativeLayout) findViewById(R.id.pandaLayout);
    pandaLayout.setVisibility(View.INVISIBLE);
    rollButton.setEnabled(true);
    isPandaChoiceShown = false;
    }

    // Sets the empty (panda) die to the face tapped in the panda chooser
    public void choosePandaValue(View v) {
    // The tapped face image's tag is its face number; tapping the image tagged 5 loads drawable
    // die5 and sets the panda die's value to 5. emptyDieIndex must already point at the panda die.
    int tappedDieIndex = Integer.parseInt(((ImageView) v).getTag().toString());
    Log.i("TappedDie", String.valueOf(tappedDieIndex));
    String dieName;
    String faceName;
    int dieResID;
    int diePanda;
    // Die view names are one-based, so emptyDieIndex 2 maps to dieCube3.
    dieName = "dieCube" + (emptyDieIndex + 1);
    faceName = "die" + tappedDieIndex;
    dieResID = getResources().getIdentifier(dieName, "id", getPackageName());
    diceViews[emptyDieIndex] = (ImageView) findViewById(dieResID);
    Log.i("dieResID", String.valueOf(dieResID));
    diePanda = getResources().getIdentifier(faceName, "drawable", getPackageName());
    diceViews[emptyDieIndex].setImageResource(diePanda);
    dice[emptyDieIndex].value = tappedDieIndex;
    // Clearing the flag lets recordScore accept a score; scores and the dice sum are recomputed
    // with the new face.
    hasUnrolledDie = false;
    calculateScores();
    updateDiceSumText();
    pandaLayout = (RelativeLayout) findViewById(R.id.pandaLayout);
    pandaLayout.setVisibility(View.INVISIBLE);
    rollButton.setEnabled(true);
    isPandaChoiceShown = false;
    }

    public void displayHowToPlay(View v) {
    Intent helpActivityIntent = new Intent(getApplicationContext(), HelpActivity.class);
    startActivity(helpActivityIntent);
    }

    /**
     * Reads three preference keys with defaults and shows them in a dialog that also closes
     * itself.
     */
    public void displayUserSettings(View v) {
    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
    String settingsText = "User Name: " + sharedPrefs.getString("example_text", "Player");
    settingsText += "\nAudio On:" + sharedPrefs.getBoolean("isOptionSoundOn", true);
    String updateFrequency = sharedPrefs.getString("example_list", "NOUPDATE");
    settingsText += "\nUpdate Frequency: " + updateFrequency;
    String dialogTitle = "Preferences";
    final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(dialogTitle)
            .setMessage(settingsText)
            .setCancelable(true)
            .setIcon(android.R.drawable.ic_menu_info_details)
            .show();
    // Closes the dialog after 8 seconds if the user has not dismissed it.
    new CountDownTimer(8000, 1000) {
        @Override
        public void onTick(long l) {}

        @Override
        public void onFinish() {
            dialog.dismiss();
        }
    }.start();
    }

    /**
     * Fills the tapped score block with its potential score, asking first when that score is 0.
     */
    public void recordScore(View v) {
    // A sum of 0 means no roll yet this turn, because resetTurn zeroes every die; the call also
    // sets hasUnrolledDie when any die is 0.
    if ((!isSplashShown) && (getDiceSum() != 0)) {

        final TextView selectedScore = (TextView) findViewById(v.getId());

        // Each score view's tag holds its block index, 0 to 19.
        final int scoreIndex = Integer.parseInt(selectedScore.getTag().toString());
        if (!scoreBlocks[scoreIndex].filled) {
            // A block already scored this turn, or a panda die still showing 0, routes the tap to
            // the panda chooser instead.
            if ((hasScored == false) && (hasUnrolledDie == false)) {
                int scoreBlockScore = scoreBlocks[scoreIndex].potentialScore;
                // A zero score still fills the block, so the player must confirm it.
                if (scoreBlockScore == 0) {
                    new AlertDialog.Builder(this).setTitle(R.string.are_you_sure).setMessage(R.string.set_to_zero).setPositiveButton(R.string.choice_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                            setScore(scoreIndex, 0, selectedScore);
                        }
                    }).setNegativeButton(R.string.choice_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) { // Do Nothing
                        }
                    }).setIcon(android.R.drawable.ic_dialog_info).show();
                }
                else {
                    setScore(scoreIndex, scoreBlockScore, selectedScore);
                }
            }
            else {
                showPandaChoice();
            }
        }
    }
}

    /**
     * Writes score into block scoreIndex, restyles its view as a recorded score and ends the turn;
     * when this fills the last block it offers a new game.
     */
    public void setScore(int scoreIndex, int score, TextView selectedScore) {
    selectedScore.setText(String.valueOf(score));
    selectedScore.setTextColor(Color.parseColor("#ffffff"));
    // The larger text marks filled blocks; showPotentialScores later restores the smaller size for
    // unfilled ones.
    selectedScore.setTextSize(getResources().getDimension(R.dimen.score_large_textsize));
    selectedScore.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

    scoreBlocks[scoreIndex].score = score;
    scoreBlocks[scoreIndex].filled = true;
    hasScored = true;
    // Recomputes the total, the high score and allScoresFilled, which the check below depends on.
    updateTotalScore();
    // Zeroes the dice and restores rollsLeft for the next turn.
    resetTurn();
    // Persists the high score right away, so it survives even if the game is abandoned.
    savePreferences();

    // Blanks the remaining blocks' potential scores, which belonged to the dice just cleared.
    if (isOptionPotentialScoreOn) {
        hidePotentialScores();
    }

    // All twenty blocks are filled: rolling is disabled and the player chooses between a new game
    // and stopping.
    if (allScoresFilled) {
        rollButton.setEnabled(false);
        rollButton = (Button) findViewById(R.id.buttonRoll);
        new AlertDialog.Builder(MainActivity.this).setTitle(R.string.dialog_title_game_over).setMessage(R.string.dialog_message_play_again).setPositiveButton(R.string.choice_yes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                startNewGame();
            }
        }).setNegativeButton(R.string.choice_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Stopping leaves the button enabled with Play Again text; with gameActive false,
                // its next press makes rollDice start a new game.
                rollButton.setText(R.string.roll_button_text_play_again);
                rollButton.setEnabled(true);
                gameActive = false;
            }
        }).setIcon(android.R.drawable.ic_dialog_info).show();
    }
    }

    /**
     * Clears all twenty blocks, resets the turn and the total, and re-enables rolling; it leaves
     * the high score and the splash as they are.
     */
    public final void startNewGame() {
    resetTurn();
    allScoresFilled = false;
    rollButton = (Button) findViewById(R.id.buttonRoll);

    for (int newGameIndex = 0; newGameIndex < 20; newGameIndex++) {
        scoreBlocks[newGameIndex].filled = false;
        scoreBlocks[newGameIndex].score = 0;
    }

    rollButton.setEnabled(true);
    rollButton.setText(getString(R.string.roll_button_text_rolls, rollsLeft));
    // Every block is unfilled at this point, so all twenty score texts are blanked.
    hidePotentialScores();
    updateTotalScore();
    gameActive = true;
}

    /**
     * Starts a new game from the splash: directly when no game is in progress, otherwise after
     * confirmation.
     */
    public void newGameClicked(View v) {
    // allScoresFilled is true before the first game and after a finished one, meaning there is no
    // game to lose.
    if ((allScoresFilled) && (isSplashShown)) {
        ImageView playBtn = (ImageView) findViewById(R.id.playButton);
        playBtn.setImageResource(R.drawable.new_game_down);

        rollButton = (Button) findViewById(R.id.buttonRoll);
        rollButton.setEnabled(true);
        startNewGame();
    }
    else {
        new AlertDialog.Builder(this).setTitle(R.string.startnewgame).setMessage(R.string.gameinprogresscontinue).setPositiveButton(R.string.choice_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                rollButton = (Button) findViewById(R.id.buttonRoll);
                rollButton.setEnabled(true);
                startNewGame();
            }
        }).setNegativeButton(R.string.choice_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {  // Do Nothing
            }
        }).setIcon(android.R.drawable.ic_dialog_info).show();

    }
    // Runs on every branch: ticks every 100 ms restore the raised button image and the finish at
    // 200 ms hides the splash.
    new CountDownTimer(200, 100) {
        @Override
        public void onFinish() {
            hideSplashScreen();
        }

        @Override
        public void onTick(long arg0) {
            ImageView playBtn = (ImageView) findViewById(R.id.playButton);
            playBtn.setImageResource(R.drawable.new_game_up);
        }
    }.start();

    }

    /**
     * Leaves the splash for the current game, or shows a toast when no game is in progress.
     */
    public void returnToGameClicked(View v) {
    ImageView continueBtn = (ImageView) findViewById(R.id.continueButton);
    continueBtn.setImageResource(R.drawable.continue_down);
    // Restores the raised Continue image shortly after the press; the timer's finish does nothing.
    new CountDownTimer(200, 100) {
        @Override
        public void onFinish() { // Do Nothing
        }

        @Override
        public void onTick(long arg0) {
            ImageView continueBtn = (ImageView) findViewById(R.id.continueButton);
            continueBtn.setImageResource(R.drawable.continue_up);
        }
    }.start();
    if (!allScoresFilled) {
        rollButton = (Button) findViewById(R.id.buttonRoll);
        rollButton.setEnabled(true);
        hideSplashScreen();
    }
    else {
        CharSequence noGameText = getString(R.string.no_current_game);
        int duration = Toast.LENGTH_SHORT;
        Toast toast = Toast.makeText(getApplicationContext(), noGameText, duration);
        toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.show();
    }

    }

    /**
     * Marks the splash hidden, which recordScore, showTip, onClick and onBackPressed all check,
     * and enables rolling.
     */
    public final void hideSplashScreen() {
    isSplashShown = false;
    rollButton.setEnabled(true);
    RelativeLayout modal = (RelativeLayout) findViewById(R.id.splashScreen);
    modal.setVisibility(View.INVISIBLE);
    }

    /**
     * Marks the splash shown and disables rolling so no roll can happen behind it.
     */
    private void showSplashScreen() {
    isSplashShown = true;
    rollButton.setEnabled(false);
    RelativeLayout modal = (RelativeLayout) findViewById(R.id.splashScreen);
    modal.setVisibility(View.VISIBLE);

    }

    /**
     * Toggles sound, swaps the mute icon and stores the choice under isOptionSoundOn, the same key
     * the settings use.
     */
    public void muteAudio(View v) {
    ImageView muteButton = (ImageView) findViewById(R.id.muteButton);
    if (isAudioOn) {
        muteButton.setImageResource(R.drawable.muteon);
        isAudioOn = false;
        savePreferences();
    }
    else {
        muteButton.setImageResource(R.drawable.muteoff);
        isAudioOn = true;
        savePreferences();
    }

    }

    /**
     * Reads highScore at call time, so callers must update the field first.
     */
    private void updateHighScoreText() {
        ((TextView) findViewById(R.id.highScore)).setText(getString(R.string.high_score, highScore));
    }

    /**
     * Unholds every held die, undoing the tilt, fade and shrink applied on hold, and plays the
     * pickup sound once per released die.
     */
    private void releaseHeldDice() {

        for (int releaseIndex = 0; releaseIndex < diceViews.length; releaseIndex++) {
            if (dice[releaseIndex].held) {

                diceViews[releaseIndex].setRotation(0);
                diceViews[releaseIndex].animate().setDuration(500).alpha(1f).scaleX(1f).scaleY(1f);
                dice[releaseIndex].held = false;
                playDiceSound();
            }

        }

    }
    /**
     * Sorts ascending, then swaps the ends toward the middle; it assumes exactly eight values. For
     * example {2,5,1,5,8,3,3,7} becomes {1,2,3,3,5,5,7,8} and then {8,7,5,5,3,3,2,1}.
     */
    private static void sortDescending(int[] numbers) {

        Arrays.sort(numbers);
        int diceSize = 8;
        for (int i = 0; i < diceSize / 2; i++) {
            int diceValue = numbers[i];
            numbers[i] = numbers[diceSize - i - 1];
            numbers[diceSize - i - 1] = diceValue;
        }

    }

    /**
     * Starts a fresh turn: zero dice, full rolls, no holds, no panda die and all dice hidden.
     */
    private void resetTurn() {
        // Reset the dice
        int newTurnDicePosition;
        for (newTurnDicePosition = 0; newTurnDicePosition < diceViews.length; newTurnDicePosition++) {
            // With every value 0, getDiceSum returns 0, so recordScore ignores score taps until
            // the next roll.
            dice[newTurnDicePosition].value = 0;
        }
        Button buttonRoll = (Button) findViewById(R.id.buttonRoll);
        rollsLeft = maxRolls;
        buttonRoll.setText(getString(R.string.roll_button_text_rolls, rollsLeft));
        releaseHeldDice();
        zeroFaceUsed = false;
        hasUnrolledDie = false;
        emptyDieIndex = -1;

        TextView diceSumText = (TextView) findViewById(R.id.diceSum);
        diceSumText.setText(getString(R.string.dice_sum, 0, ""));

        // Hide the dice
        for (ImageView die : diceViews) {
            die.setVisibility(View.INVISIBLE);
        }

        playDiceSound();

    }

    /**
     * Shows the dice sum, with an asterisk while a panda die is still 0.
     */
    private void updateDiceSumText() {
    // The flag was already refreshed by the getDiceSum calls inside calculateScores, which both
    // rollDice and choosePandaValue run first.
    if (hasUnrolledDie) {
        diceSumView.setText(this.getString(R.string.dice_sum, this.getDiceSum(), "*"));
    }
    else {
        diceSumView.setText(this.getString(R.string.dice_sum, this.getDiceSum(), ""));
    }
    }

    /**
     * Sums all twenty block scores, recording meanwhile whether any block is still unfilled, and
     * raises highScore when the total passes it.
     */
    private void updateTotalScore() {
    totalScore = 0;
    allScoresFilled = true;

    totalScoreView = (TextView) findViewById(R.id.totalScore);

    for (int scoreIndex = 0; scoreIndex < 20; scoreIndex++) {
        totalScore += scoreBlocks[scoreIndex].score;
        if (!scoreBlocks[scoreIndex].filled) {
            allScoresFilled = false;
        }
    }
    totalScoreView.setText(String.valueOf(totalScore));
    // Only the field and label change here; savePreferences writes the new high score.
    if (totalScore > highScore) {
        highScore = totalScore;
        updateHighScoreText();
    }
    }

    /**
     * Returns the sum of the eight die values. As a side effect, any die at 0 sets hasUnrolledDie
     * and points emptyDieIndex at the last such die, which is how the panda die is found; the flag
     * is never cleared here.
     */
    private int getDiceSum() {
    int diceSum = 0;
    for (int dieIndex = 0; dieIndex < dice.length; dieIndex++) {
        if (dice[dieIndex].value == 0) {
            hasUnrolledDie = true;
            emptyDieIndex = dieIndex;
        }
        diceSum += dice[dieIndex].value;
    }
    return diceSum;
    }

    /**
     * Derives every block's potentialScore from the current eight values, then shows them if that
     * option is on; filled blocks get new potentials too, but the display skips them.
     */
    private void calculateScores() {
    // Calculate numbers
    for (int currentScoreBlock = 0; currentScoreBlock < 8; currentScoreBlock++) {
        int valueToScore = currentScoreBlock + 1;
        int valueToScoreScore = 0;
        for (Die dice1 : dice) {
            if (dice1.value == valueToScore) {
                valueToScoreScore += valueToScore;
            }
        }
        scoreBlocks[currentScoreBlock].potentialScore = valueToScoreScore;
    }

    // Calculate 45+
    int total45Sum = 0;
    // 45+ scores the full sum only when it is at least 45: a sum of 47 gives 47, 44 gives 0.
    for (Die item : dice) {
        total45Sum += item.value;
    }
    if (total45Sum >= 45) {
        scoreBlocks[8].potentialScore = total45Sum;
    }
    else {
        scoreBlocks[8].potentialScore = 0;
    }

    // Calculate 55+
    int total55Sum = 0;
    // 55+ works the same with threshold 55.
    for (Die item : dice) {
        total55Sum += item.value;
    }
    if (total55Sum >= 55) {
        scoreBlocks[9].potentialScore = total55Sum;
    }
    else {
        scoreBlocks[9].potentialScore = 0;
    }

    // Calculate runs
    int currentRunLength = 1;
    // A run is a chain of consecutive descending values; duplicates neither extend nor break it,
    // and 0 never counts as the lower end.
    int longestRunLength = 1;

    int[] runValues = { dice[0].value, dice[1].value, dice[2].value, dice[3].value, dice[4].value, dice[5].value, dice[6].value, dice[7].value };

    sortDescending(runValues);

    for (int runIndex = 0; runIndex < dice.length - 1; runIndex++) {
        // Trace for {8,7,7,6,5,4,2,0}: 8 to 7 makes 2, the repeated 7 keeps 2, then 6, 5 and 4
        // make 5, the 2 resets to 1, and 0 fails the nonzero test, so the longest run is 5.
        if ((runValues[runIndex] == runValues[runIndex + 1] + 1) && (runValues[runIndex + 1] != 0)) {
            currentRunLength++;
            if (longestRunLength < currentRunLength) {
                longestRunLength = currentRunLength;
            }
        }
        else if (runValues[runIndex] != runValues[runIndex + 1]) {
            currentRunLength = 1;
        }
    }

    int newRunScoreIndex;
    // Run lengths 5 to 8 score 30 to 60 and anything shorter scores 0.
    for (newRunScoreIndex = 10; newRunScoreIndex < 13; newRunScoreIndex++) {
        if (longestRunLength == 5) {
            scoreBlocks[newRunScoreIndex].potentialScore = runLength5Score;
        }
        else if (longestRunLength == 6) {
            scoreBlocks[newRunScoreIndex].potentialScore = runLength6Score;
        }
        else if (longestRunLength == 7) {
            scoreBlocks[newRunScoreIndex].potentialScore = runLength7Score;
        }
        else if (longestRunLength == 8) {
            scoreBlocks[newRunScoreIndex].potentialScore = runLength8Score;

        }
        else {
            scoreBlocks[newRunScoreIndex].potentialScore = 0;
        }
    }

    // Calculate sames
    currentRunLength = 1;
    longestRunLength = 1;

    // Finds the longest streak of equal values in the sorted copy; {6,6,6,6,6,3,2,1} gives 5.
    int[] sameValues = { dice[0].value, dice[1].value, dice[2].value, dice[3].value, dice[4].value, dice[5].value, dice[6].value, dice[7].value };

    sortDescending(sameValues);

    for (int sameIndex = 0; sameIndex < dice.length - 1; sameIndex++) {
        if (sameValues[sameIndex] == sameValues[sameIndex + 1]) {
            currentRunLength++;
            if (longestRunLength < currentRunLength) {
                longestRunLength = currentRunLength;
            }
        }
        else if (sameValues[sameIndex] != sameValues[sameIndex + 1]) {
            currentRunLength = 1;
        }
    }

    // Five or six alike score the dice sum, seven score 75, eight score 100, fewer score 0.
    for (int newSameScoreIndex = 12; newSameScoreIndex < 15; newSameScoreIndex++) {
        if ((longestRunLength == 5) || (longestRunLength == 6)) {
            scoreBlocks[newSameScoreIndex].potentialScore = this.getDiceSum();
        }
        else if (longestRunLength == 7) {
            scoreBlocks[newSameScoreIndex].potentialScore = sevenSameScore;

        }
        else if (longestRunLength == 8) {
            scoreBlocks[newSameScoreIndex].potentialScore = eightSameScore;
        }
        else {
            scoreBlocks[newSameScoreIndex].potentialScore = 0;
        }
    }

    // Calculate three pairs and four pairs
    int pairsCount = 0;
    // Counts non-overlapping adjacent equal pairs in the sorted copy, so four of a kind counts as
    // two pairs.
    int[] pairValues = { dice[0].value, dice[1].value, dice[2].value, dice[3].value, dice[4].value, dice[5].value, dice[6].value, dice[7].value };
    sortDescending(pairValues);
    // Get the count of these pairs:
    for (int pairIndex = 0; pairIndex < dice.length - 1; pairIndex++) {
        // After a match the index skips past the pair. Trace for {6,6,6,4,4,2,2,1}: pairs at 0, 3
        // and 5 give a count of 3 and a score of 30.
        if (pairValues[pairIndex] == pairValues[pairIndex + 1]) {
            pairsCount++;
            pairIndex++;
        }
    }

    // Three pairs score 30, four pairs 40, any other count 0.
    if (pairsCount == 3) {
        scoreBlocks[15].potentialScore = threePairsScore;
    }
    else if (pairsCount == 4) {
        scoreBlocks[15].potentialScore = fourPairsScore;
    }
    else {
        scoreBlocks[15].potentialScore = 0;
    }

    // Calculate two quads
    int[] quadValues = { dice[0].value, dice[1].value, dice[2].value, dice[3].value, dice[4].value, dice[5].value, dice[6].value, dice[7].value };
    // In descending order, two quads means the first four values are equal and the last four are
    // equal, for example {7,7,7,7,2,2,2,2}.
    sortDescending(quadValues);

    if ((quadValues[0] == quadValues[3]) && (quadValues[4] == quadValues[7])) {
        if (isAllowQuadsSameValue) {
            scoreBlocks[18].potentialScore = twoQuadsScore;
        }
        else {
            // Without the option the two quads must differ, so eight equal dice fail this test.
            if (quadValues[3] != quadValues[4]) {
                scoreBlocks[18].potentialScore = twoQuadsScore;
            }
            else {
                scoreBlocks[18].potentialScore = 0;
            }
        }

    }
    else {
        scoreBlocks[18].potentialScore = 0;
    }

    // Calculate pyramids
    {
        // A pyramid is a value held at least three times, the next lower value at least twice and
        // the value below that at least once.
        int[] pyramidValues = { dice[0].value, dice[1].value, dice[2].value, dice[3].value, dice[4].value, dice[5].value, dice[6].value, dice[7].value };
        sortDescending(pyramidValues);

        sortDescending(pyramidValues);

        // Map a counting of the value of each digit (how many sixes, how many fives, etc)
        HashMap<Integer, Integer> pyramidMap = new HashMap<Integer, Integer>();
        for (int pyramidIndex = 0; pyramidIndex < 8; pyramidIndex++) {
            int index = pyramidValues[pyramidIndex];
            if (pyramidMap.containsKey(index)) {
                pyramidMap.put(index, pyramidMap.get(index) + 1);
            }
            else {
                pyramidMap.put(index, 1);
            }
        }

        // Sort the map into an array of value/count pairs, highest value first
        Map<Integer, Integer> answer = new TreeMap<Integer, Integer>(pyramidMap);
        // The TreeMap orders counts by value ascending; the loop below writes them in reverse so
        // matrix[0] holds the highest value and its count.
        Map.Entry<Integer, Integer>[] array = answer.entrySet().toArray(new Map.Entry[answer.size()]);
        int[][] matrix = new int[answer.size()][2];
        for (int diceLabel = 0; diceLabel < matrix.length; diceLabel++) {
            matrix[(matrix.length - 1) - diceLabel] = new int[] {
                    array[diceLabel].getKey(), array[diceLabel].getValue() };
        }
        int pyCount = 0;
        boolean hasPyramid = false;
        // Trace for {6,6,6,5,5,4,1,1}: matrix rows are (6,3),(5,2),(4,1),(1,2); row 0 has count 3,
        // value 6 above 2, then 5 with count 2 and then 4, so a pyramid scores 30.
        while (pyCount < (matrix.length - 2)) {
            if ((matrix.length - pyCount >= 3) && (matrix[pyCount][1] >= 3) && (matrix[pyCount][0] > 2) && (matrix[pyCount + 1][0] == matrix[pyCount][0] - 1) && (matrix[pyCount + 1][1] >= 2) && (matrix[pyCount + 2][0] == matrix[pyCount + 1][0] - 1)) {
                hasPyramid = true;
                break;
            }
            pyCount++;
        }
        if (hasPyramid) {
            scoreBlocks[16].potentialScore = pyramidScore;
        }
        else {
            scoreBlocks[16].potentialScore = 0;
        }
    }

    // Calculate Two Colors
    calculateTwoColors();

    // Calculate Cultch
    scoreBlocks[19].potentialScore = this.getDiceSum();

    // Check if option to show potential scores is on, and show them if appropriate
    if (isOptionPotentialScoreOn) {
        // Writes the fresh potential scores into the unfilled blocks.
        showPotentialScores();
    }

    }

    /**
     * This method calculates and sets the scoring blocks for "two colors" Prepares a sorted array of
     * numbers, sets a boolean if only two numbers are found, and sets the score accordingly.
     *
     */
    private void calculateTwoColors() {
    // Two colors means exactly two distinct values, for example {7,7,7,3,3,3,3,3}; eight equal
    // dice fail the first test.
    int[] colorValues = { dice[0].value, dice[1].value, dice[2].value, dice[3].value, dice[4].value, dice[5].value, dice[6].value, dice[7].value };
    boolean hasTwoColors = true;

    sortDescending(colorValues);

    if (colorValues[0] == colorValues[7]) {
        hasTwoColors = false;
    }
    else {
        // After sorting, each middle value must equal either the highest or the lowest value, else
        // a third value exists.
        for (int twoColorsCheck = 1; twoColorsCheck < (colorValues.length - 1); twoColorsCheck++) {
            if ((colorValues[twoColorsCheck] != colorValues[0]) && (colorValues[twoColorsCheck] != colorValues[7])) {
                hasTwoColors = false;
                break;
            }

        }
    }
    if (hasTwoColors) {
        scoreBlocks[17].potentialScore = twoColorsScore;
    }
    else {
        scoreBlocks[17].potentialScore = 0;
    }
    }

    /**
     * Blanks the text of each unfilled block, leaving recorded scores visible.
     */
    private void hidePotentialScores() {
    String tempScoreBlockResID = "scoreBlock";
    int scoreBlockResID;
    for (int scoreBlockIndex = 0; scoreBlockIndex < 20; scoreBlockIndex++) {
        tempScoreBlockResID = "scoreBlock" + scoreBlockIndex;
        scoreBlockResID = getResources().getIdentifier(tempScoreBlockResID, "id", getPackageName());
        // If the score block is empty, hide its potential score
        if (!scoreBlocks[scoreBlockIndex].filled) {
            scoreBlockViews[scoreBlockIndex] = (TextView) findViewById(scoreBlockResID);
            scoreBlockViews[scoreBlockIndex].setTextColor(Color.parseColor("#FF999999"));
            scoreBlockViews[scoreBlockIndex].setText("");
        }

    }

    }

    /**
     * Writes each unfilled block's potential score in gray and resets the text size, padding and
     * gravity that setScore changes for filled blocks.
     */
    private void showPotentialScores() {
    String tempScoreBlockResID = "scoreBlock";
    int scoreBlockResID;
    // Iterate through scoreBlocks and set their potential scores in the display blocks
    for (int scoreBlockIndex = 0; scoreBlockIndex < 20; scoreBlockIndex++) {

        tempScoreBlockResID = "scoreBlock" + scoreBlockIndex;
        scoreBlockResID = getResources().getIdentifier(tempScoreBlockResID, "id", getPackageName());

        // If the score block is empty, show its potential score
        if (!scoreBlocks[scoreBlockIndex].filled) {
            scoreBlockViews[scoreBlockIndex] = (TextView) findViewById(scoreBlockResID);
            scoreBlockViews[scoreBlockIndex].setTextColor(Color.parseColor("#FF999999"));
            scoreBlockViews[scoreBlockIndex].setText(String.valueOf(scoreBlocks[scoreBlockIndex].potentialScore));
            scoreBlockViews[scoreBlockIndex].setTextSize(getResources().getDimension(R.dimen.score_small_textsize));
            scoreBlockViews[scoreBlockIndex].setPadding(30, 10, 30, 10);
            scoreBlockViews[scoreBlockIndex].setGravity(Gravity.END | Gravity.BOTTOM);

        }
    }
    }

    /**
     * Shows a help dialog for the tapped header, chosen by the view's tag, unless the splash or
     * panda chooser is showing.
     */
    public void showTip(View v) {
    String dieTipText;
    String dieTipTitle = null;

    StringBuilder sBuilder = new StringBuilder();
    if ((!isSplashShown) && (!isPandaChoiceShown)) {
        // An unmatched tag leaves the title null and the message empty.
        switch (v.getTag().toString()) {
            case "18":
                dieTipTitle = getString(R.string.howTo18Title);
                sBuilder.append(getString(R.string.howTo18));
                break;
            case "45+":
                dieTipTitle = getString(R.string.howTo45Title);
                sBuilder.append(getString(R.string.howTo45));
                break;
            case "55+":
                dieTipTitle = getString(R.string.howTo55Title);
                sBuilder.append(getString(R.string.howTo55));
                break;
            case "run":
                dieTipTitle = getString(R.string.howToRunTitle);
                sBuilder.append(getString(R.string.howToRun));
                break;
            case "same":
                dieTipTitle = getString(R.string.howToSameTitle);
                sBuilder.append(getString(R.string.howToSame));
                break;
            case "pairs":
                dieTipTitle = getString(R.string.howToPairsTitle);
                sBuilder.append(getString(R.string.howToPairs));
                break;
            case "pyramid":
                dieTipTitle = getString(R.string.howToPyramidTitle);
                sBuilder.append(getString(R.string.howToPyramid));
                break;
            case "2colors":
                dieTipTitle = getString(R.string.howTo2ColorsTitle);
                sBuilder.append(getString(R.string.howTo2Colors));
                break;
            case "2quads":
                dieTipTitle = getString(R.string.howTo2QuadsTitle);
                sBuilder.append(getString(R.string.howTo2Quads));
                break;
            case "cultch":
                dieTipTitle = getString(R.string.howToCultchTitle);
                sBuilder.append(getString(R.string.howToCultch));
                break;
        }

        dieTipText = sBuilder.toString();

        final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(dieTipTitle)
            .setMessage(dieTipText)
            .setCancelable(true)
            .setIcon(android.R.drawable.ic_menu_info_details)
            .show();
            // Closes the tip after 8 seconds unless already dismissed.
            new CountDownTimer(8000, 1000) {
            @Override
                public void onTick(long l) {}

            @Override
                public void onFinish() {
                    dialog.dismiss();
                }
            }.start();
        }

    }

    /**
     * Toggles hold on a tapped die; tapping the held panda die opens the chooser instead of
     * releasing it.
     */
    @Override
    public void onClick(View diceRollView) {
        final int currentDie;
        if (!isSplashShown) {
            // Die tags run 1 to 8, so tag 3 gives index 2.
            currentDie = Integer.parseInt(diceRollView.getTag().toString()) - 1;
            if (dice[currentDie].held) {
                // With no panda die, tapping a held die always releases it.
                if (emptyDieIndex == -1) {
                    diceViews[currentDie].animate().rotationBy(-45).setDuration(100).alpha(1f).scaleY(1f).scaleX(1f);
                    dice[currentDie].held = false;
                }
                else {
                    // True only when the tapped view is the panda die's own view, since both calls
                    // return the same tag object.
                    if (diceRollView.getTag() == diceViews[emptyDieIndex].getTag()) {
                        showPandaChoice();
                    }
                    else {
                        diceViews[currentDie].animate().rotationBy(-45).setDuration(100).alpha(1f).scaleY(1f).scaleX(1f);
                        dice[currentDie].held = false;
                    }
                }

            }
            else {
                // Holding tilts the die 45 degrees, fades it to 0.6 and shrinks it to 0.8;
                // releasing reverses each step.
                diceViews[currentDie].animate().rotationBy(45).setDuration(100).alpha(.6f).scaleY(.8f).scaleX(.8f);
                dice[currentDie].held = true;
            }
        }

    }
    /**
     * Plays the pickup sample, used when dice are released and on each turn reset, if sound is on.
     */
    private void playDiceSound() {
        if (isAudioOn) {
            soundPool.play(pickupSoundId, soundVolume, soundVolume, 1, 0, 1f);

        }
    }

    /**
     * Rolls all unheld dice while rolls remain; with none left it only releases holds, and after a
     * finished game it starts a new one.
     */
    public void rollDice(View rollButtonView) {

        if (gameActive) {
            boolean allDiceHeld = true;
            for (Die die1 : dice) {
                if (!die1.held) {
                    allDiceHeld = false;
                    break;
                }
            }
            // With every die held nothing could change, so only a toast is shown.
            if (allDiceHeld) {

                Context context = getApplicationContext();
                CharSequence text = getString(R.string.no_dice_to_roll);
                int duration = Toast.LENGTH_SHORT;

                Toast toast = Toast.makeText(context, text, duration);
                toast.show();

            }
            else {

                // A new roll makes the turn scoreable again.
                hasScored = false;
                if (rollsLeft > 0) {

                    hasUnrolledDie = false;
                    rollButton = (Button) findViewById(R.id.buttonRoll);
                    diceSumView = (TextView) findViewById(R.id.diceSum);

                    // The button is disabled for 300 ms to space out rolls.
                    rollButton.setEnabled(false);
                    if (isAudioOn) {
                        soundPool.play(rollSoundId, soundVolume, soundVolume, 1, 0, 1f);
                    }
                    new CountDownTimer(300, 300) {
                        @Override
                        public void onFinish() {
                            rollButton.setEnabled(true);
                        }

                        @Override
                        public void onTick(long arg0) {}
                    }.start();
                    // A roll of 1 in rollRange gives a panda (zero) face, at most once per turn; otherwise a normal die
                    String tempDieResID = "dieCube";
                    String tempDieFaceResID = "die";
                    String dieResID;
                    int currentDieResID;
                    int currentDieFaceResID;
                    for (int diceIndex1 = 0; diceIndex1 < diceViews.length; diceIndex1++) {
                        // A draw of 2 to 100 becomes a normal face from 1 to 8; only a draw of 1
                        // can give the panda face 0.
                        lastRollValue = new Random().nextInt(rollRange) + 1;
                        if (lastRollValue != 1) {
                            tempDie.value = (new Random().nextInt(8)) + 1;
                            lastRollValue = tempDie.value;
                        }
                        else {
                            // If the panda face was already used this turn, lastRollValue stays 1
                            // and the die simply shows face 1.
                            if (!zeroFaceUsed) {
                                lastRollValue = 0;
                                zeroFaceUsed = true;
                            }
                        }

                        dieResID = tempDieResID + (diceIndex1 + 1);
                        // Face drawables are named die0 to die8, die0 being the panda face.
                        String dieFaceName = tempDieFaceResID + lastRollValue;
                        // Dice are made visible on every roll, including held ones hidden by
                        // nothing else.
                        diceViews[diceIndex1].setVisibility(View.VISIBLE);

                        currentDieResID = getResources().getIdentifier(dieResID, "id", getPackageName());
                        diceViews[diceIndex1] = (ImageView) findViewById(currentDieResID);
                        currentDieFaceResID = getResources().getIdentifier(dieFaceName, "drawable", getPackageName());
                        // Held dice keep their value and image; values drawn for them are
                        // discarded.
                        if (!dice[diceIndex1].held) {
                            // Re-rolling the panda die removes it, so emptyDieIndex returns to -1.
                            if (diceIndex1 == emptyDieIndex) {
                                emptyDieIndex = -1;
                            }
                            if (isAnimateDice) {
                                diceViews[diceIndex1].animate().rotationBy(360).setDuration(250).scaleY(1f).scaleX(1f);
                            }
                            diceViews[diceIndex1].setRotation(0f);
                            diceViews[diceIndex1].setImageResource(currentDieFaceResID);
                            dice[diceIndex1].value = lastRollValue;
                        }
                    }

                    // The label uses the singular text when exactly one roll remains and the
                    // plural one otherwise, including zero.
                    rollsLeft--;

                    if (rollsLeft != 1) {
                        rollButton.setText(getString(R.string.roll_button_text_rolls, rollsLeft));
                    }
                    else {
                        rollButton.setText(getString(R.string.roll_button_text_roll, rollsLeft));
                    }

                    // Must run before updateDiceSumText, because its getDiceSum calls refresh
                    // hasUnrolledDie for the asterisk.
                    calculateScores();
                    updateDiceSumText();
                    // If unscored die is a 0 and not held, begin animate and hold timer
                    for (int i = 0; i < diceViews.length; i++) {

                        // A fresh panda die is held automatically after 500 ms, which makes its
                        // next tap open the chooser.
                        if ((dice[i].value == 0) && (!dice[i].held)) {
                            final int index = i;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    diceViews[index].animate().rotationBy(45).setDuration(200).alpha(.6f).scaleY(.8f).scaleX(.8f);
                                    dice[index].held = true;
                                }
                            }, 500);
                        }
                    }

                }
                else {
                    // With no rolls left, pressing Roll releases every held die without rolling.
                    releaseHeldDice();
                }
            }

        }
        else {
            // gameActive is false only after the player declines a new game at game over.
            startNewGame();
        }

    }

    /**
     * From the game, Back returns to the splash; from the splash it exits, asking first if a game
     * is in progress.
     */
    @Override
    public void onBackPressed() {
        if (!isSplashShown) {
            // Closes the panda chooser too, so it is not left open behind the splash.
            pandaLayout = (RelativeLayout) findViewById(R.id.pandaLayout);
            pandaLayout.setVisibility(View.INVISIBLE);
            isPandaChoiceShown = false;
            showSplashScreen();
        }
        else {
            // The second test always holds inside this branch; exit is immediate only when no game
            // is in progress.
            if ((allScoresFilled) && (isSplashShown)) {
                savePreferences();
                finish();
            }
            else {
                // The positive button returns to the game by doing nothing; the negative one saves
                // and exits.
                new AlertDialog.Builder(MainActivity.this).setTitle(R.string.dialog_title_exit_game).setMessage(R.string.dialog_message_confirm_progress_lost).setPositiveButton(R.string.choice_return_to_game, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) { // Do Nothing
                    }
                }).setNegativeButton(R.string.choice_exit_game, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        savePreferences();
                        finish();
                    }
                }).setIcon(android.R.drawable.ic_dialog_info).show();
            }
        }
    }

    /**
     * Reads every option, then applies the potential-score display, mute icon and three background
     * drawables; it runs from both onCreate and onResume.
     */
    private void loadPreferences() {
    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
    String displayLanguageOption = sharedPrefs.getString("language", "english");
    isOptionPotentialScoreOn = sharedPrefs.getBoolean("isOptionDisplayPotentialScoreOn", true);
    isAllowQuadsSameValue = sharedPrefs.getBoolean("isAllowQuadsToBeSameValue", true);
    isAudioOn = sharedPrefs.getBoolean("isOptionSoundOn", true);
    isAnimateDice = sharedPrefs.getBoolean("isAnimateDiceOn", true);
    // The option is stored as a string, so a value such as "5" is parsed; a non-numeric value
    // makes Integer.valueOf throw.
    String maxAllowedRollsOption = sharedPrefs.getString("maxAllowedRolls", "5");
    maxRolls = Integer.valueOf(maxAllowedRollsOption);

    scoreBackgroundColor = sharedPrefs.getString("scoreBackgroundColor", "grayrimgreen");
    diceBackgroundColor = sharedPrefs.getString("diceBackgroundColor", "grayrimblue");
    rollBackgroundColor = sharedPrefs.getString("rollBackgroundColor", "grayrimp");
    // 0 when nothing has been saved, which onCreate treats as a first start.
    savedVersion = sharedPrefs.getInt("savedVersion", 0);

    // After a score this turn the stale potentials stay hidden even if the option is on.
    if ((isOptionPotentialScoreOn) && (!hasScored)) {
        showPotentialScores();
    }
    else {
        hidePotentialScores();
    }

    ImageView muteButton = (ImageView) findViewById(R.id.muteButton);
    if (isAudioOn) {
        muteButton.setImageResource(R.drawable.muteoff);
    }
    else {
        muteButton.setImageResource(R.drawable.muteon);
    }

    LinearLayout scoreBackground = (LinearLayout) findViewById(R.id.scoreBackground);
    LinearLayout diceLayout = (LinearLayout) findViewById(R.id.diceLayout);
    RelativeLayout buttonLayout = (RelativeLayout) findViewById(R.id.buttonLayout);

    // Each stored color option names a drawable, looked up below as drawable/name, so every stored
    // value must match one.
    String tempScoreBackgroundColor = "drawable/" + scoreBackgroundColor;
    String tempDiceBackgroundColor = "drawable/" + diceBackgroundColor;
    String tempRollBackgroundColor = "drawable/" + rollBackgroundColor;

    // Score background:
    int colorId = getResources().getIdentifier(tempScoreBackgroundColor, null, getPackageName());
    // getIdentifier accepts the type in the name when the type argument is null.
    scoreBackground.setBackground(getResources().getDrawable(colorId));

    // Dice background
    colorId = getResources().getIdentifier(tempDiceBackgroundColor, null, getPackageName());
    diceLayout.setBackground(getResources().getDrawable(colorId));

    // Roll button background
    colorId = getResources().getIdentifier(tempRollBackgroundColor, null, getPackageName());
    buttonLayout.setBackground(getResources().getDrawable(colorId));

    // Reloading here keeps the displayed high score in step with the value saveScore paths wrote
    // through savePreferences.
    highScore = sharedPrefs.getInt("highScore1", 0);

    }

    /**
     * Persists the high score, the sound option and the current version code with three separate
     * asynchronous edits.
     */
    public final void savePreferences() {
    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
    sharedPrefs.edit().putInt("highScore1", highScore).apply();
    sharedPrefs.edit().putBoolean("isOptionSoundOn", isAudioOn).apply();
    sharedPrefs.edit().putInt("savedVersion", versionCode).apply();
    }

    /**
     * Routes score-block taps to recordScore.
     */
    public void scoreSelected(View v) {
    recordScore(v);
    }

    /**
     * Shows the version dialog on demand, the same one onCreate shows after an update.
     */
    public void showVersionInfo(View v) {
        showUpdateDialog();
    }

    /**
     * Shows the version name, the package's last update time and release text in a dialog that
     * closes itself.
     */
    private void showUpdateDialog() {
    String versionInformation = versionName + "\n";

    long lastUpdateTime = packageInfo.lastUpdateTime;
    // Formats the update time with the default locale's short date and time style.
    DateFormat formatter = SimpleDateFormat.getInstance();
    String lastUpdateDate = formatter.format(new Date(lastUpdateTime));
    String buildDate = getString(R.string.build_date);
    String buildDateText = buildDate + " " + lastUpdateDate + "\n\n";
    String latestUpdateText = getString(R.string.latest_update_text);
    String finalText = versionInformation + buildDateText + latestUpdateText;
    String dialogTitle = getString(R.string.latest_updates_title);

    final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(dialogTitle)
            .setMessage(finalText)
            .setCancelable(true)
            .setIcon(android.R.drawable.ic_dialog_info)
            .show();
    // Closes the version dialog after 10 seconds unless already dismissed.
    new CountDownTimer(10000, 1000) {
        @Override
        public void onTick(long l) {}

        @Override
        public void onFinish() {
            dialog.dismiss();
        }
    }.start();
    }
}
