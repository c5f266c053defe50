package de.meltanor.ssp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

/**
 * Base of the tests: every raw sound is known to the MediaPlayer shadow as a one second file, as a
 * device knows its files, and the players' shared state starts afresh as in a new process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RobolectricCase {

    /**
     * Every data source is reported as this long, so a player can be prepared without a real media
     * file.
     */
    static final int SOUND_MS = 1000;

    @Before
    public void knowSoundsAndResetPlayers() throws Exception {
        // The lambda ignores its source, so every raw sound gets 1000 ms and a zero preparation
        // delay. Without a provider the shadow knows no source, and setting one fails.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SOUND_MS, 0));
        // These static players outlive a single test, so each is reset here. A renamed field makes
        // getDeclaredField throw NoSuchFieldException.
        setStatic(MediaPlayerMusic.class, "mp", null);
        setStatic(MediaPlayerMusic.class, "con", null);
        setStatic(MediaPlayerMusic.class, "trackPlay", 0);
        // These values are taken as the fields' start values in a fresh process.
        setStatic(MediaPlayerMusic.class, "musicPos", -1);
        setStatic(MediaPlayerGameMusic.class, "mp_gameMusic", null);
        setStatic(MediaPlayerGameMusic.class, "con", null);
        setStatic(MediaPlayerGameMusic.class, "game_MusicPos", -1);
        setStatic(MediaPlayerPlugin.class, "mp_sound", null);
        setStatic(MediaPlayerPlugin.class, "mp_gong", null);
    }

    /**
     * A null receiver works only for static fields. An int field accepts the boxed Integer.
     */
    static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Gives null while the owner has created no player yet.
     */
    static MediaPlayer player(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return (MediaPlayer) field.get(null);
    }

    /** Runs what the main looper has queued: dialog button handlers, animations, posted work. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a screen shows a loaded ad banner to the user. */
    static boolean bannerShows(Activity screen) {
        View banner = screen.findViewById(R.id.adView);
        // isShown also needs every parent to be visible. A non-null background stands for a loaded
        // banner, which the AdView stub sets in loadAd.
        return banner.isShown() && banner.getBackground() != null;
    }

    /** Creates the database with its default rows, as MainActivity does at every start. */
    static void createDatabase() {
        DatabasePlugin plugin = new DatabasePlugin(RuntimeEnvironment.getApplication());
        plugin.creatDatabaseIfNotExists(RuntimeEnvironment.getApplication());
        // Closed so that each later DatabasePlugin opens its own handle.
        plugin.closeDatabase();
    }

    /** Reads the history as HistoryActivity does, newest first. */
    static History[] historyRows(String difficulty) {
        DatabasePlugin db = new DatabasePlugin(RuntimeEnvironment.getApplication());
        History[] rows = db.readHistoryFromDatabase(difficulty, false, true);
        db.closeDatabase();
        return rows;
    }

    /** Touches a bar, moves it to progress and lets go, as a user's drag does. */
    static void release(SeekBar bar, int progress) {
        // The screen must have set a listener, otherwise this is null.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        // Between start and stop, setProgress reports the change with fromUser false.
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
    }

    static void assertSettings(int music, int sound) {
        DatabasePlugin db = new DatabasePlugin(RuntimeEnvironment.getApplication());
        Setting setting = db.readAllSettingFromDatabase();
        db.closeDatabase();
        assertEquals(music, setting.music);
        assertEquals(sound, setting.sound);
    }

    /** Writes a history row with the given date, as DatabasePlugin.writeHistoryToDatabase stores it. */
    static void history(String user, String points, String difficulty, String date) {
        DatabasePlugin plugin = new DatabasePlugin(RuntimeEnvironment.getApplication());
        ContentValues values = new ContentValues();
        values.put("rUser", user);
        values.put("rPoints", points);
        values.put("rDifficulty", difficulty);
        values.put("rDate", date);
        // Inserted directly rather than through writeHistoryToDatabase, so the test fixes the
        // date.
        plugin.db.insert("History", null, values);
        plugin.closeDatabase();
    }
}
