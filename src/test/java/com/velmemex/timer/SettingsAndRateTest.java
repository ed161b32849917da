/*
 * Covers the settings screen reached from the menu and the rating prompt shown on start. The
 * prompt depends on a stored start counter and an opt-out, both of which persist across the starts
 * within one test. Each test therefore counts ShadowDialog's record of every dialog shown, rather
 * than looking at one activity.
 */
package com.velmemex.timer;

import android.app.Dialog;
import android.content.Intent;
import android.preference.Preference;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.velmemex.timer.Activities.MainActivity;
import com.velmemex.timer.Activities.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsAndRateTest extends AppTest {

    /**
     * Each call launches a fresh activity, which raises the stored start counter once.
     */
    private static void startTimes(int count) {
        for (int i = 0; i < count; i++) {
            start();
        }
    }

    /** The rate dialog's description, rate button and checkbox. */
    private static ViewGroup rateDialogContent() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void theSettingsScreenFromTheMenuTurnsTheSoundOff() {
        registerAlarmTone();
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The menu click only records the intent, so the settings activity is built from that
        // intent here.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        idle();

        ListView list = settings.getListView();
        assertEquals(3, list.getCount());
        // Preference rows are matched by key; clicking the sound checkbox row flips its stored
        // value.
        for (int i = 0; i < list.getCount(); i++) {
            if ("checkbox_sound".equals(((Preference) list.getItemAtPosition(i)).getKey())) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        assertEquals("notification_tone", ((Preference) list.getItemAtPosition(2)).getKey());

        // A finished timer then vibrates but creates no player, so the sound setting was saved and
        // is read.
        startAndRun("Tea", 10000);
        pass(11);
        assertTrue(vibrating());
        assertNull(player());
    }

    @Test
    public void theFifthStartAsksForARatingAndRatingOptsOut() {
        // Four starts show no dialog, and the fifth shows the prompt.
        startTimes(4);
        assertNull(ShadowDialog.getLatestDialog());
        MainActivity fifth = start();

        // Child 1 is the rate button: it closes the dialog and starts a view intent for the store
        // listing of the app.
        rateDialogContent().getChildAt(1).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent store = shadowOf(fifth).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.velmemex.timer", store.getDataString());
        // Ten more starts add no dialog, so rating opts out for good.
        startTimes(10);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void doNotShowAgainOptsOutAndUntickingOptsBackIn() {
        // Ticking then unticking leaves the prompt enabled, so five more starts, ten in all, show
        // it a second time.
        startTimes(5);
        CheckBox doNotShowAgain = (CheckBox) rateDialogContent().getChildAt(2);
        doNotShowAgain.performClick();
        doNotShowAgain.performClick();
        startTimes(5);
        assertEquals(2, ShadowDialog.getShownDialogs().size());

        ((CheckBox) rateDialogContent().getChildAt(2)).performClick();
        startTimes(10);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }
}
