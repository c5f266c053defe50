/*
 * Runs the game's main menu. onCreate ends at once when launched with the EXIT extra; otherwise it
 * makes sure the database exists, binds the views, sets up the ad banner, attaches the click
 * listeners and creates the music and effect players. The new-game button checks the current date
 * against the stored history and may warn first, then opens a setup dialog that starts
 * GameHActivity with difficulty, win points and an optional debug flag. Opening Settings or
 * History sets a flag so onStop and onUserLeaveHint keep the menu music playing, and onResume
 * clears it. A child result of 900 is passed up and closes this activity too.
 */
package de.meltanor.ssp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 *  Klasse MainActivity: Erzeugt durch {@link Activity} die Main- und Startklasse einer Android-Applikation.
 */
public class MainActivity
        extends Activity
{
   //< Klassenglobale Variablen >////////////////////////////////////////////////////////////////////////////////
    Button btnHistoryGame;
    Button btnSettingGame;
    Button btnNewGame;

    //< Radio Buttons >
    RadioGroup  radioGrDifficulty;  //group
    RadioButton radioEasy;
    RadioButton radioNormal;
    RadioButton radioHard;

    //< Spinner>
    Spinner spinWinPoints;

    /**
     * Title image; its taps drive countForDebuggerMode.
     */
    ImageView   ivTitle;

    /**
     * Menu music; MediaPlayerMusic keeps its MediaPlayer in a static field, so every instance
     * drives the same player.
     */
    MediaPlayerMusic mp_m;
    /**
     * Effect player; it plays the click sound, number 0, on every button in this activity.
     */
    MediaPlayerPlugin mp_p;

    //txt holen
    String tmpButtonName;

    //Fehlerzeiger
    int badInput;
    String filename_Object_Save;
    /**
     * Value read from the database by advert_system; above zero the banner is loaded and shown,
     * otherwise it is hidden.
     */
    int adsShow;
    /**
     * Non-null only while a banner is shown, which is how onPause decides whether to pause the
     * banner.
     */
    AdRequest adRequest;

    AdView mAdView;

    //Anzahl der Touches
    int countForDebuggerMode;

    /**
     * The new-game dialog adds DEBUGGER_MODE only when the tap counter equals exactly this value,
     * for example after eight taps on the title starting from 0.
     */
    private final int howManyTouchBeforDebugMode = 8;

    //Werbebanner
    adConfiger adConf;

    //Merker zum Pausieren am extern
    boolean isPause = false;
    /**
     * Set by the Settings and History buttons and cleared in onResume, so leaving for those
     * screens does not pause the music.
     */
    boolean boolSettingEntry = false;
    boolean boolHistoryEntry = false;

   //< methods >/////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Methode onCreate(): Wird sobald die {@link Activity} erzeugt wird, ausgeführt.</br>
     *  Diese legt die Ansicht der Applikation als xml Ressource fest.
     *  Die Ressourcen-xml Datei wird mittels der Methode
     *  {@link Activity}.{@link #setContentView(View)} in eine Standardanzeige geschrieben.
     *
     * @param savedInstanceState includes variables for managing the lifecycle of {@link Activity}
     */
    @Override
    protected
    void onCreate(
            Bundle  savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //exit the System
        Intent intent = getIntent();
        // With EXIT true the activity finishes before any database, view, banner or player set-up.
        boolean exit =  intent.getBooleanExtra("EXIT", false);
        if (exit)
        {
            finish();
            return;
        }

        // Only makes sure the database exists; the helper is closed straight away, and later reads
        // each open their own helper.
        DatabasePlugin dbPlug; //wird wiederverwendet
        dbPlug = new DatabasePlugin(getApplicationContext());
        dbPlug.creatDatabaseIfNotExists(getApplicationContext());
        dbPlug.close();
        dbPlug.closeDatabase();

        //init
        badInput = 0;
        countForDebuggerMode = 0;

        mAdView      = findViewById(R.id.adView);
        btnNewGame   = findViewById(R.id.btnGameNew);
        btnSettingGame = findViewById(R.id.btnSettings);
        btnHistoryGame = findViewById(R.id.btnShowHistory);
        ivTitle      = findViewById(R.id.ImgViewGameTitle);

        // Copy of the new-game button's label, taken once the views are bound.
        tmpButtonName = btnNewGame.getText().toString();

        //Werbebanner initalisieren und in im Werbesystem allozieren
        adConf = new adConfiger(this); //lade einen Screenconfiger
        // Prepares the banner's layout before advert_system loads an ad into it.
        adConf.setLayoutForAdBanner();

        // advert_system runs here and again in every onResume, so the banner follows the stored
        // ads value each time the menu returns.
        advert_system();

        //Spiel Ablauf Logik
        init_ClickListeners();

        //Musik
        try
        {
            // The constructors only create the shared players if none exist yet; no music starts
            // here, because onResume starts it.
            mp_m  = new MediaPlayerMusic();
            mp_p = new MediaPlayerPlugin();
        }
        catch (Exception ex)
        {
            Toast.makeText(getBaseContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    } //onCreate

    //Reagiere auf das Ergebnis der "Activity"
    @Override
    protected
    void onActivityResult(
            int       requestCode   //Identifiziere das Quellobjekt (vor allem bei mehreren Quellobjekt Quellen)
            ,int      resultCode   //Identifiziere das Ergebnis
            ,Intent   data)       //Intend mit Zusatzdaten
    {
        switch(resultCode)
        {
            // 900 is the exit signal; it is passed on with setResult so each calling activity in
            // turn also finishes, and the music is stopped hard.
            case 900:                   //Beenden an die aufrufende Activity weiterreichen
            {
                setResult(resultCode);
                mp_m._stop_Music_(true);
                finish();
            }

        }
        // Runs for every result code, whether or not the exit case finished the activity.
        super.onActivityResult(requestCode, resultCode, data);
    }

    //Pause an (vom User)
    @Override
    protected
    void onPause()
    {
        super.onPause();

        //Google Ads
        if ((mAdView != null) && (adRequest != null))
        {
            // The banner is paused only when ads are enabled, because advert_system sets both
            // fields to null otherwise.
            if (adsShow > 0)
            {
                mAdView.pause();
            }
        }
    }

    //continue an (vom User)
    @Override
    protected
    void onResume()
    {
        super.onResume();

        if (mp_m != null)
        {
            // A stored position means the music was paused with a soft stop, so it continues from
            // there; without one, a new random track starts unless one is already playing, for
            // example after a hard stop before a game.
            if (mp_m.getMusicPos() != -1)
                mp_m._resume_Music_();
            else
            {
                if (!mp_m._isPlsying_Music_())
                    mp_m._start_Music_(getApplicationContext());
            }
        }


        //Google Ads
        advert_system();

        //get back again
        boolHistoryEntry = false;
        // Returning from Settings or History clears the flags, so the next onStop or
        // onUserLeaveHint pauses the music again.
        boolSettingEntry = false;

    }


    //kill the instance...
    @Override
    protected
    void onDestroy()
    {
        super.onDestroy();

        // mp_m is still null when the EXIT extra finished the activity before any set-up.
        if (mp_m != null)
            mp_m._stop_Music_(true);
        if (mAdView != null)
            mAdView.destroy();

        if (adRequest != null)
            adRequest = null;
    }

    @Override
    //Zurück-Taste wird ignoriert
    public
    void onBackPressed()
    {
    }

    @Override
    protected
    void onStop()
    {
        super.onStop();
        // The soft stop stores the play position so onResume can continue; it is skipped while
        // Settings or History is open so the music goes on.
        if (!boolSettingEntry && !boolHistoryEntry)
            mp_m._stop_Music_(false);
    }

    @Override
    protected
    void onUserLeaveHint()
    {
        super.onUserLeaveHint();
        // Pressing Home can reach both this and onStop; the second call finds nothing playing and
        // does nothing.
        if (!boolSettingEntry && !boolHistoryEntry)
            mp_m._stop_Music_(false);
    }

    // Methode, welche unter anderem aus der Datenbank den Db_Wert abruft...
    // blendet außerdem das AdView-Objekt mAdView aus, wenn dieses nicht null ist, und setzt mAdView und adRequest neu;
    private
    void advert_system()
    {
         // < Google Ads >
        try
        {
            //entscheide ob werbung verwendet werden soll
            DatabasePlugin dbPlug; //wird wiederverwendet
            dbPlug = new DatabasePlugin((getApplicationContext()));
            dbPlug.getWritableDatabase();
            // Reads the ads setting from the database on every call, so a change made in Settings
            // applies on the next onResume.
            adsShow = dbPlug.readAllAdsFromDatabase();

            dbPlug.close();
            dbPlug.closeDatabase();

            // The old banner is only hidden, not destroyed: the layout holds the one banner view,
            // and a destroyed banner cannot load again. onDestroy destroys it.
            if (mAdView != null)
                mAdView.setVisibility(View.INVISIBLE);

            // When ads are on, the same banner view is found again by id, made visible and given a
            // fresh request. When ads are off, both fields are cleared and the view stays
            // invisible.
            if (adsShow > 0)
            {
                mAdView = null;
                adRequest = null;

                mAdView = findViewById(R.id.adView);
                mAdView.setVisibility(View.VISIBLE);

                adRequest = new AdRequest.Builder().build();

                //Code: Lade AdView einer AdRequest
                mAdView.loadAd(adRequest);
            }
            else
            {
                mAdView = null;
                adRequest = null;
            }
        }
        catch (Exception ex)
        {
            // Any failure while reading the setting or loading the ad only shows a message; the
            // menu keeps working.
            Toast.makeText(getApplicationContext()
                    , R.string.error_ad_con_build
                    , Toast.LENGTH_LONG).show();
        }
    }

    //Setzen der Spieleinstellung...
    private
    void init_GameSetting_and_RunGame(
            Context con)    //Contextuale Environment
    {
        // A new dialog is built on each call, and the radio and spinner fields are pointed at its
        // views so the start button below reads this dialog's choices.
        final Dialog dBeforGame = new Dialog(con);
        dBeforGame.setContentView(R.layout.dialog_befor_game);
        dBeforGame.setTitle(getResources().getString(R.string.dlgBeforGameTitle));

        //Objekt initialisieren
        radioGrDifficulty = dBeforGame.findViewById(R.id.radioGr_difficulty);
        radioEasy = dBeforGame.findViewById(R.id.radio_easy);
        radioNormal = dBeforGame.findViewById(R.id.radio_normal);
        radioHard = dBeforGame.findViewById(R.id.radio_hard);
        spinWinPoints = dBeforGame.findViewById(R.id.spin_WinPoints);

        Button btnPositiv; //way for start
        Button btnNegativ; //way for abort

        //zuerst positiver Button
        btnPositiv = dBeforGame.findViewById(R.id.btn_DlgNewGamePositiv);
        btnPositiv.setOnClickListener
                (   new View.OnClickListener()
                    {
                        @Override
                        public
                        void onClick(
                                View v)
                        {
                            mp_p.playSoundWithNumber(v.getContext(), 0);
                            Intent viewNewGame = new Intent(getApplicationContext(), GameHActivity.class);

                            // Maps the checked button to a level: easy 0, normal 1, hard 2; if
                            // none is checked, it falls back to 0.
                            int intRadioID = radioGrDifficulty.getCheckedRadioButtonId();
                            if (intRadioID == radioEasy.getId())
                                viewNewGame.putExtra("difficulty", 0);
                            else
                            if (intRadioID == radioNormal.getId())
                                viewNewGame.putExtra("difficulty", 1);
                            else
                            if (intRadioID == radioHard.getId())
                                viewNewGame.putExtra("difficulty", 2);
                            else
                                viewNewGame.putExtra("difficulty", 0);

                            // The spinner item's text is read as a number, so an item "5" sends 5
                            // win points.
                            viewNewGame.putExtra("winpoints", Integer.parseInt(spinWinPoints.getSelectedItem().toString()));

                            //Debug-Modus nach genügend Klicks auf den Titel
                            if (countForDebuggerMode == howManyTouchBeforDebugMode)
                            {
                                viewNewGame.putExtra("DEBUGGER_MODE", true);
                            }

                            // The hard stop stores no position, so the menu starts a fresh track
                            // when it resumes after the game.
                            mp_m._stop_Music_(true);
                            // Settings and History use the same request code; onActivityResult
                            // checks only the result code.
                            startActivityForResult(viewNewGame, 1234);

                            dBeforGame.dismiss();
                        }
                    }
                );

        //Abbruch des Dialogs
        btnNegativ = dBeforGame.findViewById(R.id.btn_DlgNewGameNegativ);
        btnNegativ.setOnClickListener
                (   new View.OnClickListener()
                    {
                        @Override
                        public
                        void onClick(
                                View v)
                        {
                            mp_p.playSoundWithNumber(v.getContext(), 0);
                            dBeforGame.dismiss();
                        }
                    }
                );

        // Show the Dialog
        dBeforGame.show();
    }

    //init on click listener
    private
    boolean init_ClickListeners()
    {
        // True once all four listeners are attached; false if attaching any of them throws.
        boolean value;

        //ClickLister for Pictures... like a Easter Egg
        try
        {
            //Clickholder Icon... (+states)
            ivTitle.setOnClickListener
                    (   new View.OnClickListener()
                        {
                            @Override
                            public
                            void onClick(View v)
                            {
                                //zählt die Klicks auf den Titel für den Debug-Modus;
                                //nach dem 9. Klick wird der Zähler zurückgesetzt
                               if (badInput == -20)
                                   badInput = 0;

                               // Tap counter trace: from 0, eight taps reach 8, which enables
                               // debug mode. The ninth tap gives 9, and the tenth sets badInput to
                               // -1 and the counter to -1, then adds one to give 0. Each later
                               // reset starts one lower, so more taps are needed. Once badInput
                               // reaches -20, the next tap first sets it back to 0.
                               if (countForDebuggerMode == 9)
                               {
                                   badInput--;
                                   countForDebuggerMode = badInput;
                               }

                               countForDebuggerMode++;
                            }
                        }
                    );

            //Clicklister for new game
            //View ist mainview von activity main for next new activity game
            btnNewGame.setOnClickListener
                    (   new View.OnClickListener()
                        {
                            @Override
                            public
                            void onClick(
                                    View v)
                            {
                                mp_p.playSoundWithNumber(v.getContext(), 0);
                                try
                                {
                                    //Prüft das aktuelle Datum gegen den Verlauf in der Datenbank
                                    DatabasePlugin dbPlug2; //wird wiederverwendet
                                    SimpleDateFormat sdf;
                                    Date d;
                                    String currentDateandTime;

                                    dbPlug2 = new DatabasePlugin(getApplicationContext());
                                    // The current time is formatted as year-month-day
                                    // hour:minute:second, the form passed to readDateOfHistory for
                                    // comparison with the stored history.
                                    sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                    d = new Date();
                                    currentDateandTime = sdf.format(d);

                                    boolean date_okay = dbPlug2.readDateOfHistory(currentDateandTime);

                                    dbPlug2.close();
                                    dbPlug2.closeDatabase();

                                    // On a false result, a warning is shown. Its positive button
                                    // still opens the game setup; its negative button only plays
                                    // the click.
                                    if(!date_okay)
                                    {
                                        AlertDialog.Builder aDlg_dateErr;
                                        aDlg_dateErr = new AlertDialog.Builder(v.getContext());

                                        aDlg_dateErr.setTitle(R.string.title_AlertDlgInvalidDate);
                                        aDlg_dateErr.setMessage(R.string.lbl_AlertDlgInvalidCurrentDateNotNewerAsDBdate);
                                        aDlg_dateErr.setPositiveButton
                                                (   R.string.btn_AlertDlgInvalidDatePositiv
                                                    , new DialogInterface.OnClickListener()
                                                        {
                                                            @Override
                                                            public void onClick(
                                                                    DialogInterface arg0
                                                                    , int arg1)
                                                            {
                                                                mp_p.playSoundWithNumber(v.getContext(), 0);
                                                                init_GameSetting_and_RunGame(v.getContext());
                                                            }
                                                        }
                                                );
                                        aDlg_dateErr.setNegativeButton
                                                (   R.string.btn_AlertDlgInvalidDateNegativ
                                                    , new DialogInterface.OnClickListener()
                                                        {
                                                            @Override
                                                            public void onClick(DialogInterface arg0, int arg1)
                                                            {
                                                                mp_p.playSoundWithNumber(v.getContext(), 0);
                                                            }
                                                        }
                                                );
                                        aDlg_dateErr.create().show();
                                    }
                                    else
                                    {
                                        init_GameSetting_and_RunGame(v.getContext());
                                    }

                                } //try

                                catch (Exception ex)
                                {
                                    // Any failure during the date check or dialog set-up is shown
                                    // as a message, and no game starts.
                                    Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                                }

                            }
                        }
                    );

            //Optionsmenünavigator
            btnSettingGame.setOnClickListener
                    (   new View.OnClickListener()
                        {
                            @Override
                            public
                            void onClick(View v)
                            {
                                // The flag is set before the activity starts, so this activity's
                                // onStop leaves the music playing.
                                boolSettingEntry = true;
                                mp_p.playSoundWithNumber(v.getContext(), 0);
                                try
                                {
                                    Intent viewSettingGame = new Intent(getApplicationContext(), SettingsActivity.class);
                                    startActivityForResult(viewSettingGame, 1234);
                                }
                                catch (Exception e)
                                {
                                    // On failure, an empty message is shown and the flag stays set
                                    // until the next onResume.
                                    Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    );

            //Verlaufsnavigator
            btnHistoryGame.setOnClickListener
                    (
                            new View.OnClickListener()
                            {
                                @Override
                                public
                                void onClick(View v)
                                {
                                    boolHistoryEntry = true;
                                    mp_p.playSoundWithNumber(v.getContext(), 0);
                                    try
                                    {
                                        Intent viewHistoryGame = new Intent(getApplicationContext(), HistoryActivity.class);
                                        startActivityForResult(viewHistoryGame, 1234);
                                    }
                                    catch (Exception e)
                                    {
                                        Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                    );

            value = true;
        }

        catch (Exception ignore)
        {
            value = false;
        }

        return value;
    } //initClK

} //class
