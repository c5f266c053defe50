/*
 * Tests the three player wrappers directly. The tests advance the main looper clock so that
 * completion callbacks run, and they read each wrapper's player field to check its source, state
 * and volume. They cover the menu tracks taking turns, with pause, resume and stop. They also
 * cover the game track starting again, sound effects cutting each other off, and the gong player
 * that only another gong replaces.
 */
package de.meltanor.ssp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

public class MediaPlayersTest extends RobolectricCase {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void database() {
        createDatabase();
    }

    private static void play(int ms) {
        // Advancing the looper clock lets a playing track reach its end and run its completion
        // callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Reads the current player from the named field, asserts it is playing and returns its shadow.
     */
    private static ShadowMediaPlayer playing(Class<?> owner, String field) throws Exception {
        MediaPlayer player = player(owner, field);
        assertTrue(player.isPlaying());
        return shadowOf(player);
    }

    @Test
    public void menuMusicGoesRoundItsTracksAndPausesOrStops() throws Exception {
        MediaPlayerMusic music = new MediaPlayerMusic();
        music._start_Music_(app);
        ShadowMediaPlayer first = playing(MediaPlayerMusic.class, "mp");
        assertEquals(0.5f, first.getLeftVolume(), 0.001f);
        int track = first.getSourceResId();
        // The first track is one of the two menu tracks.
        assertTrue(track == R.raw.main_track_01 || track == R.raw.main_track_02);

        play(SOUND_MS);
        // At the end of a track its player is released and the other track starts on a new player.
        assertEquals(ShadowMediaPlayer.State.END, first.getState());
        int next = playing(MediaPlayerMusic.class, "mp").getSourceResId();
        assertNotEquals(track, next);
        play(SOUND_MS);
        // After a second track length, the first track plays again, so the two take turns.
        assertEquals(track, playing(MediaPlayerMusic.class, "mp").getSourceResId());

        play(300);
        music._stop_Music_(false);
        // Pausing with false keeps the position of 300 ms.
        assertEquals(300, music.getMusicPos());
        assertFalse(music._isPlsying_Music_());
        music._resume_Music_();
        assertEquals(300, playing(MediaPlayerMusic.class, "mp").getCurrentPositionRaw());
        // Resume seeks back to the kept 300 ms, and the kept position returns to -1.
        assertEquals(-1, music.getMusicPos());

        music._stop_Music_(true);
        assertFalse(music._isPlsying_Music_());
        assertEquals(-1, music.getMusicPos());
        MediaPlayer stopped = player(MediaPlayerMusic.class, "mp");
        music._start_Music_(app);
        // After the full stop and a new start, the old player is released and the new one starts
        // from 0.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(stopped).getState());
        assertEquals(0, playing(MediaPlayerMusic.class, "mp").getCurrentPositionRaw());
    }

    @Test
    public void gameMusicStartsAgainAtItsEnd() throws Exception {
        MediaPlayerGameMusic gameMusic = new MediaPlayerGameMusic();
        MediaPlayer made = player(MediaPlayerGameMusic.class, "mp_gameMusic");
        gameMusic._MediaPlayerGameMusic_(app);
        // The player created by the constructor is released when the game music starts.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(made).getState());
        MediaPlayer first = player(MediaPlayerGameMusic.class, "mp_gameMusic");
        ShadowMediaPlayer shadow = playing(MediaPlayerGameMusic.class, "mp_gameMusic");
        assertEquals(R.raw.game_track, shadow.getSourceResId());
        assertEquals(0.5f, shadow.getLeftVolume(), 0.001f);

        play(SOUND_MS);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        // At its end the game track starts again on a new player.
        assertNotEquals(first, player(MediaPlayerGameMusic.class, "mp_gameMusic"));
        assertEquals(R.raw.game_track, playing(MediaPlayerGameMusic.class, "mp_gameMusic").getSourceResId());
    }

    @Test
    public void effectsCutEachOtherOffWhileGongsOnlyYieldToGongs() throws Exception {
        MediaPlayerPlugin sounds = new MediaPlayerPlugin();
        int[] numbers = {0, 10, 11, 12, 13, 14, 15};
        int[] raws = {R.raw.button, R.raw.stein_stein, R.raw.schere_schere, R.raw.papier_papier,
                R.raw.stein_schere, R.raw.stein_papier, R.raw.papier_schere};
        // Code 90 starts the start gong on the gong player.
        sounds.playSoundWithNumber(app, 90);
        MediaPlayer gong = player(MediaPlayerPlugin.class, "mp_gong");
        assertEquals(R.raw.gong_start, shadowOf(gong).getSourceResId());
        MediaPlayer before = null;
        for (int i = 0; i < numbers.length; i++) {
            sounds.playSoundWithNumber(app, numbers[i]);
            ShadowMediaPlayer effect = playing(MediaPlayerPlugin.class, "mp_sound");
            assertEquals(raws[i], effect.getSourceResId());
            assertEquals(0.75f, effect.getLeftVolume(), 0.001f);
            if (before != null)
                assertEquals(ShadowMediaPlayer.State.END, shadowOf(before).getState());
            before = player(MediaPlayerPlugin.class, "mp_sound");
        }
        // The gong keeps playing through all the effects.
        assertTrue(gong.isPlaying());

        sounds.playSoundWithNumber(app, 91);
        // Code 91 releases the start gong and plays the end gong.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(gong).getState());
        assertEquals(R.raw.gong_end, playing(MediaPlayerPlugin.class, "mp_gong").getSourceResId());
    }
}
