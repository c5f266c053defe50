/*
 * Shows the game history as a list that can be filtered by difficulty and sorted by date, newest
 * or oldest first. Each difficulty button, and confirming the sort dialog, reloads the rows
 * through fillListViewWithValues, which opens a fresh DatabasePlugin, reads the rows, closes it,
 * and swaps the adapter and header. The first returned row carries the played and won counts shown
 * in the header. Music resumes on resume and is stopped once when the screen is left by any way
 * but back, with one shared flag recording whether that already happened.
 */
package de.meltanor.ssp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

public class HistoryActivity extends Activity {
	
	// Variables
	View header;
	ListView lstHist;
	Button btnEasy, btnNormal, btnHard, btnAll;
	ImageButton btnSetting;
	TextView lblHeaderHist;
	/**
	 * Index picked in the sort dialog and preselected when it opens again; 0 means newest first,
	 * any other index oldest first.
	 */
	Integer selItem;
	/**
	 * Difficulty of the list now shown, reused when only the sort order changes; "ALL" skips the
	 * difficulty filter.
	 */
	String listSortOfDifficulty;
	boolean sortByAsc;
	
	// Adapter for the List
	HistoryAdapter adapter;
	
	DatabasePlugin db_plugin;
	
	MediaPlayerMusic mp_m;	// Music
	MediaPlayerPlugin mp_p; // SoundButtonEffect
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		
		// Init object fields
		lstHist = findViewById(R.id.lstHistory);
		btnEasy = findViewById(R.id.btnHistorySortEasy);
		btnNormal = findViewById(R.id.btnHistorySortNormal);
		btnHard = findViewById(R.id.btnHistorySortHard);
		btnAll = findViewById(R.id.btnHistorySortAll);
		btnSetting = findViewById(R.id.btnHistoryImgSettings);
		// init listeners
		init_OnclickListeners();
		
		// Init values for sorting listview
		listSortOfDifficulty = "ALL";
		// Newest entries come first until the sort dialog picks otherwise.
		sortByAsc = false;
		selItem = 0;
		
		// Create Adapter for the List
		header = getLayoutInflater().inflate(R.layout.listview_header_history_row, null);
		// The label must be found before the first fill below, which writes the played and won
		// counts into it.
		lblHeaderHist = header.findViewById(R.id.lblHistoryHeader);
		// Fill the List with values
		fillListViewWithValues(getApplicationContext(),"ALL");
		
				
		// Music player
		mp_m = new MediaPlayerMusic();
		
		// To play the sound
		mp_p = new MediaPlayerPlugin();
	}
	
	//-- Recognition zero musik value or back pressed ---------------------------------------------
	boolean boolHardwareButtonsDetected = false;
    @Override
	public void onBackPressed() {
    	// Marks the exit as a back press, so onStop leaves the music playing.
    	boolHardwareButtonsDetected = true;
    	moveTaskToBack(isChild()); // stay to game open
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Clears the flag after resuming, so the next leave can stop the music again.
		mp_m._resume_Music_();
		boolHardwareButtonsDetected = false;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Stops the music once; setting the flag keeps onUserLeaveHint and onStop from both
		// stopping it.
		if (!boolHardwareButtonsDetected) {
			mp_m._stop_Music_(false);
			boolHardwareButtonsDetected = true;
		}
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		if (!boolHardwareButtonsDetected) {
			mp_m._stop_Music_(false);
			boolHardwareButtonsDetected = true;
		}
	}
	
	//---------------------------------------------------------------------------------------------
	
	private void fillListViewWithValues(Context context,String strSortBy) {
		try {
			// Remember the difficulty so a new sorting keeps it
			listSortOfDifficulty = strSortBy;
			// A new plugin per load, closed right after reading, so no database stays open between
			// loads.
			db_plugin = new DatabasePlugin(getApplicationContext());
			// Opening through the helper can run its onCreate, so the History table exists before
			// the query.
			db_plugin.getReadableDatabase();
			// Null comes back on a read error and also on an empty history, because reading the
			// first row of an empty cursor throws; the else branch below then shows a placeholder.
			History[] values = db_plugin.readHistoryFromDatabase(strSortBy, sortByAsc, true);
			db_plugin.close();
			db_plugin.closeDatabase();
			
			// Removes the old adapter and header before adding them again, so repeated reloads
			// never stack headers; on the first call nothing has been added yet.
			if(adapter != null) {
				lstHist.setAdapter(null);
				lstHist.removeHeaderView(header);
			}
			
			if(values != null) {
				adapter = new HistoryAdapter(this, R.layout.listview_history_row, values);
				// Only values[0] holds the counts: played counts rows whose points contain a
				// colon, won those whose left number is larger, so 3:1 counts as played and won.
				lblHeaderHist.setText(context.getResources().getString(R.string.HistoryHeaderBegin) + values[0].playedPosition + context.getResources().getString(R.string.HistoryHeaderEnd) + values[0].winnerPosition);
				lstHist.addHeaderView(header);
				lstHist.setAdapter(adapter);
			} else {
				// A one-row placeholder keeps the list and header visible when there is nothing to
				// show.
				History[] values1 = { new History("",getResources().getString(R.string.ErrHistoryNoDataFound)) };
				adapter = new HistoryAdapter(this, R.layout.listview_history_row, values1);
				lblHeaderHist.setText("");
				lstHist.addHeaderView(header);
				lstHist.setAdapter(adapter);
			}
			
		} catch (Exception e) {
			Toast.makeText(context,e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	
	private void init_OnclickListeners() {
		// --- Buttons Listener ---------------------------------------------------------------
		// show easy difficulty
		btnEasy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Make sound
				mp_p.playSoundWithNumber(v.getContext(),0);
				// The query matches rDifficulty against this text and against "ALL", so rows
				// stored as ALL appear under every filter.
				fillListViewWithValues(getApplicationContext(),getResources().getString(R.string.dlgFileEasy));
			}
		});
		
		// show normal difficulty
		btnNormal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Make sound
				mp_p.playSoundWithNumber(v.getContext(),0);
				fillListViewWithValues(getApplicationContext(),getResources().getString(R.string.dlgFileNormal));
			}
		});
		
		// show hard difficulty
		btnHard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Make sound
				mp_p.playSoundWithNumber(v.getContext(),0);
				fillListViewWithValues(getApplicationContext(),getResources().getString(R.string.dlgFileHard));
			}
		});
		
		// show all difficulty
		btnAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Make sound
				mp_p.playSoundWithNumber(v.getContext(),0);
				// A difficulty containing "ALL" makes the reader skip the where clause and return
				// every row.
				fillListViewWithValues(getApplicationContext(),"ALL");
			}
		});
		
		// Shows the sorting dialog
		btnSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Make sound
				mp_p.playSoundWithNumber(v.getContext(),0);
	    			
	    		try {
					new AlertDialog.Builder(v.getContext())
					.setTitle(R.string.aDiaTitle) // titel
					.setSingleChoiceItems(R.array.arrSortAscDesc, selItem, new DialogInterface.OnClickListener() {
			        	public void onClick(DialogInterface arg0, int selectedItem) {
							// Only records the choice; nothing reloads until the positive button
							// is pressed.
							selItem = selectedItem;
			         	}
					})
					// Buttons
			        .setPositiveButton(R.string.aDiaBtnPos, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
			        	   // Make sound
							mp_p.playSoundWithNumber(v.getContext(),0);
			        	   // Save the sortingmethod in the variable and reload the listviewvalues
			        	   if(selItem == 0)
			        		   sortByAsc = false;
			        	   else 
			        		   sortByAsc = true;
			        	   // Reloads with the remembered difficulty, so only the order changes.
			        	   fillListViewWithValues(getApplicationContext(),listSortOfDifficulty);
			        	}
		           })
			       .setNegativeButton(R.string.aDiaBtnNeg, new DialogInterface.OnClickListener() {
					     public void onClick(DialogInterface arg0, int arg1) {
					    	// Make sound
								mp_p.playSoundWithNumber(v.getContext(),0);
					    }
				   })
			       .create()
			       .show();
	    		} catch (Exception ex) {
					Toast.makeText(getApplicationContext(),ex.getMessage(), Toast.LENGTH_LONG).show();
		   		}
			}
		});
		// -- Buttons Listener End -------------------------------------------------------------
	}
}
