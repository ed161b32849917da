/*
 * Covers the saved-timer list: adding, editing and deleting through dialogs, sorting by name,
 * search, and the rules on names and durations. Each test compares what the list shows with what
 * the store holds, looked up by name through stored. Durations are entered as hours, minutes and
 * seconds and kept in milliseconds, so 0:08:30 is stored as 510000.
 */
package com.velmemex.timer;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.velmemex.timer.Activities.MainActivity;
import com.velmemex.timer.Models.TimerModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TimerListTest extends AppTest {

    /**
     * Linear search by exact name; it returns null when no timer matches, which the tests use to
     * confirm a delete or a rename.
     */
    private static TimerModel stored(String name) {
        for (TimerModel timer : storage().getTimers()) {
            if (timer.getName().equals(name)) {
                return timer;
            }
        }
        return null;
    }

    @Test
    public void addSavesTheTimerAndShowsItInItsPlace() {
        save("Tea", 180000);
        save("Coffee", 240000);
        MainActivity activity = start();

        AlertDialog dialog = openAddDialog(activity);
        assertEquals("Add timer", shadowOf(dialog).getTitle().toString());
        fill(dialog, "Pasta", 0, 8, 30);
        okButton(dialog).performClick();
        idle();

        assertFalse(dialog.isShowing());
        // Pasta lands between Coffee and Tea, so the list stays sorted by name after an add.
        assertEquals(Arrays.asList("Coffee", "Pasta", "Tea"), names(activity));
        assertEquals("0:08:30", text(row(activity, "Pasta"), R.id.timer_time));
        // (8 × 60 + 30) × 1000 = 510000 ms.
        assertEquals(510000, stored("Pasta").getTime());
    }

    @Test
    public void okIsEnabledOnlyWithANameAndATimeAboveZero() {
        AlertDialog dialog = openAddDialog(start());
        // OK needs both a non-empty name and a total above zero: Eggs with 0:00:00 fails on the
        // time, an empty name with 1 h fails on the name, and Eggs with 1 s passes.
        assertFalse(okButton(dialog).isEnabled());
        fill(dialog, "Eggs", 0, 0, 0);
        assertFalse(okButton(dialog).isEnabled());
        fill(dialog, "", 1, 0, 0);
        assertFalse(okButton(dialog).isEnabled());
        fill(dialog, "Eggs", 0, 0, 1);
        assertTrue(okButton(dialog).isEnabled());
    }

    @Test
    public void aNameInUseShowsTheErrorAndKeepsTheDialogOpen() {
        save("Tea", 180000);
        MainActivity activity = start();
        AlertDialog dialog = openAddDialog(activity);
        fill(dialog, "Tea", 0, 1, 0);
        okButton(dialog).performClick();
        idle();

        EditText name = (EditText) dialog.findViewById(R.id.timerName);
        assertTrue(dialog.isShowing());
        // The duplicate check stops the save and marks the name field, and the store still holds
        // only one timer.
        assertEquals("A timer with this name already exists", name.getError().toString());
        assertEquals(1, storage().getTimers().size());

        // Editing the name clears the error, and lowercase tea is then accepted, so the uniqueness
        // check distinguishes case.
        name.setText("tea");
        assertNull(name.getError());
        okButton(dialog).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("Tea", "tea"), names(activity));
    }

    @Test
    public void savedTimersAreListedSortedByNameAfterARestart() {
        // Each timer is added through the dialog in a separate activity, and a third activity
        // lists both, sorted, from what was stored.
        addTimer(start(), "Rice", 0, 20, 0);
        addTimer(start(), "Bread", 1, 0, 5);

        MainActivity activity = start();
        assertEquals(Arrays.asList("Bread", "Rice"), names(activity));
        // 1 h 0 min 5 s is shown as 1:00:05.
        assertEquals("1:00:05", text(row(activity, "Bread"), R.id.timer_time));
        assertEquals("0:20:00", text(row(activity, "Rice"), R.id.timer_time));
    }

    @Test
    public void searchFiltersByNameInAnyCaseAndClosingShowsAll() {
        save("Green Tea", 120000);
        save("Black tea", 240000);
        save("Coffee", 300000);
        MainActivity activity = start();

        // Upper-case TEA matches both tea names, so search ignores case; back closes the search
        // and brings all rows back.
        search(activity, "TEA");
        assertEquals(Arrays.asList("Black tea", "Green Tea"), names(activity));
        pressBack(activity);
        assertEquals(Arrays.asList("Black tea", "Coffee", "Green Tea"), names(activity));
    }

    @Test
    public void editSavesTheNewNameAndTimeResorted() {
        save("Apple", 65000);
        save("Melon", 60000);
        MainActivity activity = start();

        // Menu item 0 opens the edit dialog filled from the timer: 65000 ms appears on the pickers
        // as 1 min 5 s.
        chooseFromContextMenu(activity, "Apple", 0);
        AlertDialog dialog = latestDialog();
        assertEquals("Edit timer", shadowOf(dialog).getTitle().toString());
        assertEquals("Apple", ((EditText) dialog.findViewById(R.id.timerName)).getText().toString());
        assertEquals(1, ((NumberPicker) dialog.findViewById(R.id.minutes)).getValue());
        assertEquals(5, ((NumberPicker) dialog.findViewById(R.id.seconds)).getValue());
        // Renaming replaces the stored timer rather than adding one: Apple is gone, and Pear holds
        // 2 h, which is 7200000 ms.
        fill(dialog, "Pear", 2, 0, 0);
        okButton(dialog).performClick();
        idle();

        assertEquals(Arrays.asList("Melon", "Pear"), names(activity));
        assertEquals("2:00:00", text(row(activity, "Pear"), R.id.timer_time));
        assertNull(stored("Apple"));
        assertEquals(7200000, stored("Pear").getTime());
    }

    @Test
    public void deleteAsksFirstAndOnlyYesRemovesTheTimer() {
        save("Apple", 65000);
        save("Melon", 60000);
        MainActivity activity = start();

        // Menu item 1 first asks in a dialog titled with the timer's name; its negative button
        // leaves both timers in place.
        chooseFromContextMenu(activity, "Apple", 1);
        AlertDialog confirm = latestDialog();
        assertEquals("Delete \"Apple\"", shadowOf(confirm).getTitle().toString());
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(Arrays.asList("Apple", "Melon"), names(activity));

        chooseFromContextMenu(activity, "Apple", 1);
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Collections.singletonList("Melon"), names(activity));
        assertNull(stored("Apple"));
    }

    @Test
    public void editAndDeleteWhileSearchingActOnThePressedRow() {
        save("Apple", 65000);
        save("Banana", 60000);
        save("Cherry", 30000);
        MainActivity activity = start();

        // With the filter an only Banana shows, so the menu must act on that row and not on the
        // timer at the same position in the full list.
        search(activity, "an");
        chooseFromContextMenu(activity, "Banana", 0);
        AlertDialog dialog = latestDialog();
        assertEquals("Banana", ((EditText) dialog.findViewById(R.id.timerName)).getText().toString());
        fill(dialog, "Mango", 0, 0, 45);
        okButton(dialog).performClick();
        idle();
        // Mango also contains an, so it stays visible under the same filter after the rename.
        assertEquals(Collections.singletonList("Mango"), names(activity));
        assertEquals(45000, stored("Mango").getTime());

        // The filter e shows Apple and Cherry; deleting Cherry leaves Apple on screen and two
        // timers stored, Apple and Mango.
        search(activity, "e");
        chooseFromContextMenu(activity, "Cherry", 1);
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Collections.singletonList("Apple"), names(activity));
        assertNull(stored("Cherry"));
        assertEquals(2, storage().getTimers().size());
    }

    @Test
    public void editAndDeleteAreDisabledWhileTheTimerRuns() {
        save("Apple", 65000);
        MainActivity activity = start();
        row(activity, "Apple").performClick();
        idle();

        // Apple is running, so neither menu item has an effect: the menu stays the latest dialog
        // and storage is unchanged.
        row(activity, "Apple").performLongClick();
        AlertDialog menu = latestDialog();
        assertEquals("Actions", shadowOf(menu).getTitle().toString());
        menu.getListView().performItemClick(null, 0, 0);
        menu.getListView().performItemClick(null, 1, 0);
        assertSame(menu, latestDialog());
        assertEquals(1, storage().getTimers().size());
    }
}
