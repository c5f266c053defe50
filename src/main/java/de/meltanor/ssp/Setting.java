/*
 * Holds the music and effect volumes as percentages, which the players divide by 100.
 */
package de.meltanor.ssp;

public class Setting {
    public int music;
    public int sound;

    public Setting(int music, int sound) {
        this.music = music;
        this.sound = sound;
    }
}
