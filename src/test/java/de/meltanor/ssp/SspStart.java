/*
 * Opens the app as a launcher does and prints what the main menu shows, without asserting
 * anything. It gets the launch intent from the package manager, loads the activity class that the
 * intent's component names, and builds that screen through setup() with the intent. The output
 * lists the title image, the three button labels, whether the banner has a background, and the
 * static music player's state, raw resource name and left volume.
 */
package de.meltanor.ssp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start of SSP under Robolectric: the manifest's launcher intent opens the main menu, whose
 * buttons, title, banner and music are then printed. Run it with the README's start command.
 */
public class SspStart extends RobolectricCase {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The cast is unchecked, so a launcher activity that is not a MainActivity fails only when
        // the built screen is assigned to menu.
        @SuppressWarnings("unchecked")
        Class<MainActivity> screen = (Class<MainActivity>) Class.forName(launcher.getComponent().getClassName());
        MainActivity menu = Robolectric.buildActivity(screen, launcher).setup().get();

        System.out.println("SSP started: " + menu.getClass().getSimpleName());
        System.out.println("  title image shown: " + (menu.ivTitle.getDrawable() != null));
        for (Button button : new Button[] {menu.btnNewGame, menu.btnSettingGame, menu.btnHistoryGame})
            System.out.println("  button: " + button.getText());
        System.out.println("  ad banner loaded: " + (menu.mAdView != null && menu.mAdView.getBackground() != null));
        MediaPlayer music = player(MediaPlayerMusic.class, "mp");
        System.out.println("  menu music playing: " + music.isPlaying() + " (raw resource "
                + app.getResources().getResourceEntryName(shadowOf(music).getSourceResId())
                + ", volume " + shadowOf(music).getLeftVolume() + ")");
    }
}
