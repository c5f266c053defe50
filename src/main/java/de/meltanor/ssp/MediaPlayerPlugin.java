package de.meltanor.ssp;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;

/**
 *  Klasse MediaPlayerPlugin: Spielt die Soundeffekte und Gongs ab.
 */
public class MediaPlayerPlugin
        extends Activity
        implements
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener
{
   //< global variables >///////////////////////////////////////////////////////////////////////////////////////////

    private static MediaPlayer mp_sound = null;
    private static MediaPlayer mp_gong  = null;

    /**
     * This public static field is not read or written anywhere in this class.
     */
    public static int tmpSoundNum = -1;
   //< methods >/////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * <p> Szenario 1:</br>
     *      Wenn eine instanz des MediaPlayers existiert, sollte in der "onDestroy" methode direkt nach dem onDestroy des
     *      Super und auch vor allen anderen Ereignissen dieser stoppen, abbauen und zurücksetzen </p>
     *
     * <p> Szenario 2:</br>
     *      Dagegen sollte die Objekterzeugung einmalig für die Anwendungslaufzeit sein.</p>
     */
    public
    MediaPlayerPlugin()
    {
        // Both players are created only when both are null, so the first instance's construction
        // sets them up for all.
        if (mp_sound == null && mp_gong == null)
        {
            mp_sound = new MediaPlayer();
            mp_gong  = new MediaPlayer();
        }
    }

    //Fehler werden ignoriert
    public
    void playSoundWithNumber(
            Context context
            ,int number)
    {
       try
       {
           //Datenbank
           DatabasePlugin dbPlug;
           dbPlug = new DatabasePlugin(context);

           /*
            * Einstellungen Vorlesen
            *      Es wird lediglich die Effektlautstärke benötigt
            */
           Setting sSetting = dbPlug.readAllSettingFromDatabase();
           // Effects and gongs both use the stored sound percentage, for example 75 becomes 0.75f.
           float volume = ((float) sSetting.sound) / 100f;
           dbPlug.close();
           dbPlug.closeDatabase();

           // A new effect cuts off the effect still playing. A gong is stopped only by another
           // gong, so effects and gongs can overlap.
           if (mp_sound.isPlaying())
           {
               mp_sound.stop();
               mp_sound.reset();
           }

           if (mp_gong.isPlaying() && (number == 90 || number == 91))
           {
               mp_gong.stop();
               mp_gong.reset();
           }

           // Numbers below 90 are effects and 90 and up are gongs. A number not listed in the
           // switch still starts the old player in its group, which is reset if it was playing,
           // and that call then throws and the error is ignored. A player that the switch
           // replaces is released.
           MediaPlayer earlierSound = mp_sound;
           MediaPlayer earlierGong  = mp_gong;
           switch (number)
           {
               /*
                * Button-Klick
                */
               case 0:
                   mp_sound = MediaPlayer.create(context, R.raw.button);
                   break;


               /*
                * gleiche Auswahl
                */
               case 10:
                   mp_sound = MediaPlayer.create(context, R.raw.stein_stein);
                   break;

               case 11:
                   mp_sound = MediaPlayer.create(context, R.raw.schere_schere);
                   break;

               case 12:
                   mp_sound = MediaPlayer.create(context, R.raw.papier_papier);
                   break;

               /*
                * unterschiedliche Auswahl
                */
               case 13:
                   mp_sound = MediaPlayer.create(context, R.raw.stein_schere);
                   break;

               case 14:
                   mp_sound = MediaPlayer.create(context, R.raw.stein_papier);
                   break;

               case 15:
                   mp_sound = MediaPlayer.create(context, R.raw.papier_schere);
                   break;

               //Gongs
               case 90:
                   mp_gong = MediaPlayer.create(context, R.raw.gong_start);
                   break;

               case 91:
                   mp_gong = MediaPlayer.create(context, R.raw.gong_end);
                   break;

           }

           if (mp_sound != earlierSound)
               earlierSound.release();
           if (mp_gong != earlierGong)
               earlierGong.release();

           if (number < 90)
           {
               mp_sound.setOnCompletionListener(this);         //Koppeln
               mp_sound.setVolume(volume, volume);
               mp_sound.start();
           }
           else
           {
               mp_gong.setOnCompletionListener(this);         //Koppeln
               mp_gong.setVolume(volume, volume);
               mp_gong.start();
           }
       }
       catch (Exception ignore) { }
    } //playSound

    /**
     * <p>Nicht genutzt.</p>
     * @param mediaPlayer Objekt, welches diese Methode aufruft
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) { }

    /**
     * <p>Beende den Abspielvorgang und resette dieses. Zum neuen starten.</p>
     * @param mediaPlayer Objekt, welches diese Methode aufruft
     */
    @Override
    public
    void onCompletion(MediaPlayer mediaPlayer)
    {
        mediaPlayer.reset();

        if (mediaPlayer == mp_sound)
            mp_sound.reset();
        else
            mp_gong.reset();
    }
}
