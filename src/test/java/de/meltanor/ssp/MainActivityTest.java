/*
 * Tests MainActivity started the way the launcher starts it. The tests check what launching sets
 * up: the database with its defaults, the menu music and the banner. They check the new-game
 * dialog and the extras it sends to the game, and the warning shown when the history is dated
 * after today. They also check the title-tap count for debug mode, the passing on of a quit result
 * code and the EXIT extra.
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
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.RadioButton;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends RobolectricCase {

    private final Context app = RuntimeEnvironment.getApplication();

    private ActivityController<MainActivity> launch() {
        // The launch intent must resolve to MainActivity, so these tests also check the manifest
        // entry.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup();
    }

    /** Taps OK in the pre-game dialog and returns the intent it started. */
    private static Intent confirmPreGameDialog(MainActivity menu) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_DlgNewGamePositiv).performClick();
        assertFalse(dialog.isShowing());
        // Returns the next started intent and takes it off the queue, so a later call only sees
        // newer starts.
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void launcherOpensTheMenuWithDatabaseMusicAndBanner() throws Exception {
        MainActivity menu = launch().get();

        // Launching creates the database with music 50, sound 75 and the ads flag 1. Its history
        // table accepts writes.
        assertTrue(app.getDatabasePath(DatabasePlugin.DATABASE_NAME).exists());
        DatabasePlugin db = new DatabasePlugin(app);
        Setting setting = db.readAllSettingFromDatabase();
        assertEquals(50, setting.music);
        assertEquals(75, setting.sound);
        assertEquals(1, db.readAllAdsFromDatabase());
        assertTrue(db.writeHistoryToDatabase("x", "1:0", "Easy"));
        db.closeDatabase();

        MediaPlayer music = player(MediaPlayerMusic.class, "mp");
        assertTrue(music.isPlaying());
        // Menu music plays at 0.5, the stored music value of 50 over 100.
        assertEquals(0.5f, shadowOf(music).getLeftVolume(), 0.001f);
        assertTrue(bannerShows(menu));
    }

    @Test
    public void newGameStartsTheChosenGameAndCancelOnlyCloses() throws Exception {
        MainActivity menu = launch().get();

        menu.findViewById(R.id.btnGameNew).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_DlgNewGameNegativ).performClick();
        assertFalse(dialog.isShowing());
        // Cancel starts nothing.
        assertNull(shadowOf(menu).getNextStartedActivity());

        menu.findViewById(R.id.btnGameNew).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(R.id.radio_hard)).performClick();
        ((Spinner) dialog.findViewById(R.id.spin_WinPoints)).setSelection(1);
        Intent game = confirmPreGameDialog(menu);

        assertEquals(GameHActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(2, game.getIntExtra("difficulty", -1));
        assertEquals(5, game.getIntExtra("winpoints", -1));
        assertFalse(game.hasExtra("DEBUGGER_MODE"));
        // Starting a game stops the menu music.
        assertFalse(player(MediaPlayerMusic.class, "mp").isPlaying());
    }

    @Test
    public void historyFromALaterDayWarnsBeforeThePreGameDialog() {
        createDatabase();
        // History dated after today makes the date check fail, so the menu warns first.
        history("Victory", "1:0", "Easy", "2999-01-01 10:00:00");
        MainActivity menu = launch().get();

        menu.findViewById(R.id.btnGameNew).performClick();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(warning.isShowing());
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        // With no difficulty picked in the dialog, the game gets difficulty 0.
        assertEquals(0, confirmPreGameDialog(menu).getIntExtra("difficulty", -1));
    }

    @Test
    public void exactlyEightTitleTapsTurnOnDebugMode() {
        MainActivity menu = launch().get();
        // Nine taps, one more than eight, leave debug mode off.
        for (int i = 0; i < 9; i++)
            menu.findViewById(R.id.ImgViewGameTitle).performClick();
        menu.findViewById(R.id.btnGameNew).performClick();
        assertFalse(confirmPreGameDialog(menu).hasExtra("DEBUGGER_MODE"));

        // The tenth tap starts the count again: eight more reach debug mode.
        for (int i = 0; i < 9; i++)
            menu.findViewById(R.id.ImgViewGameTitle).performClick();
        menu.findViewById(R.id.btnGameNew).performClick();
        assertTrue(confirmPreGameDialog(menu).getBooleanExtra("DEBUGGER_MODE", false));
    }

    @Test
    public void quitRequestClosesTheMenuAndPassesTheCodeOn() throws Exception {
        ActivityController<MainActivity> controller = launch();
        MainActivity menu = controller.get();
        menu.findViewById(R.id.btnGameNew).performClick();
        Intent game = confirmPreGameDialog(menu);
        // Resuming the menu after the game was started plays the menu music again.
        controller.resume();
        assertTrue(player(MediaPlayerMusic.class, "mp").isPlaying());

        // Result code 900 finishes the menu with the same code and stops its music.
        shadowOf(menu).receiveResult(game, 900, null);
        assertTrue(menu.isFinishing());
        assertEquals(900, shadowOf(menu).getResultCode());
        assertFalse(player(MediaPlayerMusic.class, "mp").isPlaying());
        // Runs the rest of the lifecycle so the controller ends in a destroyed state.
        controller.pause().stop().destroy();
    }

    @Test
    public void exitExtraClosesBeforeAnySetUp() {
        Intent exit = new Intent(app, MainActivity.class).putExtra("EXIT", true);
        // Only onCreate runs here. The EXIT extra finishes the screen before the database file is
        // created.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, exit).create();
        assertTrue(controller.get().isFinishing());
        assertFalse(app.getDatabasePath(DatabasePlugin.DATABASE_NAME).exists());
        controller.destroy();
    }
}
