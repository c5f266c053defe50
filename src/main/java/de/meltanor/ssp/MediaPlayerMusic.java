package de.meltanor.ssp;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.widget.Toast;

import java.util.Random;

/**
 *  Klasse MediaPlayerMusic: Spielt die Hintergrundmusik des Hauptmenüs ab.</br>
 *          Implementiert {@link MediaPlayer.OnCompletionListener} und {@link MediaPlayer.OnPreparedListener}.
 */
public class MediaPlayerMusic
        extends Activity
        implements
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener
{
   //< global variables >///////////////////////////////////////////////////////////////////////////////////////////

    private  static MediaPlayer mp = null;
    /**
     * All state is static, so several MediaPlayerMusic objects, such as the one in MainActivity,
     * control one shared player.
     */
    private  static Context con    = null;

    //für jede neue aus der liste ein int
    private static final int[]  tracks   = new int[]{ R.raw.main_track_01
                                                        ,   R.raw.main_track_02
                                                    };
    /**
     * The index of the track now playing, used by onCompletion to move on to the next one; _init_
     * sets it to the track it picks.
     */
    private static int trackPlay = 0;
    private static int musicPos  = -1;
   //< methods >/////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * <p> Szenario 1:</br>
     *      Wenn eine instanz des MediaPlayers existiert, sollte in der "onDestroy" methode direkt nach dem onDestroy des
     *      Super und auch vor allen anderen Ereignissen dieser stoppen, abbauen und zurücksetzen </p>
     *
     * <p> Szenario 2:</br>
     *      Dagegen sollte die Objekterzeugung einmalig für die Anwendungslaufzeit sein.</p>
     */
    public MediaPlayerMusic()
    {
        createInstance();
    }

    /**
     * <p>Erzeugt ein Mediaplayerobjekt sofern keines vorhanden ist.</p>
     */
    private
    void createInstance()
    {
        if (mp == null)
            mp = new MediaPlayer();
    }

    /**
     * <p>Rückgabe ob der Musik-Player noch abspielt.</p>
     * @return Ob abgespielt wird oder nicht
     */
    public
    boolean _isPlsying_Music_()
    {
        boolean val = false;
        try
        {
            val = mp.isPlaying();

        }
        catch (Exception ignore) { }

        return val;
    }

    /**
     * <p>Liefert die gemerkte Position innerhalb des Tracks (-1 wenn keine).</p>
     * @return Position
     */
    public
    int getMusicPos()
    {
        // Returns the saved position, or -1 if there is none, which MainActivity checks to choose
        // between resume and a new start.
        return musicPos;
    }

    /**
     * <p>Setze die Musik an der gemerkten Position fort.</p>
     */
    public
    void _resume_Music_()
    {
        if (musicPos != -1)
        {
            float fVolume = 0f;
            try
            {
                //Datenbank
                DatabasePlugin dbPlug;
                dbPlug = new DatabasePlugin(con);

                /*
                 * Einstellungen Vorlesen
                 *      Es wird lediglich die Musiklautstärke benötigt
                 */
                fVolume = (float) dbPlug.readAllSettingFromDatabase().music / 100f;
                dbPlug.close();
                dbPlug.closeDatabase();

            }
            catch (Exception ignore) { }

            if (fVolume > 0 )
            {
                mp.setVolume(fVolume, fVolume);
                mp.seekTo(musicPos);
                // The position is cleared before playback so a later resume cannot jump back to
                // it.
                musicPos = -1;
                mp.start();
            }
        }
    }

    /**
     * <p>Setze Volumen um.</p>
     * @param percentage Lautstärke
     */
    public
    void _setMusicVolume_(
            int percentage)
    {
        float volume = (float) percentage / 100f;
        mp.setVolume(volume,volume );
    }

    /**
     * <p>Beende die Musikausgabe oder pausiere sie und merke die Position.</p>
     */
    public
    void _stop_Music_(
            boolean hardcoreStop)
    {
        if (mp.isPlaying())
        {
            if (hardcoreStop)
            {
                // A hard stop keeps no position, so the next onResume in MainActivity starts a new
                // random track.
                mp.stop();
                mp.reset();
            }
            else
            {
                mp.pause();
                musicPos = mp.getCurrentPosition();
            }
        }
    }

    /**
     * <p>Spiele Hintergrundmusik ab. Diese beginnt mit einem zufälligen Musiktrack</p>
     * @param pCon Context
     */
    public
    void _start_Music_(
            Context pCon)
    {
        //save context
        if (con == null)
            con = pCon;

        float volume;
        try
        {
            //Datenbank
            DatabasePlugin dbPlug;
            dbPlug = new DatabasePlugin(con);

            /*
             * Einstellungen Vorlesen
             *      Es wird lediglich die Musiklautstärke benötigt
             */
            Setting sSetting = dbPlug.readAllSettingFromDatabase();
            volume = ((float) sSetting.music) / 100f;
            dbPlug.close();
            dbPlug.closeDatabase();

            if (mp == null)
                createInstance();


            // _init_ swaps mp for a new player on a random track; if that creation throws, mp
            // stays at its earlier player.
            _init_();
            mp.setVolume(volume, volume);
            mp.start();


        }
        catch (Exception ex)
        {
            Toast.makeText(getBaseContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * <p>Wähle Random aus 2 Tracks</p>
     */
    private
    void _init_()
    {
        try
        {
            //init soundtrack by random
            Random rnd = new Random();
            // Picks index 0 or 1. The modulo keeps the index in range if the track list grows
            // shorter, but a longer list still only uses its first two tracks.
            int index = rnd.nextInt(2); //Randomizer Funktion, wird als Streuwert verstanden
            index %= tracks.length;
            trackPlay = index;
            // The earlier player is released once its successor exists, so no old track keeps
            // playing or holds its resources.
            MediaPlayer earlier = mp;
            mp = MediaPlayer.create(con, tracks[index]);
            earlier.release();
            mp.setOnCompletionListener(this);
        }
        catch (Exception ignore) { }
    }


    /**
     * <p>Ereignisbehandlung: pausiere die Musik.</p>
     */
    @Override
    protected
    void onPause()
    {
        super.onPause();
        _stop_Music_( false);
    }

    /**
     * <p>Ereignisbehandlung: setze die Musik an der Stop-Position fort.</p>
     */
    @Override
    protected
    void onResume()
    {
        super.onResume();
        _resume_Music_();
    }

    /**
     * <p>Stoppe Ausgabe, außerdem sollte gleich das Objekt verworfen werden.</p>
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if (mp != null)
        {
            mp.stop(); //stoppe Musik
            mp.release();
            mp = null;
        }
    }

    /**
     * <p>Wenn kein arbeitsspeicher mehr Verfügbar ist, stoppe Objekt und verwerfe dieses.</p>
     */
    @Override
    public void onLowMemory()
    {
        onDestroy();
        super.onLowMemory();
    }

    /**
     * <p>Wenn das Ende erreicht wurde, wählt der Mediaplayer den nächsten Track aus der Liste aus
     * @param mediaPlayer Objekt, welches diese Methode aufruft
     */
    @Override
    public
    void onCompletion(
            MediaPlayer mediaPlayer)
    {
        try
        {
            //Datenbank
            DatabasePlugin dbPlug;
            dbPlug = new DatabasePlugin(con);

            /*
             * Einstellungen Vorlesen
             *      Es wird lediglich die Musiklautstärke benötigt
             */
            float fVolume = (float) dbPlug.readAllSettingFromDatabase().music / 100f;
            dbPlug.close();
            dbPlug.closeDatabase();

            // Moves through the track list in a cycle: with two tracks, 0 leads to 1 and 1 back to
            // 0.
            trackPlay++;
            trackPlay %= tracks.length;

            mediaPlayer.reset();
            mp.release();
            mp = MediaPlayer.create(con, tracks[trackPlay]);

            //Koppeln
            mp.setOnCompletionListener(this);
            mp.setVolume(fVolume, fVolume);
            mp.start();
        }
        catch (Exception ignore) { }
    }

    /**
     * <p>Nicht genutzt.</p>
     * @param mediaPlayer Objekt, welches diese Methode aufruft
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) { }
}//Klasse
