/*
 * Drives GameHActivity through Robolectric with the difficulty and win-point extras the menu would
 * send. The tests tap the move buttons and let the main looper run the delayed steps of each
 * round. They then read the score fields, the result picture, the sound players and the saved
 * files. One test swaps the AI for a stub so that every pair of moves can be scored. Others cover
 * the end of a match and a restart, the AI state carried over between games, the volume dialog,
 * the back key and debug mode.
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
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class GameHActivityTest extends RobolectricCase {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void database() {
        createDatabase();
    }

    /**
     * Builds and sets up the game screen with the given extras. The debug extra is only put when
     * it is asked for, because the menu test checks that the extra is absent outside debug mode.
     */
    private GameHActivity game(int difficulty, int winpoints, boolean debug) {
        Intent intent = new Intent(app, GameHActivity.class)
                .putExtra("difficulty", difficulty).putExtra("winpoints", winpoints);
        if (debug)
            intent.putExtra("DEBUGGER_MODE", true);
        return Robolectric.buildActivity(GameHActivity.class, intent).setup().get();
    }

    /** Taps Stein until the match is over and returns the number of rounds. */
    private static int playStoneUntilMatchEnds(GameHActivity game) {
        int rounds = 0;
        // The Again button becomes visible only at the end of a match. This loop therefore runs
        // until that happens, and each pass plays one full round.
        while (game.btnAgainCurrentGame.getVisibility() != View.VISIBLE) {
            game.btnUserStein.performClick();
            idle();
            rounds++;
        }
        return rounds;
    }

    /**
     * Returns the drawable resource that the result picture was last set from.
     */
    private static int shownImage(GameHActivity game) {
        return shadowOf(game.imgViewResult.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aRoundCountsTheWinnerAndShowsItsPictureAndSound() throws Exception {
        GameHActivity game = game(2, 10, false);
        game.btnUserStein.performClick();
        // Running just the first queued task shows that the other move buttons stay disabled until
        // the rest of the round has run.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertFalse(game.btnUserPapier.isEnabled());
        idle();
        assertTrue(game.btnUserPapier.isEnabled());

        int[] pictures = {R.drawable.stein_stein, R.drawable.stein_schere, R.drawable.papier_stein};
        int[] sounds = {R.raw.stein_stein, R.raw.stein_schere, R.raw.stein_papier};
        String[] headers = {"Draws: 1", "You: 1", "AI: 1"};
        // The user always plays stein, so the AI's move picks the case. 49 is a draw, 50 is schere
        // and the user wins, and 51 is papier and the AI wins.
        int pair = game.cpu - 49;
        assertEquals(pictures[pair], shownImage(game));
        assertEquals(sounds[pair], shadowOf(player(MediaPlayerPlugin.class, "mp_sound")).getSourceResId());
        assertEquals(headers[pair], (pair == 0 ? game.lblHeaderDrawn : pair == 1 ? game.lblHeaderUsr : game.lblHeaderAi).getText());
        // Exactly one of the three counters has risen after one round.
        assertEquals(1, game.wKeiner + game.wUsr + game.wCpu);
        assertTrue(bannerShows(game));
    }

    @Test
    public void adsFlagZeroLoadsNoBanner() {
        DatabasePlugin db = new DatabasePlugin(app);
        db.writeAdsToDatabase(0);
        db.closeDatabase();
        // With the ads flag set to 0, the banner view is left without a background.
        assertNull(game(0, 10, false).findViewById(R.id.adView).getBackground());
    }

    @Test
    public void everyPairScoresTheRightSide() {
        GameHActivity game = game(2, 10, false);
        final int[] cpu = new int[1];
        // The stub returns whatever move the test puts in cpu[0]. This makes every user-and-AI
        // pair below reachable.
        game.npc = new AiPlugin(app) {
            @Override
            public int getChoose(int player_choose) {
                return cpu[0];
            }
        };
        View[] moves = {game.btnUserStein, game.btnUserSchere, game.btnUserPapier};
        // winner[user][cpu]: 0 draw, 1 AI, 2 user
        int[][] winner = {{0, 2, 1}, {1, 0, 2}, {2, 1, 0}};
        for (int user = 0; user < 3; user++) {
            for (int c = 0; c < 3; c++) {
                // The snapshot uses the order draw, AI, user, so that each position matches the
                // winner code 0, 1, 2.
                int[] before = {game.wKeiner, game.wCpu, game.wUsr};
                cpu[0] = 49 + c;
                moves[user].performClick();
                idle();
                int[] after = {game.wKeiner, game.wCpu, game.wUsr};
                for (int side = 0; side < 3; side++)
                    assertEquals("user " + user + " cpu " + c, before[side] + (side == winner[user][c] ? 1 : 0), after[side]);
            }
        }
    }

    @Test
    public void theMatchEndsAtTheWinPointsAndCanStartAgain() throws Exception {
        // With one win point, the first round that is not a draw ends the match. Draws keep the
        // loop going.
        GameHActivity game = game(2, 1, false);
        playStoneUntilMatchEnds(game);

        boolean won = game.wUsr > game.wCpu;
        assertEquals(won ? R.drawable.victory : R.drawable.defeat, shownImage(game));
        assertFalse(game.btnUserStein.isEnabled());
        assertTrue(game.btnCloseCurrentGame.isEnabled());
        assertEquals(View.VISIBLE, game.btnCloseCurrentGame.getVisibility());
        // Finishing a match at difficulty 2 writes the save file for the Hard level.
        assertTrue(app.getFileStreamPath("gameDataSaveHard.txt").exists());
        History[] rows = historyRows("Hard");
        assertEquals(1, rows.length);
        // The history body is the outcome word followed by the user's and then the AI's points.
        assertEquals(won ? "Victory 1:0" : "Defeat 0:1", rows[0].body);

        game.btnAgainCurrentGame.performClick();
        // Tapping Again clears all three counters, resets the labels, enables the moves again and
        // restarts the game music.
        assertEquals(0, game.wUsr + game.wCpu + game.wKeiner);
        assertEquals("AI: 0", game.lblHeaderAi.getText().toString());
        assertTrue(game.btnUserStein.isEnabled());
        assertEquals(View.INVISIBLE, game.btnAgainCurrentGame.getVisibility());
        assertTrue(player(MediaPlayerGameMusic.class, "mp_gameMusic").isPlaying());

        // A second full match must be playable after the restart before Close finishes the screen.
        playStoneUntilMatchEnds(game);
        game.btnCloseCurrentGame.performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void theAiGoesOnFromItsSavedStateAtTheSameDifficulty() {
        int rounds = playStoneUntilMatchEnds(game(2, 1, false));

        // Each round was one stein tap, so a new game at the same difficulty reads back a stein
        // count equal to the rounds played. Difficulty 0 starts from its own state, with a count
        // of 0.
        assertEquals(rounds, game(2, 1, false).npc.getSteinUser());
        assertEquals(0, game(0, 1, false).npc.getSteinUser());
    }

    @Test
    public void volumeDialogSavesBothBarsAndTheBackKeyAsksFirst() throws Exception {
        GameHActivity game = game(1, 10, false);
        game.btnSettings.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar music = dialog.findViewById(R.id.seekB_Music);
        SeekBar sound = dialog.findViewById(R.id.seekB_Sound);
        // The bars open at the stored defaults: 50 for music and 75 for sound.
        assertEquals(50, music.getProgress());
        assertEquals(75, sound.getProgress());

        release(music, 30);
        // Releasing the music bar saves it and leaves the sound value at 75. The player volume is
        // progress / 100, so 30 gives 0.3.
        assertSettings(30, 75);
        MediaPlayer gameMusic = player(MediaPlayerGameMusic.class, "mp_gameMusic");
        assertEquals(0.3f, shadowOf(gameMusic).getLeftVolume(), 0.001f);
        release(music, 0);
        // A music value of 0 stops the game music.
        assertFalse(gameMusic.isPlaying());
        release(music, 40);
        // The field is read again here because music that starts again after a zero runs on a
        // player taken afresh from the field.
        gameMusic = player(MediaPlayerGameMusic.class, "mp_gameMusic");
        assertTrue(gameMusic.isPlaying());
        assertEquals(0.4f, shadowOf(gameMusic).getLeftVolume(), 0.001f);
        // Releasing the sound bar plays a sample at the new volume, so the user hears the level.
        release(sound, 20);
        assertSettings(40, 20);
        MediaPlayer sample = player(MediaPlayerPlugin.class, "mp_sound");
        assertTrue(sample.isPlaying());
        assertEquals(0.2f, shadowOf(sample).getLeftVolume(), 0.001f);

        game.onBackPressed();
        // On the back key the positive button keeps the game open and the negative one finishes
        // it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(game.isFinishing());
        game.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(game.isFinishing());
    }

    @Test
    public void debugModeShowsTheAiFiguresInsteadOfThePicture() {
        GameHActivity game = game(0, 10, true);
        // Before any round, the debug label shows its default string.
        assertEquals(app.getString(R.string.lblDebuggerEnabledDefaultString), game.lblAboutALl.getText().toString());
        game.btnUserSchere.performClick();
        idle();

        assertEquals(View.VISIBLE, game.lblAboutALl.getVisibility());
        assertEquals(game.npc.debugger(), game.lblAboutALl.getText().toString());
        // In debug mode the picture is set to the transparent colour, and the AI's figures are
        // shown in its place.
        assertEquals(android.R.color.transparent, shownImage(game));
        int figures = game.lblAboutALl.getCurrentTextColor(); // light on the dark game screen
        // Each colour channel must be above 0xC0.
        assertTrue(Color.red(figures) > 0xC0 && Color.green(figures) > 0xC0 && Color.blue(figures) > 0xC0);
    }
}
