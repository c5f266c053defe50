/*
 * Drives SettingsActivity under Robolectric through its ads switch, reset dialogs, default buttons
 * and seek bars. It checks the results in the database, in app files, in toasts, on the banner and
 * in the static media players. Each test starts from the default rows that createDatabase writes.
 * Clicks run their handlers at once, but alert-dialog buttons need idle() before the database is
 * read again.
 */
package de.meltanor.ssp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsActivityTest extends RobolectricCase {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void database() {
        createDatabase();
    }

    private static SettingsActivity open() {
        // setup() takes the screen through create, start, resume and visible, so its views,
        // listeners and banner exist before any click.
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private int ads() {
        // Opens its own handle and closes it after reading, so each call sees the flag as the
        // screen last stored it.
        DatabasePlugin db = new DatabasePlugin(app);
        int ads = db.readAllAdsFromDatabase();
        db.closeDatabase();
        return ads;
    }

    @Test
    public void adsSwitchWritesTheFlagAndTheBannerFollows() {
        SettingsActivity settings = open();
        // A fresh database has ads on, and the switch then reads unchecked, so checked means ads
        // hidden.
        assertFalse(settings.sBtnShowHideAd.isChecked());
        assertTrue(bannerShows(settings));

        // Turns ads off: the stored flag becomes 0 and the banner loses its background, which
        // bannerShows counts as not shown.
        settings.sBtnShowHideAd.performClick();
        assertEquals(0, ads());
        assertEquals("Ads are off.", ShadowToast.getTextOfLatestToast());
        assertFalse(bannerShows(settings));

        // The second click restores flag 1 and a loaded banner on the same screen instance.
        settings.sBtnShowHideAd.performClick();
        assertEquals(1, ads());
        assertEquals("Ads are on.", ShadowToast.getTextOfLatestToast());
        assertTrue(bannerShows(settings));

        // The screen's own database handle stays usable after the switch.
        release(settings.seekbarSound, 30);
        // Music stays at its default 50 while sound becomes 30.
        assertSettings(50, 30);
    }

    /**
     * Opens the AI reset dialog, picks one radio by id, confirms, and requires the dialog to
     * close.
     */
    private static void resetAi(SettingsActivity settings, int radio) {
        settings.btnAiReset.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(radio).performClick();
        dialog.findViewById(R.id.btnDlgAiResetPos).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aiResetDeletesTheChosenSavedAiAndRecordsIt() {
        // Saves an AI under gameDataSave plus the level plus .txt for each of the three levels, so
        // the resets below have files to delete.
        ObjectToFilePlugin files = new ObjectToFilePlugin();
        for (String level : new String[] {"Easy", "Normal", "Hard"})
            files.write("gameDataSave" + level + ".txt", new AiPlugin(app), app);
        SettingsActivity settings = open();

        // Resetting Easy removes only the Easy file and writes a history row read under Easy.
        resetAi(settings, R.id.radio_easy);
        assertFalse(app.getFileStreamPath("gameDataSaveEasy.txt").exists());
        assertTrue(app.getFileStreamPath("gameDataSaveHard.txt").exists());
        assertEquals("Easy: AI memory reset.", ShadowToast.getTextOfLatestToast());
        assertEquals("AI reset: easy ", historyRows("Easy")[0].body);

        resetAi(settings, R.id.radio_easy);
        assertEquals("Easy: No AI memory to reset.", ShadowToast.getTextOfLatestToast());

        // The all-levels choice removes the Normal and Hard files that are left, and the newest
        // row read for Hard carries its text.
        resetAi(settings, R.id.radio_all);
        assertFalse(app.getFileStreamPath("gameDataSaveNormal.txt").exists());
        assertFalse(app.getFileStreamPath("gameDataSaveHard.txt").exists());
        assertEquals("AI memory reset.", ShadowToast.getTextOfLatestToast());
        assertEquals("AI reset: all levels ", historyRows("Hard")[0].body);
        // Rows: one from the first Easy reset, none from the second one that found no file, and
        // one from the all-levels reset, giving 2.
        assertEquals(2, historyRows("ALL").length);

        // Cancelling closes the dialog without a reset, so the count stays at 2.
        settings.btnAiReset.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnDlgAiResetNeg).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(2, historyRows("ALL").length);
    }

    @Test
    public void historyResetDeletesOnlyWhenConfirmed() {
        // Puts one row straight into the table before the screen opens, so there is something to
        // delete.
        history("Victory", "3:1", "Easy", "2026-01-01 10:00:00");
        SettingsActivity settings = open();

        settings.btnHistoryReset.performClick();
        // The alert's button handler runs from the main looper, so idle() must come before the
        // count is read; declining keeps the single row.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(1, historyRows("ALL").length);

        settings.btnHistoryReset.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Once the table is empty, reading ALL gives null, not an empty array.
        assertNull(historyRows("ALL"));
        assertEquals("History deleted.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void defaultButtonsSaveAndShowTheDefaultsAndStartTheMusic() throws Exception {
        // Stores 20 and 10 first, so the effect of each default button shows against values that
        // differ from the defaults.
        DatabasePlugin db = new DatabasePlugin(app);
        db.writeSettingToDatabase(20, 10);
        db.closeDatabase();
        SettingsActivity settings = open();

        // The sound default changes only sound: music keeps 20, while the stored sound and its bar
        // move to 75.
        settings.btnDefaultSound.performClick();
        assertSettings(20, 75);
        assertEquals(75, settings.seekbarSound.getProgress());

        // The music default stores 50, moves its bar and starts the static music player at 50 /
        // 100 = 0.5 volume.
        settings.btnDefaultMusic.performClick();
        assertSettings(50, 75);
        assertEquals(50, settings.seekbarMusic.getProgress());
        MediaPlayer music = player(MediaPlayerMusic.class, "mp");
        assertTrue(music.isPlaying());
        assertEquals(0.5f, shadowOf(music).getLeftVolume(), 0.001f);
    }

    @Test
    public void releasingABarSavesItAndDrivesTheMusicOrASample() throws Exception {
        SettingsActivity settings = open();

        // At 30 the value is saved and the music plays; releasing at 0 stops it, and at 60 it
        // plays again at 0.6.
        release(settings.seekbarMusic, 30);
        assertSettings(30, 75);
        assertTrue(player(MediaPlayerMusic.class, "mp").isPlaying());
        release(settings.seekbarMusic, 0);
        assertFalse(player(MediaPlayerMusic.class, "mp").isPlaying());
        release(settings.seekbarMusic, 60);
        MediaPlayer music = player(MediaPlayerMusic.class, "mp");
        assertTrue(music.isPlaying());
        assertEquals(0.6f, shadowOf(music).getLeftVolume(), 0.001f);

        // The sound bar saves 20 and plays the button sample on the separate mp_sound player at 20
        // / 100 = 0.2 volume.
        release(settings.seekbarSound, 20);
        assertSettings(60, 20);
        MediaPlayer sample = player(MediaPlayerPlugin.class, "mp_sound");
        assertTrue(sample.isPlaying());
        assertEquals(R.raw.button, shadowOf(sample).getSourceResId());
        assertEquals(0.2f, shadowOf(sample).getLeftVolume(), 0.001f);
    }
}
