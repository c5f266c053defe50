/*
 * Tests HistoryActivity over a set of four history rows: three finished matches at different
 * difficulties and one reset that applies to all levels. The tests read the adapter's items and
 * row views to check the order, the row colours, the header counts and the empty state. They also
 * check the filter buttons and the sort dialog, which reorders the current filtered list.
 */
package de.meltanor.ssp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class HistoryActivityTest extends RobolectricCase {

    @Before
    public void database() {
        createDatabase();
    }

    private static void fourRows() {
        history("Victory", "3:1", "Easy", "2026-01-01 10:00:00");
        history("Defeat", "0:3", "Hard", "2026-02-01 11:00:00");
        history("AI reset: all levels", "", "All", "2026-03-01 12:00:00");
        history("Victory", "3:2", "Normal", "2026-04-01 13:00:00");
    }

    private static HistoryActivity open() {
        return Robolectric.buildActivity(HistoryActivity.class).setup().get();
    }

    /**
     * Collects the body text of every adapter item in list order.
     */
    private static String[] bodies(HistoryActivity history) {
        String[] bodies = new String[history.adapter.getCount()];
        for (int i = 0; i < bodies.length; i++)
            bodies[i] = history.adapter.getItem(i).body;
        return bodies;
    }

    private static int background(HistoryActivity history, int position) {
        // Builds the row view for one position and reads its plain background colour.
        return ((ColorDrawable) history.adapter.getView(position, null, history.lstHist).getBackground()).getColor();
    }

    @Test
    public void finishedMatchesListNewestFirstInTheirColours() {
        fourRows();
        HistoryActivity history = open();

        // The rows are listed newest first. The reset row has an empty score, which leaves a
        // trailing space after its name.
        assertArrayEquals(new String[] {"Victory 3:2", "AI reset: all levels ", "Defeat 0:3", "Victory 3:1"}, bodies(history));
        // The title puts the date and the time on separate lines.
        assertEquals("2026-04-01\n13:00:00", history.adapter.getItem(0).title);
        // A victory is green, a reset is black and a defeat is red.
        assertEquals(Color.rgb(0, 155, 0), background(history, 0));
        assertEquals(Color.rgb(0, 0, 0), background(history, 1));
        assertEquals(Color.rgb(205, 0, 0), background(history, 2));
        // The header counts only the three matches and leaves out the reset.
        assertEquals("Matches played: 3   Won: 2", history.lblHeaderHist.getText().toString());
        assertEquals(1, history.lstHist.getHeaderViewsCount());
    }

    @Test
    public void filterButtonsListOneDifficultyWithTheResetsOfAll() {
        fourRows();
        HistoryActivity history = open();

        history.btnEasy.performClick();
        // Each difficulty filter also lists the reset marked All.
        assertArrayEquals(new String[] {"AI reset: all levels ", "Victory 3:1"}, bodies(history));
        history.btnHard.performClick();
        assertArrayEquals(new String[] {"AI reset: all levels ", "Defeat 0:3"}, bodies(history));
        history.btnNormal.performClick();
        assertArrayEquals(new String[] {"Victory 3:2", "AI reset: all levels "}, bodies(history));
        history.btnAll.performClick();
        assertEquals(4, bodies(history).length);
        // Switching filters back to All keeps a single header view.
        assertEquals(1, history.lstHist.getHeaderViewsCount());
    }

    /**
     * Opens the sort dialog, picks an item and closes the dialog with the given button.
     */
    private static void sort(HistoryActivity history, int item, int button) {
        history.btnSetting.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(item);
        dialog.getButton(button).performClick();
        idle();
    }

    @Test
    public void sortDialogOrdersOldestOrNewestFirstAndCancelKeepsTheOrder() {
        fourRows();
        HistoryActivity history = open();
        history.btnEasy.performClick();

        // Item 1 confirmed puts the oldest row first, and this keeps the Easy filter.
        sort(history, 1, AlertDialog.BUTTON_POSITIVE);
        assertArrayEquals(new String[] {"Victory 3:1", "AI reset: all levels "}, bodies(history));
        // Cancelling leaves the current order as it is, even with another item picked.
        sort(history, 0, AlertDialog.BUTTON_NEGATIVE);
        assertArrayEquals(new String[] {"Victory 3:1", "AI reset: all levels "}, bodies(history));
        sort(history, 0, AlertDialog.BUTTON_POSITIVE);
        assertArrayEquals(new String[] {"AI reset: all levels ", "Victory 3:1"}, bodies(history));
    }

    @Test
    public void noHistoryShowsTheNoDataRowAndAnEmptyHeader() {
        HistoryActivity history = open();

        // An empty history shows a single placeholder row and a blank header.
        assertArrayEquals(new String[] {"No matches played yet."}, bodies(history));
        assertEquals("", history.lblHeaderHist.getText().toString());
    }
}
