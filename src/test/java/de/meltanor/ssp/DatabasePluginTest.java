/*
 * Tests DatabasePlugin against a database that is created fresh for each test and closed after it.
 * They cover the history query with its difficulty filter and match counts, the check of a date
 * against the newest history, the range check on the ads flag, insert-then-update of the single
 * settings row, and deleting the history.
 */
package de.meltanor.ssp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DatabasePluginTest extends RobolectricCase {

    private DatabasePlugin db;

    @Before
    public void database() {
        createDatabase();
        db = new DatabasePlugin(RuntimeEnvironment.getApplication());
    }

    @After
    public void close() {
        db.closeDatabase();
    }

    @Test
    public void historyCountsOnlyTheFinishedMatchesOfTheFilter() {
        history("Victory", "3:1", "Easy", "2026-01-01 10:00:00");
        history("Defeat", "1:3", "Easy", "2026-01-02 10:00:00");
        history("Victory", "3:0", "Hard", "2026-01-03 10:00:00");
        history("AI reset: all levels", "", "All", "2026-01-04 10:00:00");

        // Three rows come back: the two Easy matches and the reset marked All. The counts still
        // cover only the two matches, one of them won.
        History[] easy = db.readHistoryFromDatabase("Easy", true, true);
        assertEquals(3, easy.length);
        assertEquals("Victory 3:1", easy[0].body);
        assertEquals(2, easy[0].playedPosition);
        assertEquals(1, easy[0].winnerPosition);
        // The filter "ALL" in capitals returns every row. Its counts are 3 matches and 2 wins,
        // because the reset row is not a match.
        History[] all = db.readHistoryFromDatabase("ALL", false, true);
        assertEquals(4, all.length);
        assertEquals(3, all[0].playedPosition);
        assertEquals(2, all[0].winnerPosition);
    }

    @Test
    public void onlyAnEarlierDayThanTheNewestHistoryFailsTheDateCheck() {
        // With no history at all, any date passes.
        assertTrue(db.readDateOfHistory("2000-01-01 00:00:00"));

        history("Victory", "3:1", "Easy", "2026-03-15 18:00:00");
        // An earlier hour on the same day still passes, so the check compares days and not times.
        assertTrue(db.readDateOfHistory("2026-03-15 08:00:00"));
        assertTrue(db.readDateOfHistory("2027-01-01 00:00:00"));
        assertFalse(db.readDateOfHistory("2026-03-14 23:59:59"));
        assertFalse(db.readDateOfHistory("2025-12-31 23:59:59"));

        history("Victory", "3:1", "Easy", "someday");
        // Once a row dated "someday" is added, even a date in the year 2000 passes again.
        assertTrue(db.readDateOfHistory("2000-01-01 00:00:00"));
    }

    @Test
    public void adsFlagTakesOnlyZeroOrOne() {
        // Values other than 0 and 1 are refused and leave the stored flag at 1.
        assertFalse(db.writeAdsToDatabase(2));
        assertFalse(db.writeAdsToDatabase(-1));
        assertEquals(1, db.readAllAdsFromDatabase());
        assertTrue(db.writeAdsToDatabase(0));
        assertEquals(0, db.readAllAdsFromDatabase());
    }

    @Test
    public void settingIsInsertedIntoAnEmptyTableThenUpdated() {
        db.db.delete("Setting", null, null);
        // The first argument is stored as music and the second as sound. This holds when the row
        // is first inserted into the emptied table.
        assertTrue(db.writeSettingToDatabase(10, 20));
        assertEquals(20, db.readAllSettingFromDatabase().sound);
        assertTrue(db.writeSettingToDatabase(30, 40));
        assertEquals(30, db.readAllSettingFromDatabase().music);
        // The second write updates the existing row, so the table still holds exactly one row.
        assertEquals(1, DatabaseUtils.queryNumEntries(db.db, "Setting"));
    }

    @Test
    public void deletingAnEmptyHistoryReportsFalse() {
        // Deleting from an empty History table reports false.
        assertFalse(db.deleteHistoryCompletly());
        history("Victory", "3:1", "Easy", "2026-01-01 10:00:00");
        assertTrue(db.deleteHistoryCompletly());
        assertEquals(0, DatabaseUtils.queryNumEntries(db.db, "History"));
    }
}
