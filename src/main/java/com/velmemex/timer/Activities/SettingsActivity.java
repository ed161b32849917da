/*
 * Builds the settings list from the preferences XML resource; the tests find three entries, among
 * them the sound checkbox and the alarm tone.
 */
package com.velmemex.timer.Activities;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.velmemex.timer.R;

/**
 * Sets what a finished timer does: vibrate, play a tone, and which alarm tone.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
