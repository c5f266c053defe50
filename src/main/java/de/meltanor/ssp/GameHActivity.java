package de.meltanor.ssp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

/**
 * Game screen for one match against the AI. Moves are coded 49 for stein, 50 for schere and 51 for
 * papier, and a match ends when the user or the AI reaches winnerIfNumReached wins.
 */
public class GameHActivity extends Activity {
	
	ImageButton btnUserStein, btnUserSchere, btnUserPapier, btnSettings; //image for user
	Button btnAgainCurrentGame, btnCloseCurrentGame; //end of a whole game
	TextView lblAboutALl, lblHeaderAi, lblHeaderDrawn, lblHeaderUsr; //ai-cpu and user anouncer
	ImageView imgViewResult; //result in images (one game over)
	
	boolean isPauseActive = false, isDebuggerModeActivated, boolCloseGame;//sys variables
	AdRequest adRequest; //adview config vaiables
	AdView mAdView; //adview var
	int adsShow; //ads shown ...
	adConfiger adConf; //... with adConfiger
	
	Animation txtAnimZommIn; //for animation
	/**
	 * cpu stays 0 until the AI has made its first choice, and game_action relies on this.
	 * tmpWinner is 0 for a draw, 1 for an AI win, 2 for a user win and -1 once its result has been
	 * shown.
	 */
	int cpu = 0, usr, wUsr = 0, wCpu = 0, wKeiner = 0, tmpWinner; //for game
	AiPlugin npc; //plugin interface for game AI
	String strWinner; //history plugin with winner ...
	int winnerIfNumReached; //... and the number of wins needed
	String txtAiWins, txtUsrWins, txtNoWins; // header texts of the win counters
	ObjectToFilePlugin npc_save; //for game after ended
	String filename_Object_Save, fileexpression;	//and filename + expression
	MediaPlayerPlugin mp_p; //plugin interface for playing media clips
	MediaPlayerGameMusic mp_mg; //plugin interface for playing game music clip
	int closeUserTouch; //for back-pressed dialog recall and actions
	/**
	 * Shared by onUserLeaveHint and onStop so the music is stopped only once per leave, whichever
	 * callback runs first. onResume clears it.
	 */
	boolean userLeaveHarwareButton = false; //if user press home button, like lock game
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_h); //set layout
        btnUserStein = findViewById(R.id.btnUserStein);  //get rock image button and connecting with var
        btnUserSchere = findViewById(R.id.btnUserSchere); //get scissor image button and connecting with var
        btnUserPapier = findViewById(R.id.btnUserPapier); //get paper image button and connecting with var
        btnSettings = findViewById(R.id.btnImgSettings); //get settings image button and connecting with var
        btnAgainCurrentGame = findViewById(R.id.btnNewGameWithCurrentSettings); //get new game button and connecting with var
        btnCloseCurrentGame = findViewById(R.id.btnCloseGameWithCurrentSettings); //get stop game button and connecting with var
        imgViewResult = findViewById(R.id.imgViewResultOfUsrCpu); //get image view for users and ai images and connecting with var
        //first layout position of images because of different device sizes
        displaymetrics = new DisplayMetrics(); //get display size
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics); //get display size
        // Each move button gets a third of the screen width and a 6.5th of its height, so on a
        // 1080x1920 screen that is 360 by 295 px. The two end-of-match buttons get twice the
        // width, 720 px.
        int width = (int) (displaymetrics.widthPixels / 3.0); //calculate the related width
        int height = (int) (displaymetrics.heightPixels / 6.5); //calculate the related height
        // The result image is capped at width/1.75 and height/1.75, so a 1080x1920 screen gives
        // 617x1097 px.
        imgViewResult.getLayoutParams().width = (int) (displaymetrics.widthPixels / 1.75); //set max image result width
        imgViewResult.getLayoutParams().height = (int) (displaymetrics.heightPixels / 1.75); //set max image result height
        imgViewResult.requestLayout(); //and apply
        btnUserStein.setMaxWidth(width); //set max width for 'stone' button
        btnUserSchere.setMaxWidth(width); //set max width for 'scissor' button
        btnUserPapier.setMaxWidth(width); //set max width for 'paper' button
        btnAgainCurrentGame.setMaxWidth(width*2); //set max width for 'new game' button
        btnCloseCurrentGame.setMaxWidth(width*2); //set max width for 'close game' button
        btnUserStein.setMaxHeight(height); //set max height for 'stone' button
        btnUserSchere.setMaxHeight(height); //set max height for 'scissor' button
        btnUserPapier.setMaxHeight(height); //set max height for 'paper' button
        btnAgainCurrentGame.setMaxHeight(height); //set max height for 'new game' button
        btnCloseCurrentGame.setMaxHeight(height); //set max height for 'close game' button
        btnAgainCurrentGame.setTextAppearance(getApplicationContext(), android.R.style.TextAppearance_DeviceDefault_Small); //set the 'new game' text size
        btnCloseCurrentGame.setTextAppearance(getApplicationContext(), android.R.style.TextAppearance_DeviceDefault_Small); //set the 'stop game' text size
        btnAgainCurrentGame.setTextColor(Color.parseColor("#2A2A2A")); //set the 'new game' text color
        btnCloseCurrentGame.setTextColor(Color.parseColor("#2A2A2A")); //set the'stop game' text color
        lblAboutALl = findViewById(R.id.lblStatusAboutEverything); //get the 'user, cpu or drawn' header as label and connecting with var
        lblHeaderAi = findViewById(R.id.lblPlayerWinHeaderAI); //get the header as label for cpu and connecting with var
        lblHeaderDrawn = findViewById(R.id.lblPlayerWinHeaderDrawn); //get the header as label for drawn and connecting with var
        lblHeaderUsr = findViewById(R.id.lblPlayerWinHeaderUsr); //get the header as label for user and connecting with var
        // If any listener fails to attach, the else branch finishes the activity, so none of the
        // setup below runs.
        if(init_ClickListeners()) //inti button 'on click' listeners ...	
        {
        	boolCloseGame = false; //... with back-press button dialog close typ
        	closeUserTouch = 0; //with close user click var reset
        	npc_save = new ObjectToFilePlugin(); //get instance of object to file
        	filename_Object_Save = "gameDataSave"; //file name where it write
        	fileexpression = ".txt";
        	String strTmpDifficulty;
        	// Difficulty 0 maps to easy, 1 to normal and any other value to hard. The same extra
        	// is passed to npc.setDifficulty below.
        	if(getIntent().getIntExtra("difficulty", 0)==0) //get chose difficulty
        		strTmpDifficulty = getResources().getString(R.string.dlgFileEasy);
        	else
        		if(getIntent().getIntExtra("difficulty", 0)==1)
        			strTmpDifficulty = getResources().getString(R.string.dlgFileNormal);
        		else
        			strTmpDifficulty = getResources().getString(R.string.dlgFileHard);
        	// The saved AI is looked up by base name plus difficulty plus ".txt", so each
        	// difficulty keeps its own learned state. If nothing can be read, a new AI is created.
        	if((npc=npc_save.read(filename_Object_Save+strTmpDifficulty + fileexpression, getApplicationContext(), false))==null) //reload nc or get new instance across file or null
        	npc = new AiPlugin(getApplicationContext());
        	// With no "winpoints" extra, a match runs to 10 wins.
        	winnerIfNumReached = getIntent().getIntExtra("winpoints", 10); //get chose winning victory points
        	npc.setDifficulty(getIntent().getIntExtra("difficulty", 0)); //set difficulty
        	isDebuggerModeActivated = getIntent().getBooleanExtra("DEBUGGER_MODE", false); //and with chose dbg or default/release state
        	if(isDebuggerModeActivated)
        		lblAboutALl.setText(R.string.lblDebuggerEnabledDefaultString);
        	else
        	{
        		String tmpLowerCase = strTmpDifficulty.toLowerCase(Locale.getDefault());
        		// Capitalises the first letter and prefixes a space, so "normal" becomes "
        		// Normal". This needs a non-empty difficulty string, because substring(0, 1)
        		// throws on an empty one.
        		tmpLowerCase = " " + tmpLowerCase.substring(0, 1).toUpperCase(Locale.getDefault()) + tmpLowerCase.substring(1);
        		lblAboutALl.setText(getResources().getString(R.string.lblDebuggerDisabledDefaultString1) + tmpLowerCase + getResources().getString(R.string.lblDebuggerDisabledDefaultString2)); //show the state as default
        	}
        	adConf = new adConfiger(this); //adview class instance
        	adConf.setLayoutForAdBanner(); //set adview position to visible screen
        	
        	advert_system(); //load ads
        	
        	txtAnimZommIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_text_in); //load text animation to zoom in
        	// Each move runs a zoom-in on the winner's header. When it ends, the new count is
        	// written and a zoom-out runs, and only when that ends are the move buttons enabled
        	// again.
        	txtAnimZommIn.setAnimationListener(new Animation.AnimationListener()
        	{
        		@Override
        		public void onAnimationStart(Animation animation) { //if animation start
        			// Locks the move buttons while the animation runs, so a new move cannot change
        			// the counters or tmpWinner mid-sequence.
        			singleGame_stop_game(false); //disable single user games        			
        		}		
        		@Override
        		public void onAnimationRepeat(Animation animation) {} //not used         		 
        		@Override
        		public void onAnimationEnd(Animation animation) { //if animation end
        			 if(animation == txtAnimZommIn) //and animation is related to zoom in
        			 {        				 
        				 Animation n = null;        				 
        				 // Reads tmpWinner from the move that started this animation. It is set to
        				 // -1 right after, so a later end event without a new move matches no
        				 // case.
        				 switch(tmpWinner)
        				 {
        				 	case 0:
        				 		lblHeaderDrawn.setText(txtNoWins + " " + wKeiner); //write last drawn count into label
        						n = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_text_out); //load zoom out animation
        						lblHeaderDrawn.startAnimation(n); //and start
        				 		break;
        				 	case 1:
        						lblHeaderAi.setText(txtAiWins + " " + wCpu); //write last ai won count into label
        						n = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_text_out); //load zooms out animation
        						lblHeaderAi.startAnimation(n); //and start
        				 		break;
        				 	case 2:
        						lblHeaderUsr.setText(txtUsrWins + " " + wUsr); //write user count into label
        						n = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_text_out); //load zooms out animation
        						lblHeaderUsr.startAnimation(n); //and start
        				 		break;
        				 }
        				 n.setAnimationListener(new Animation.AnimationListener()
        				 {        				 
        					 @Override
        					 public void onAnimationStart(Animation arg0) {} //not used
        					 @Override
        					 public void onAnimationRepeat(Animation arg0) {} //not used
        					 @Override
        					 public void onAnimationEnd(Animation arg0) { //if a animation end 
        						 // Buttons come back only while neither side has reached the
        						 // target. Otherwise the match is over and only the again and
        						 // close buttons are offered.
        						 if(wUsr < winnerIfNumReached && wCpu < winnerIfNumReached) //if nothing reach the win counter
        						 {       							 
        							 singleGame_stop_game(true); //enable single user games
        						 }
        						 else //else if a player win
        						 {
        					     	 // Some result pictures are shown mirrored. The flag is undone
        					     	 // here so the victory or defeat image is not drawn mirrored.
        					     	 if(imgViewResult.getScaleX()==-1) //if the reversed papers ...
        					     		 imgViewResult.setScaleX(1); //... flip back
        							 if(wUsr > wCpu) //if user win ...
        					     		 imgViewResult.setImageResource(R.drawable.victory); //... draw image ...
        					     	 else //else user lost
        					     		 imgViewResult.setImageResource(R.drawable.defeat); //... luch the lose image
        					     	 //activate the end and result header control
        							 btnAgainCurrentGame.setEnabled(true);
        							 btnAgainCurrentGame.setVisibility(View.VISIBLE);
        							 btnCloseCurrentGame.setEnabled(true);        	
        							 btnCloseCurrentGame.setVisibility(View.VISIBLE);
        							 //after that play a sound
        							 mp_p.playSoundWithNumber(getApplicationContext(), 91); //complete game sound
        						 }
        				     	//and reset the zoom in text part result
            			    	lblHeaderDrawn.setTextColor(Color.parseColor("#F0FFFF")); 
            					lblHeaderAi.setTextColor(Color.parseColor("#F0FFFF"));
            					lblHeaderUsr.setTextColor(Color.parseColor("#F0FFFF"));
            					lblHeaderDrawn.setTypeface(null, Typeface.NORMAL);
            					lblHeaderAi.setTypeface(null, Typeface.NORMAL);
            					lblHeaderUsr.setTypeface(null, Typeface.NORMAL);
        					}        				
        				 });
        				 tmpWinner = -1; //finaly devalidate the tmp result var
        			 }
        		}
        	});        	      	
        	txtAiWins = getResources().getString(R.string.lblAiWins); //get label text for ai win hislory
        	txtUsrWins = getResources().getString(R.string.lblUsrWins); //get label text for user win hislory
        	txtNoWins = getResources().getString(R.string.lblNoWins); //get label text for drawn win hislory
        	strWinner = ""; 
        	mp_p = new MediaPlayerPlugin(); //get media plugin for sound player
        	mp_p.playSoundWithNumber(getApplicationContext(), 90); //play 'game start' sound
        	mp_mg = new MediaPlayerGameMusic(); //get media plugin for music player
        	mp_mg._MediaPlayerGameMusic_(getApplicationContext()); //and starting music
        }
        else
        	finish(); //finish games with errors
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) //on activity end game return
    {    	
    	switch(resultCode)
    	{
	    	// Code 900 from a child activity is passed on to this activity's caller before
	    	// finishing, so the whole game chain closes.
	    	case 900: //result code to end the game
	    		setResult(900); //set result for stop activity game
	    		finish(); //and finish
	    		break;	    		
    	}    	
    	super.onActivityResult(requestCode, resultCode, data);
    }
    
    DisplayMetrics displaymetrics; //for get screen size
    
	@Override
	protected void onPause() //when user go away from game
	{	
		isPauseActive = true; //pause game
		// Pauses the ad view only if advert_system actually loaded one. When no ads are due, both
		// references are null.
		if(mAdView != null && adRequest != null && adsShow > 0)
			mAdView.pause();
		super.onPause();
	}
	
    @Override
    protected void onResume() //when user is back
    {   	
    	super.onResume();    	
    	mp_mg._resume_Music_(); //resume music
    	userLeaveHarwareButton = false;
    	advert_system(); //load ads
    }
    
    @Override
    protected void onStop()
    {
    	super.onStop();
    	// Skipped if onUserLeaveHint already stopped the music during this leave.
    	if(!userLeaveHarwareButton)
    	{
    		mp_mg._stop_Music_(false);
    		userLeaveHarwareButton = true;
    	}
    }
    
    @Override
    protected void onUserLeaveHint() //if hardware home button press
    {    	
    	super.onUserLeaveHint();
    	if(!userLeaveHarwareButton) //if not recall
    	{
    		mp_mg._stop_Music_(false);
			userLeaveHarwareButton = true;
    	}
    }
	
	@Override
	public void onBackPressed() //if hardware back button press
    {    	
		try
		{		    	 
			// The first back press only shows the confirm dialog. Confirming sets boolCloseGame
			// and calls onBackPressed again, which then takes this branch and resets the flag.
			if(boolCloseGame) //if already answered, close game
			{
				boolCloseGame = false; //set back to default
				isPauseActive = false;
				moveTaskToBack(isChild()); //move to behind the task at canceld (other tasks) 
				mp_mg._stop_Music_(true); //stop the music
				super.onBackPressed();
			}
			else //if not, show up dialog
			{
				AlertDialog.Builder dlgAlert = new AlertDialog.Builder(GameHActivity.this, AlertDialog.THEME_HOLO_DARK); //get Dialog Builder with dark theme
				dlgAlert.setTitle(R.string.aDlgTitle); //set header
				dlgAlert.setMessage(R.string.aDlgBody); //set body text, the shown text under the header
				// The button placed as positive uses the aDlgBtnNegativ text and keeps the game
				// open. The negative slot holds the closing action.
				dlgAlert.setPositiveButton(R.string.aDlgBtnNegativ, new DialogInterface.OnClickListener()
	   			{
		   			//with the negativ ... positiv button mess
		   			public void onClick(DialogInterface dialog, int which)
		   			{
		   				mp_p.playSoundWithNumber(getApplicationContext(), 0);
		   				boolCloseGame = false;	//don't close
		   			}
		   		}).setNegativeButton(R.string.aDlgBtnPositiv, new DialogInterface.OnClickListener()
	   			{		   			
	   				public void onClick(DialogInterface dialog, int which)
	   				{		   				
	   					mp_p.playSoundWithNumber(getApplicationContext(), 0);
		   				boolCloseGame = true; //close game		   				
		   				// Re-enters this method with boolCloseGame now true, so the game closes.
		   				onBackPressed();
	   				}
	   			});
				dlgAlert.show(); //show dialog				        
	   	   	}		
		}
		catch(Exception ex)
		{
			Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show(); //get and show error
		}
    }    
    
    @Override
	protected void onDestroy()
    {
    	isPauseActive = false;		
		super.onDestroy(); //close activity
		// Music is stopped after super.onDestroy. mp_mg is created only when setup succeeded in
		// onCreate.
		mp_mg._stop_Music_(true);
		if(mAdView!=null)
			mAdView.destroy();
		if(adRequest!=null)
		{
			adRequest = null;
		}
	}
    
    /**
     * Reads from the database how many ads may be shown and then loads a banner or drops the
     * references. Runs in onCreate and again on every onResume.
     */
    private void advert_system() //for showing up ads
    {    	
    	try
    	{
			DatabasePlugin db_plugin = new DatabasePlugin(getApplicationContext());
	    	db_plugin.getWritableDatabase();
	    	adsShow = db_plugin.readAllAdsFromDatabase();
			db_plugin.close();
			db_plugin.closeDatabase();
			// The previous ad view is only hidden, not destroyed: the layout holds the one banner
			// view, and a destroyed banner cannot load again. onDestroy destroys it.
			if(mAdView != null)
				mAdView.setVisibility(View.INVISIBLE);
			// With a count of 0 or less, no banner is requested and both fields are left null,
			// which onPause and onDestroy check for.
			if(adsShow > 0)
			{
				
				mAdView = null;
				adRequest = null;
		    	mAdView = findViewById(R.id.adView);
		    	mAdView.setVisibility(View.VISIBLE);
		    	adRequest = new AdRequest.Builder().build();
		    	mAdView.loadAd(adRequest);
			}
			else
			{
		    	mAdView = null;
				adRequest = null;
			}
    	}
    	catch(Exception ex)
    	{
    		// Any failure while reading the count or loading the ad only shows a toast. The game
    		// continues without ads.
    		Toast.makeText(getApplicationContext(), R.string.error_ad_con_build, Toast.LENGTH_LONG).show();
    	}
    }
    
    /**
     * Attaches all button listeners. Returns true only if every one was set, and onCreate uses
     * this to decide whether to run setup or finish.
     */
    private boolean init_ClickListeners() //init button click lostener and the catcher
    {
    	boolean bRet = false; //init var to see if all was correct initialed
    	try
    	{
    		btnUserStein.setOnClickListener(new View.OnClickListener()
    		{
    			public void onClick(View v) 
    			{
    				// The AI is told the user's move before game_action asks it for its own next
    				// choice.
    				npc.setSteinUser();
    				usr = 49;
    				game_action(v);
    			}
    		});
    		btnUserSchere.setOnClickListener(new View.OnClickListener()
    		{
    			public void onClick(View v) 
    			{
    				npc.setSchereUser();
    				usr = 50;
    				game_action(v);
    			}
    		});
    		btnUserPapier.setOnClickListener(new View.OnClickListener()
    		{
    			public void onClick(View v) 
    			{
    				npc.setPapierUser();
    				usr = 51;
    				game_action(v);
    			}
    		});
    		btnSettings.setOnClickListener(new View.OnClickListener()
    		{
    			public void onClick(View v) 
    			{
    				mp_p.playSoundWithNumber(v.getContext(), 0); //play a simple button sound
    				//load settings from database if exists to show up
    				Setting sTemp; //init a temp setting var
    				Setting sSetting;
    				DatabasePlugin db_plugin = new DatabasePlugin(v.getContext()); //init the database plugin to get data
    				if((sTemp = db_plugin.readAllSettingFromDatabase()) != null) //get all previous setting data
    					sSetting = sTemp;
    				else //if not exists set defaults
    					sSetting = new Setting(50, 50);	 //apply a new and fully filled with 50% setting value
    				db_plugin.close(); //close the database plugin
					db_plugin.closeDatabase();
    				//prepare and load the dialog to show up	    				
				   	Dialog dlg_setg = new Dialog(v.getContext()); // context to view the dialog
				   	dlg_setg.setContentView(R.layout.dialog_settings); //connect a layout (xml)
				   	dlg_setg.setTitle(R.string.title_activity_settings); //connect a title
				   	        			    		
				   	SeekBar seekbarMusic = dlg_setg.findViewById(R.id.seekB_Music); //init and find music seekbar on the dialog
		   			try
	   				{
		   				seekbarMusic.setMax(100); //init a max value ...
		   				seekbarMusic.setProgress(sSetting.music); //... and a progress value
	   				}
	   				catch(Exception ex)
	   				{
	   					Toast.makeText(v.getContext(), "1. " + ex.getMessage(), Toast.LENGTH_LONG).show(); //exception are shown if happend
	   				}
	   				   				
	   				SeekBar seekbarSound = dlg_setg.findViewById(R.id.seekB_Sound); //init and find sound seekbar on the dialog
	   				try
	   				{
		   				seekbarSound.setMax(100); //init a max value ...
		   				seekbarSound.setProgress(sSetting.sound); //... and a progress value
	   				}
	   				catch(Exception ex) 
	   				{
	   					Toast.makeText(v.getContext(), "2. " + ex.getMessage(), Toast.LENGTH_LONG).show();
	   				} //exception are shown if happend		   				
	   				// A single Setting object is shared by both seek bars. Each progress change
	   				// updates its own field, and each release writes both values together.
	   				final Setting setting = sSetting;
					final TextView lblMusic = dlg_setg.findViewById(R.id.lbl_Music); //init and find music label on the dialog
					final TextView lblSound = dlg_setg.findViewById(R.id.lbl_Sound); //init and find sound label on the dialog
					final TextView lblSeekBarToolTip = dlg_setg.findViewById(R.id.lblSeekBarTxt); //init and find tool tip label on the dialog
					
					//music seekbar event (if changed, released or touched)
	   		    	seekbarMusic.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
	   		    	{
	    		    	public void onStopTrackingTouch(SeekBar seekBar) //on released
	    		    	{
	    		    		lblSeekBarToolTip.setVisibility(View.INVISIBLE); //hide the tool tip
	    		    		DatabasePlugin db_plugin = new DatabasePlugin(getApplicationContext()); //init the database plugin to write data
	    					db_plugin.writeSettingToDatabase(setting.music, setting.sound);
	    					db_plugin.close(); //close the database plugin
	    					db_plugin.closeDatabase();
	    		    		// A music value of 0 stops the music. Any other value either changes
	    		    		// the volume of the running music or starts it again.
	    		    		if(setting.music == 0)
	    		    		{
	    		    			mp_mg._stop_Music_(true);
	    		    		}
	    		    		else
	    		    		{
	    		    			if(mp_mg._isPlsying_GameMusic_())
	    	    		    	{
	    	    		    		mp_mg._setGameMusicVolume_(setting.music);
	    	    		    	}
	    	    		    	else
	    	    		    	{
	    	    		    		mp_mg._MediaPlayerGameMusic_(getApplicationContext()); //start the music play back again
	    	    		    	}
	    		    		}
	    		    	}	    		    	  
	    		    	public void onStartTrackingTouch(SeekBar seekBar) //on touch
	    		    	{
	    		    			// Moves the shared tooltip label to the row of the bar being
	    		    			// dragged.
	    		    			lblSeekBarToolTip.setY(lblMusic.getY()); //set the height (y axis) related to the label
	    		    			lblSeekBarToolTip.setVisibility(View.VISIBLE); //show the tool tip
	    		    	}	    		    	  
	    		    	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
	    		    	{			    		    			
	    		    		lblSeekBarToolTip.setText("" + progress); //show the progress value in the toot tip textview
	    		    		setting.music = progress; //and write the progress value into the current setting			    		    		
	    		    	}
	   		    	}); 
	   		    	
	   		    	//sound seekbar event (if changed, released or touched) (see explained above for music seekbar event)
	   		    	seekbarSound.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
	   		    	{
	    		    	public void onStopTrackingTouch(SeekBar seekBar) 
	    		    	{
	    		    		lblSeekBarToolTip.setVisibility(View.INVISIBLE);
	    		    		DatabasePlugin db_plugin = new DatabasePlugin(getApplicationContext()); //init the database plugin to write data
	    					db_plugin.writeSettingToDatabase(setting.music, setting.sound);
	    					db_plugin.close(); //close the database plugin
	    					db_plugin.closeDatabase();
	    		    		mp_p.playSoundWithNumber(v.getContext(), 0);
	    		    	}	    		    	  
	    		    	public void onStartTrackingTouch(SeekBar seekBar) 
	    		    	{
	    		    		lblSeekBarToolTip.setY(lblSound.getY());
	    		    		lblSeekBarToolTip.setVisibility(View.VISIBLE);
	    		    	}	    		    	  
	    		    	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
	    		    	{			    		    		
	    		    		lblSeekBarToolTip.setText("" + progress);
	    		    		setting.sound = progress;
				    	}
	   		    	});   		    	
	   		    	dlg_setg.show(); //show the dialog
	   		    	dlg_setg.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT); //resize the dialog window
    			}
    		});
    		
    		//new game button event
    		btnAgainCurrentGame.setOnClickListener(new View.OnClickListener()
    		{    			
    			public void onClick(View v)
    			{
    				btnAgainCurrentGame.setEnabled(false); //disable new game and end game button
	    			btnAgainCurrentGame.setVisibility(View.INVISIBLE); //... and hide
	    			btnCloseCurrentGame.setEnabled(false);
	    			btnCloseCurrentGame.setVisibility(View.INVISIBLE);	    	     	
	    			// Only the win counters are reset. cpu keeps its last value, so the next move
	    			// still feeds the previous round into the AI.
	    			wUsr = 0; wCpu = 0; wKeiner = 0; //set all counter back
	    			lblHeaderAi.setText(txtAiWins + " " + wCpu); //write the won cpu games into the ai won label
	        		lblHeaderDrawn.setText(txtNoWins + " " + wKeiner); //write the won drawn games into the drawn label
	        		lblHeaderUsr.setText(txtUsrWins + " " + wUsr); //write the won user games into the user won label
	        		singleGame_stop_game(true); //enable all user action again 	        		
	        		imgViewResult.setImageResource(android.R.color.transparent); //reset the result image element
	    			imgViewResult.setVisibility(View.VISIBLE);
	    			lblAboutALl.setVisibility(View.INVISIBLE);
	    			lblAboutALl.setTextAppearance(getApplicationContext(), android.R.style.TextAppearance_DeviceDefault_Medium);
	    			    			
	    			mp_p.playSoundWithNumber(v.getContext(), 90); //play a 'new game' sound
	    			mp_mg._MediaPlayerGameMusic_(v.getContext()); //start back the game music
    			}    	  
    		});
    		
    		//game close button event
    		btnCloseCurrentGame.setOnClickListener(new View.OnClickListener()
    		{ 			
    			public void onClick(View v)
    			{
    				mp_p.playSoundWithNumber(v.getContext(), 0);
    				finish(); //end the game activity
    			}    			
    		});
    		bRet= true;
    	}
    	catch(Exception ex)
    	{
    		//nothing is happend
    	}
    	return bRet; //return init state
    }
        
    /**
     * Plays one round. It first lets the AI learn from the previous round, then asks for its
     * choice, scores the round and starts the result animation. At the target win count it also
     * ends the match.
     */
    private void game_action(View v) //after user play one action on the current game
    {
    	// There is nothing to learn from before the AI's first choice, which is why cpu starts at
    	// 0.
    	if(cpu > 0) //if not the first choose
    	{
    		npc.calc3(usr, cpu); //calculation depending of user and cpu actions
    		npc.setBrainOfLastChoose(cpu); //save the last choose of cpu to the brain
    	}
    	cpu = npc.getChoose(usr); //get back the next choose of cpu
    	// winner() also increments the counters, so it must run exactly once per move.
    	tmpWinner = winner(usr, cpu); //end the move winner 
    	switch(tmpWinner)
    	{
    		case 0: //last move was a drawn
    			lblHeaderDrawn.startAnimation(txtAnimZommIn); //start the drawn zoom in animation
    			lblHeaderDrawn.setTextColor(Color.parseColor("#00BFFF")); //highlight color
				lblHeaderDrawn.setTypeface(null, Typeface.BOLD);
				break;
    		case 1: //last move was a cpu win	
    			lblHeaderAi.startAnimation(txtAnimZommIn);
    			lblHeaderAi.setTextColor(Color.parseColor("#00BFFF"));
				lblHeaderAi.setTypeface(null, Typeface.BOLD);
    			break;
    		case 2: //last move was a user win 
				lblHeaderUsr.startAnimation(txtAnimZommIn);				
    			lblHeaderUsr.setTextColor(Color.parseColor("#00BFFF"));
				lblHeaderUsr.setTypeface(null, Typeface.BOLD);
				break;
    	}
    	// Tested right after the counters change, while the animation is still running. The
    	// end-of-match buttons are only revealed when the zoom-out ends.
    	if(wUsr == winnerIfNumReached || wCpu == winnerIfNumReached) //if the number of wins was reached
    	{
    		if(wUsr > wCpu)
    			strWinner = v.getResources().getString(R.string.lblDisplyWin); //return user win
    		else
    			strWinner = v.getResources().getString(R.string.lblDisplyLose); //return user lose
    		try //try to write into database about the last (now finished) game an the game parameters
    		{
	    		DatabasePlugin db_plugin = new DatabasePlugin(v.getContext()); //a new database plugin object
	    		db_plugin.getWritableDatabase();
	    		db_plugin.writeHistoryToDatabase(strWinner, (wUsr + ":" + wCpu), npc.getDifficulty()); //write history data ...
	    		db_plugin.close(); //close the database object
	    		db_plugin.closeDatabase();
	    		mp_mg._stop_Music_(true);
	    		// In debugger mode no result image is shown for the last round either.
	    		if(!isDebuggerModeActivated) //if debugger is on, no result image is shown
	    			displayResultOfUsrAndCpu(v.getContext());
    		}
    		catch(Exception ex)
    		{
    			Toast.makeText(v.getContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
    		}
    		// Saves the AI state only when a match ends, under the name built from its current
    		// difficulty.
    		npc_save.write(filename_Object_Save+npc.getDifficulty() + fileexpression, npc, getApplicationContext()); //write the ai brain data into file
    		// Keeps the move buttons disabled after the match ends. The zoom-out end does not
    		// enable them once the target is reached.
    		btnUserStein.setEnabled(false); //disable stein game button
	    	btnUserSchere.setEnabled(false); //disable scissor game button
	    	btnUserPapier.setEnabled(false); //disable paper game button
    	}
    	else //else writing result to label and image views
    	{
	    	if(isDebuggerModeActivated) //if debugger mode is on, technical data are shown instead of images
	    	{
	    		lblAboutALl.setVisibility(View.VISIBLE); //show up label element
	    		lblAboutALl.setText(npc.debugger()); //and get back all data and show them
	    		lblAboutALl.setTextColor(Color.parseColor("#F0FFFF")); //but with the same color as the normal text
	    		lblAboutALl.setTextAppearance(getApplicationContext(), android.R.style.TextAppearance_DeviceDefault_Large); //but bigger size
	    		imgViewResult.setImageResource(android.R.color.transparent); //the image view shows nothing
	    	}
	    	else //else shows up the resulted image
	    		displayResultOfUsrAndCpu(v.getContext()); //dispalying the result with sounds
    	}    	
    }
    
    /**
     * Shows the picture and sound for the current cpu and usr pair. Mixed pairs share one
     * drawable, so scaleX -1 mirrors it so each hand appears on the correct side.
     */
    private void displayResultOfUsrAndCpu(Context context)
    {
    	lblAboutALl.setVisibility(View.INVISIBLE);
    	imgViewResult.setImageResource(android.R.color.transparent);
    	if(cpu == usr)
    	{
    		switch(cpu)
    		{
				case 49: //stein against stein
					imgViewResult.setScaleX(1); //reset image position direction and ...
					imgViewResult.setImageResource(R.drawable.stein_stein); //show the image ...
					mp_p.playSoundWithNumber(context, 10); //... with a sound
					break;
				case 50: //schere against schere
					imgViewResult.setScaleX(1);
					imgViewResult.setImageResource(R.drawable.schere_schere);
					mp_p.playSoundWithNumber(context, 11);
					break;
				case 51: //Paper against paper
					imgViewResult.setScaleX(1);
					imgViewResult.setImageResource(R.drawable.papier_papier);
					mp_p.playSoundWithNumber(context, 12);
					break;
    		}    		
    	}
    	else
    	{
    		switch(cpu)
    		{
	    		case 49: //stone
	    			switch(usr)
		    		{
		    			case 50: //scissor
		    				imgViewResult.setScaleX(-1);
		    				imgViewResult.setImageResource(R.drawable.stein_schere);
		    				mp_p.playSoundWithNumber(context, 13);
		    				break;
		    			case 51: // papier
		    				imgViewResult.setScaleX(1);
		    				imgViewResult.setImageResource(R.drawable.papier_stein);
		    				mp_p.playSoundWithNumber(context, 14);
		    				break;
		    		}
	    			break;
	    		case 50: //scissor
	    			switch(usr)
		    		{
		    			case 49: //stone
		    				imgViewResult.setScaleX(1);
		    				imgViewResult.setImageResource(R.drawable.stein_schere);
		    				mp_p.playSoundWithNumber(context, 13);
		    				break;
		    			case 51: //paper
		    				imgViewResult.setScaleX(1);
		    				imgViewResult.setImageResource(R.drawable.papier_schere);
		    				mp_p.playSoundWithNumber(context, 15);
		    				break;
		    		}
	    			break;
	    		case 51: //paper
	    			switch(usr)
		    		{
		    			case 49: //stone
		    				imgViewResult.setScaleX(-1);
		    				imgViewResult.setImageResource(R.drawable.papier_stein);
		    				mp_p.playSoundWithNumber(context, 14);
		    				break;
		    			case 50: //scissor
		    				imgViewResult.setScaleX(-1);
		    				imgViewResult.setImageResource(R.drawable.papier_schere);
		    				mp_p.playSoundWithNumber(context, 15);
		    				break;
		    		}
	    			break;
    		}
    	}
    }
    
    //calculate the won number
    private int winner(int usr, int cpu)
    {
    	int n;
    	if(cpu == usr) //drawn
    	{
    		wKeiner++; //one drawn more
    		n = 0; //and gives back 0, for drawn
    	}
    	else
    	{
	    	switch(cpu)
	    	{
	    		case 49: //cpu stein
	    			switch(usr)
		    		{
		    			case 50: //Cpu Stein, Usr schere
		    				wCpu++;
		    				n = 1; //cpu won
		    				break;
		    			// Any usr other than 50 counts as papier here, because equal moves were
		    			// already handled as a draw. This relies on usr being 49, 50 or 51.
		    			default: //Cpu Stein, Usr papier
		    				wUsr++;
		    				n = 2; //user won
		    				break;
		    		}
	    			break;
	    		case 50: //cpu schere
	    			switch(usr)
		    		{
		    			case 49: //cpu schere, usr stein
		    				wUsr++;
		    				n = 2; //user won
		    				break;
		    			default:
		    				wCpu++;
		    				n = 1; //cpu won
		    				break;
		    		}
	    			break;
	    		// Any cpu value other than 49 or 50 is treated as papier.
	    		default: //cpu papier
	    			switch(usr)
		    		{
		    			case 49: //cpu Papier, usr stein
		    				wCpu++;
		    				n = 1; //cpu won
		    				break;
		    			default: //cpu papier, usr schere
		    				wUsr++;
		    				n = 2; //user won
		    				break;
		    		}
	    			break;	        		    		    	
	    	}
    	}
    	return n;
    }

    //enable or disable the user game buttons
    private void singleGame_stop_game(boolean b)
    {
    	btnUserStein.setEnabled(b);
		btnUserSchere.setEnabled(b);
		btnUserPapier.setEnabled(b);		
		if(b)
		{
			btnUserStein.setImageAlpha(255);
			btnUserSchere.setImageAlpha(255);
			btnUserPapier.setImageAlpha(255);
		}
		else
		{
			btnUserStein.setImageAlpha(200);
			btnUserSchere.setImageAlpha(200);
			btnUserPapier.setImageAlpha(200);
		}
    }
}
