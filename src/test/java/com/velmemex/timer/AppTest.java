/*
 * Shared base for the Robolectric tests. They drive MainActivity only through its views, dialogs
 * and the main looper, and read back the stored timers and the shadows of the vibrator, the media
 * player and started services. Nearly every helper ends by idling the main looper, so posted list
 * updates and dialog transactions have run before a test looks. Simulated time moves only through
 * pass, so countdowns advance by exact amounts.
 */
package com.velmemex.timer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velmemex.timer.Activities.MainActivity;
import com.velmemex.timer.Models.TimerModel;
import com.velmemex.timer.Singletons.RunningTimerSingleton;
import com.velmemex.timer.Singletons.SoundSingleton;
import com.velmemex.timer.Utils.SharedPreference;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host does and uses it through its views. The app's singletons outlive a
 * test, so each test begins with none running and no sound player.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void resetSingletons() {
        // The running list is cleared in place and the private instance field is set to null by
        // reflection, so no timer or player from an earlier test is found.
        RunningTimerSingleton.getTimers().clear();
        ReflectionHelpers.setStaticField(SoundSingleton.class, "instance", null);
    }

    static MainActivity start() {
        // setup takes the activity through create, start and resume and makes it visible; the idle
        // afterwards runs whatever those steps posted.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        // Runs every task already due on the main looper without moving its clock; pass is what
        // moves the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static SharedPreference storage() {
        return new SharedPreference(RuntimeEnvironment.getApplication());
    }

    static void save(String name, int milliseconds) {
        // Writes straight through the app's own store, skipping the add dialog and its name and
        // time checks.
        storage().addTimer(new TimerModel(null, name, milliseconds));
    }

    static RecyclerView list(MainActivity activity, int id) {
        RecyclerView list = (RecyclerView) activity.findViewById(id);
        // Idled so that pending adapter updates are applied before the rows are read.
        idle();
        return list;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The names the timer list shows, top to bottom. */
    static List<String> names(MainActivity activity) {
        RecyclerView list = list(activity, R.id.recyclerviewall);
        List<String> names = new ArrayList<>();
        // Only laid-out children are counted, so rows scrolled off screen are missing from the
        // result.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), R.id.timer_name));
        }
        return names;
    }

    static View row(MainActivity activity, String name) {
        RecyclerView list = list(activity, R.id.recyclerviewall);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.timer_name).equals(name)) {
                return list.getChildAt(i);
            }
        }
        // Fails the test at once when no laid-out row carries that name.
        throw new AssertionError("no row " + name);
    }

    static AlertDialog latestDialog() {
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static AlertDialog openAddDialog(MainActivity activity) {
        // The floating add button opens the dialog; it is fetched only after idling, because the
        // dialog appears through a posted transaction.
        activity.findViewById(R.id.fab).performClick();
        return latestDialog();
    }

    /** Types the name, and each number into its picker's text field, as a person would. */
    static void fill(AlertDialog dialog, String name, int hours, int minutes, int seconds) {
        EditText nameField = (EditText) dialog.findViewById(R.id.timerName);
        nameField.setText(name);
        int[] pickers = {R.id.hours, R.id.minutes, R.id.seconds};
        int[] values = {hours, minutes, seconds};
        for (int i = 0; i < pickers.length; i++) {
            EditText input = (EditText) dialog.findViewById(pickers[i]).findViewById(
                    Resources.getSystem().getIdentifier("numberpicker_input", "id", "android"));
            // Focus goes to the field, the text is set, then focus moves back to the name, because
            // NumberPicker takes typed text into its value when its field loses focus.
            input.requestFocus();
            input.setText(String.valueOf(values[i]));
            nameField.requestFocus();
        }
    }

    static View okButton(AlertDialog dialog) {
        return dialog.getButton(AlertDialog.BUTTON_POSITIVE);
    }

    static void addTimer(MainActivity activity, String name, int hours, int minutes, int seconds) {
        AlertDialog dialog = openAddDialog(activity);
        fill(dialog, name, hours, minutes, seconds);
        okButton(dialog).performClick();
        idle();
    }

    /** Long-presses the row and picks the context menu's item: 0 edit, 1 delete. */
    static void chooseFromContextMenu(MainActivity activity, String name, int item) {
        // The long press opens the context menu, which the host shows as a dialog with a list;
        // clicking position item picks that entry.
        row(activity, name).performLongClick();
        latestDialog().getListView().performItemClick(null, item, 0);
        idle();
    }

    static void search(MainActivity activity, String query) {
        // The search action sits in the action bar, so it is found through the decor view;
        // clicking it expands the search field, and the query is then typed into its text box.
        activity.getWindow().getDecorView().findViewById(R.id.action_search).performClick();
        ((EditText) activity.findViewById(R.id.search_src_text)).setText(query);
        idle();
    }

    static void pressBack(MainActivity activity) {
        View decor = activity.getWindow().getDecorView();
        // A full press needs both the down and the up event; here it closes an open search.
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    static void pass(int seconds) {
        // Advances the main looper's clock by whole seconds and runs every task that falls due, so
        // running timers tick as if that much time had passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static MainActivity startAndRun(String name, int milliseconds) {
        save(name, milliseconds);
        MainActivity activity = start();
        // A tap on a saved row starts that timer, as the running-timer tests check.
        row(activity, name).performClick();
        idle();
        return activity;
    }

    /** The host plays only what a test registers: here the default alarm tone. */
    static void registerAlarmTone() {
        Uri tone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        // MediaInfo takes a duration of 5000 ms and a preparation delay of 0, so the shadow player
        // is prepared at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), tone),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    static boolean vibrating() {
        // Reads the state of the app's vibrator service through its shadow.
        return shadowOf((Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    /** The tone's player, or null when none is playing or it was stopped. */
    static MediaPlayer player() {
        // The private field is read by reflection.
        return ReflectionHelpers.getField(SoundSingleton.getInstance(null), "mediaPlayer");
    }
}
