/*
 * Builds its screen from R.xml.preferences; the settings test makes changes made here reach
 * MainActivity by pausing and resuming that activity afterwards.
 */
package com.sylevel.eightpippanda;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The options that MainActivity reads in loadPreferences and displayUserSettings, kept in the
 * default shared preferences.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
