package de.meltanor.ssp;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;

/**
 *  Klasse MediaPlayerGameMusic: Spielt die Musik während des Spiels ab.</br>
 *          Implementiert {@link MediaPlayer.OnCompletionListener} und {@link MediaPlayer.OnPreparedListener}.
 */
public
class MediaPlayerGameMusic
        extends Activity
        implements
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener
{
   //< global variables >///////////////////////////////////////////////////////////////////////////////////////////

    private  static MediaPlayer mp_gameMusic = null;
    /**
     * The player, context and position are static, so every instance shares the same single game
     * music player.
     */
    private  static Context con              = null;

    /**
     * -1 means no position is saved; any other value is the pause position in milliseconds.
     */
    private  static int game_MusicPos        = -1;
    private  final  int game_music_track      = R.raw.game_track;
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
    MediaPlayerGameMusic()
    {
        createInstance();
    }

    /**
     * <p>Erzeugt ein Mediaplayerobjekt sofern keines vorhanden ist.</p>
     */
    private
    void createInstance()
    {
        if (mp_gameMusic == null)
            mp_gameMusic = new MediaPlayer();
    }

    /**
     * <p>Spiele die Spielmusik ab.</p>
     * @param pCon Context
     */
    public
    void _MediaPlayerGameMusic_(
            Context pCon)
    {
        //save context
        if (con == null)
            con = pCon;

        float fVolume;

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

            if (fVolume > 0)
            {
                // This replaces the shared player; the earlier one is released first, so it
                // neither keeps playing nor holds its resources.
                mp_gameMusic.release();
                mp_gameMusic = MediaPlayer.create(con, game_music_track);
                mp_gameMusic.setOnCompletionListener(this);
                mp_gameMusic.setVolume(fVolume, fVolume );
                mp_gameMusic.start();
            }
        }
        catch (Exception ignore) { }
    }

    /**
     * <p>Setze die Musik an der gemerkten Position fort.</p>
     */
    public
    void _resume_Music_()
    {
        // Resumes only after a pause made with hardcoreStop false, and only when the volume is
        // above 0. In the other cases the saved position is kept.
        if (game_MusicPos != -1)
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
                mp_gameMusic.setVolume(fVolume, fVolume);
                mp_gameMusic.seekTo(game_MusicPos);
                game_MusicPos = -1;
                mp_gameMusic.start();
            }
        }
    }

    /**
     * <p>Beende die Musikausgabe oder pausiere sie und merke die Position.</p>
     */
    public
    void _stop_Music_(
            boolean hardcoreStop)
    {
        // Does nothing if the player is not playing, so a second stop never overwrites the saved
        // position.
        if (mp_gameMusic.isPlaying())
        {
            if (hardcoreStop)
            {
                mp_gameMusic.stop();
                mp_gameMusic.reset();
            }
            else
            {
                mp_gameMusic.pause();
                game_MusicPos = mp_gameMusic.getCurrentPosition();
            }
        }
    }

    /**
     * <p>Setze Volumen um.</p>
     * @param percentage Lautstärke
     */
    public
    void _setGameMusicVolume_(
            int percentage)
    {
        float volume = (float) percentage / 100f;
        mp_gameMusic.setVolume(volume,volume );
    }

    /**
     * <p>Teste ob die Ausgabe wiedergegeben wird.</p>
     * @return ob abgespielt wird
     */
    public
    boolean _isPlsying_GameMusic_()
    {
        // The only method in this class that checks for null; the others throw if onDestroy has
        // already released the player.
        return mp_gameMusic != null && mp_gameMusic.isPlaying();
    }

    @Override
    public
    void onPrepared(
            MediaPlayer mediaPlayer)
    {
    }

    /**
     * <p>Stoppe Ausgabe, außerdem sollte gleich das Objekt verworfen werden.</p>
     */
    @Override
    public
    void onDestroy()
    {
        super.onDestroy();

        if (mp_gameMusic != null)
        {
            mp_gameMusic.stop(); //stoppe Musik
            mp_gameMusic.release();
            mp_gameMusic = null;
        }
    }

    /**
     * <p>Wenn kein arbeitsspeicher mehr Verfügbar ist, stoppe Objekt und verwerfe dieses.</p>
     */
    @Override
    public
    void onLowMemory()
    {
        onDestroy();
        super.onLowMemory();
    }

    /**
     * <p>Wenn das Ende erreicht wurde, startet der Mediaplayer die Spielmusik in einer Schleife neu.</p>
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

            // Plays the track again from the start. A new player is created for it instead of a
            // seek, the finished one is released, and the settings volume is read again.
            mediaPlayer.reset();
            mp_gameMusic.release();
            mp_gameMusic = MediaPlayer.create(con, game_music_track);

            //Koppeln
            mp_gameMusic.setOnCompletionListener(this);
            mp_gameMusic.setVolume(fVolume, fVolume);
            mp_gameMusic.start();
        }
        catch (Exception ignore) { }
    }

}//Klasse
