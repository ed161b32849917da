/*
 * Exercises running timers end to end. A tap on a saved row starts a timer, its row in the running
 * list counts down as the looper clock moves, and its buttons pause, restart, change or remove it.
 * The saved row's icon tint reports the state: red while running, orange when paused, grey when
 * stopped and green when finished. The foreground service is asked to start with the first timer
 * and to stop when the last one is removed. Finishing is checked through the vibrator and media
 * player shadows, and the last test drives the service directly.
 */
package com.velmemex.timer;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.velmemex.timer.Activities.MainActivity;
import com.velmemex.timer.Service.Constants;
import com.velmemex.timer.Service.TimerService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RunningTimerTest extends AppTest {

    /**
     * index counts laid-out children, so it matches the list position only while all rows up to it
     * are on screen.
     */
    private static View runningRow(MainActivity activity, int index) {
        return list(activity, R.id.recyclerviewrunning).getChildAt(index);
    }

    private static String runningTime(MainActivity activity, int index) {
        return text(runningRow(activity, index), R.id.running_timer_time);
    }

    private static void click(MainActivity activity, int index, int button) {
        runningRow(activity, index).findViewById(button).performClick();
        idle();
    }

    private static void assertIconColor(MainActivity activity, String name, int color) {
        ImageView icon = (ImageView) row(activity, name).findViewById(R.id.imageView);
        // Unlike the tab icons, the row icon uses SRC_ATOP with a colour resolved from a resource.
        assertEquals(new PorterDuffColorFilter(ContextCompat.getColor(activity, color), PorterDuff.Mode.SRC_ATOP), icon.getColorFilter());
    }

    private static String nextServiceAction() {
        Application application = RuntimeEnvironment.getApplication();
        // Each call takes the next queued start intent, so repeated calls walk the started
        // services in order and end with null.
        Intent intent = shadowOf(application).getNextStartedService();
        return intent == null ? null : intent.getAction();
    }

    @Test
    public void tappingARowRunsItAndTappingAgainShowsItInTheRunningTab() {
        String[] names = {"Beer", "Cola", "Soda", "Tea"};
        for (String name : names) {
            save(name, 60000);
        }
        MainActivity activity = start();
        for (String name : names) {
            row(activity, name).performClick();
            idle();
        }

        // Four timers were started but only one service start is queued: the foreground is
        // requested with the first timer only, and the null shows there is no second request.
        assertEquals(Constants.ACTION.STARTFOREGROUND_ACTION, nextServiceAction());
        assertNull(nextServiceAction());
        assertEquals("Beer", text(runningRow(activity, 0), R.id.running_timer_name));
        // Tea, tapped once, is red for running.
        assertIconColor(activity, "Tea", R.color.red);
        RecyclerView running = list(activity, R.id.recyclerviewrunning);
        // With four rows, Tea's running row lies below the visible part of the list, so it has no
        // holder yet.
        assertNull(running.findViewHolderForAdapterPosition(3));

        // A second tap on a timer that is already running switches to the running page and scrolls
        // to its row; it does not start a copy, so the count stays 4.
        row(activity, "Tea").performClick();
        idle();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(4, running.getAdapter().getItemCount());
        assertEquals("Tea", text(running.findViewHolderForAdapterPosition(3).itemView, R.id.running_timer_name));
    }

    @Test
    public void aRunningRowCountsDown() {
        MainActivity activity = startAndRun("Tea", 60000);
        // After 15 s of a 60 s timer the row reads 0:00:44, not 45, so the remainder shown is just
        // under 45 s; progress counts elapsed milliseconds against a maximum of the full duration.
        pass(15);

        assertEquals("0:00:44", runningTime(activity, 0));
        ProgressBar progressBar = (ProgressBar) runningRow(activity, 0).findViewById(R.id.progressBar);
        assertEquals(60000, progressBar.getMax());
        assertTrue(progressBar.getProgress() >= 15000 && progressBar.getProgress() < 16000);
    }

    @Test
    public void pauseHoldsTheTimeAndPlayGoesOn() {
        MainActivity activity = startAndRun("Tea", 60000);
        pass(10);
        // Pause after 10 s; the shown time is captured rather than hard-coded, and it must not
        // move during 20 paused seconds.
        click(activity, 0, R.id.button_pause);
        String held = runningTime(activity, 0);
        assertIconColor(activity, "Tea", R.color.orange);
        pass(20);
        assertEquals(held, runningTime(activity, 0));

        // The pause button toggles, so a second click resumes: 10 s before the pause plus 20 s
        // after resuming is 30 s elapsed, shown as 0:00:29 as in the countdown test.
        click(activity, 0, R.id.button_pause);
        assertIconColor(activity, "Tea", R.color.red);
        pass(20);
        assertEquals("0:00:29", runningTime(activity, 0));
    }

    @Test
    public void restartGoesBackToTheFullTimeAndRunsOn() {
        MainActivity activity = startAndRun("Tea", 60000);
        // After 30 s, restart shows the full 0:01:00 again and keeps counting, reading 0:00:50 ten
        // seconds later.
        pass(30);
        click(activity, 0, R.id.button_restart);
        assertEquals("0:01:00", runningTime(activity, 0));
        pass(10);
        assertEquals("0:00:50", runningTime(activity, 0));
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void plusAndMinusMoveTheTimeByAStepThatDependsOnIt() {
        // 5 min, 15 min, 1 h, 1 h 1 s, 10 s and 15 s, each held at its full time by the pause and
        // restart in the loop.
        save("a", 300000);
        save("b", 900000);
        save("c", 3600000);
        save("d", 3601000);
        save("e", 10000);
        save("f", 15000);
        MainActivity activity = start();
        String[] names = {"a", "b", "c", "d", "e", "f"};
        for (int i = 0; i < names.length; i++) {
            row(activity, names[i]).performClick();
            idle();
            // Paused, then restarted: held at exactly the full time.
            click(activity, i, R.id.button_pause);
            click(activity, i, R.id.button_restart);
        }

        // At 0:05:00 plus adds 10 s, but at 0:05:10 it adds 30 s, so the step grows once the time
        // is above five minutes; 0:15:00 also takes a 30 s step.
        click(activity, 0, R.id.increase_time);
        assertEquals("0:05:10", runningTime(activity, 0));
        click(activity, 0, R.id.increase_time);
        assertEquals("0:05:40", runningTime(activity, 0));
        click(activity, 1, R.id.increase_time);
        assertEquals("0:15:30", runningTime(activity, 1));
        // At exactly 1:00:00 minus takes 60 s, but one second more, 1:00:01, loses 300 s and drops
        // to 0:55:01.
        click(activity, 2, R.id.decrease_time);
        assertEquals("0:59:00", runningTime(activity, 2));
        click(activity, 3, R.id.decrease_time);
        assertEquals("0:55:01", runningTime(activity, 3));
        // At 0:00:10 minus leaves the time unchanged, while 0:00:15 drops by 10 s to 0:00:05.
        click(activity, 4, R.id.decrease_time);
        assertEquals("0:00:10", runningTime(activity, 4));
        click(activity, 5, R.id.decrease_time);
        assertEquals("0:00:05", runningTime(activity, 5));
    }

    @Test
    public void removingStopsTheTimerAndTheLastOneEndsTheForeground() {
        save("Coffee", 60000);
        MainActivity activity = startAndRun("Tea", 60000);
        row(activity, "Coffee").performClick();
        idle();
        // Only one start intent is queued for two timers; the null read after Tea is removed shows
        // that removing a timer while another still runs sends nothing.
        assertEquals(Constants.ACTION.STARTFOREGROUND_ACTION, nextServiceAction());

        // Removing row 0 stops Tea, whose icon turns grey, and moves Coffee up to row 0.
        click(activity, 0, R.id.button_remove);
        assertIconColor(activity, "Tea", R.color.grey);
        assertEquals("Coffee", text(runningRow(activity, 0), R.id.running_timer_name));
        assertNull(nextServiceAction());

        click(activity, 0, R.id.button_remove);
        assertEquals(0, list(activity, R.id.recyclerviewrunning).getChildCount());
        // Removing the last running timer empties the list and queues the stop action.
        assertEquals(Constants.ACTION.STOPFOREGROUND_ACTION, nextServiceAction());
    }

    @Test
    public void aFinishedTimerTurnsGreenResetsAndAlertsUntilAButtonIsPressed() {
        // Registered first, so the shadow player can prepare and play the default alarm tone.
        registerAlarmTone();
        MainActivity activity = startAndRun("Tea", 10000);
        // One second past the 10 s duration.
        pass(11);

        assertEquals(ContextCompat.getColor(activity, R.color.green_light),
                ((ColorDrawable) runningRow(activity, 0).getBackground()).getColor());
        // A finished row shows the full duration again.
        assertEquals("0:00:10", runningTime(activity, 0));
        assertIconColor(activity, "Tea", R.color.green);
        assertTrue(vibrating());
        assertTrue(player().isPlaying());

        // The player is kept here because the field becomes null once a button is pressed; its
        // shadow then reports END, meaning it was released.
        MediaPlayer tone = player();
        click(activity, 0, R.id.increase_time);
        assertNull(player());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(tone).getState());
    }

    @Test
    public void aToneThatCannotBeReadLeavesTheFinishedTimerSilent() {
        // Setting this uri as the data source throws IOException, so that player is never
        // prepared.
        Uri tone = Uri.parse("content://media/internal/audio/media/404");
        ShadowMediaPlayer.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(), tone), new IOException());
        // As on a device, a player that was never prepared throws when it is started.
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        // The alarm tone preference is pointed at the failing uri; commit writes it at once.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("notification_tone", tone.toString()).commit();
        MainActivity activity = startAndRun("Tea", 10000);
        pass(11);

        // The time still resets and vibration still runs, but no player is kept, so only the sound
        // is lost.
        assertEquals("0:00:10", runningTime(activity, 0));
        assertTrue(vibrating());
        assertNull(player());
    }

    @Test
    public void withVibrationOffAFinishedTimerOnlySounds() {
        registerAlarmTone();
        // With the vibration preference off, the finished timer plays the tone but does not
        // vibrate.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("checkbox_vibration", false).commit();
        startAndRun("Tea", 10000);
        pass(11);

        assertFalse(vibrating());
        assertTrue(player().isPlaying());
    }

    @Test
    public void theServiceGoesIntoTheForegroundAndOutAgain() {
        Application application = RuntimeEnvironment.getApplication();
        // The service is built and started directly with the start action, without any activity;
        // startCommand passes flags 0 and start id 1.
        ServiceController<TimerService> controller = Robolectric.buildService(TimerService.class,
                new Intent(application, TimerService.class).setAction(Constants.ACTION.STARTFOREGROUND_ACTION))
                .create().startCommand(0, 1);
        ShadowService service = shadowOf(controller.get());

        // The id is the app's foreground notification constant, and the title is the app name.
        assertEquals(666, service.getLastForegroundNotificationId());
        Notification notification = service.getLastForegroundNotification();
        assertEquals("Timer", notification.extras.getString(Notification.EXTRA_TITLE));
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // Where a tap on the notification leads is checked through the intent saved in its pending
        // intent.
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // The same service instance receives a second start command, with the stop action and
        // start id 2.
        controller.withIntent(new Intent(application, TimerService.class)
                .setAction(Constants.ACTION.STOPFOREGROUND_ACTION)).startCommand(0, 2);
        assertTrue(service.isForegroundStopped());
        assertTrue(service.isStoppedBySelf());
    }
}
