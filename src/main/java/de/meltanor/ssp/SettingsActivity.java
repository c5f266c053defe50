/*
 * Settings screen that loads the stored music and sound levels into two sliders and saves slider
 * and button changes through DatabasePlugin. It also shows or hides an ad banner, and the database
 * keeps whether ads are allowed. The slider listeners write each live value into the shared
 * sSetting object and save both values when dragging stops. The default buttons reset one level
 * and take the other from sSetting. One dialog deletes saved AI files for a chosen difficulty and
 * logs the reset in the history table, and another dialog clears that history. Lifecycle callbacks
 * use boolHardwareButtonsDetected so background music stops once when the screen is left, except
 * when it is left by back, and resumes on return.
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
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SettingsActivity extends Activity {

	/**
	 * Opened in onCreate and shared by the slider and default-button listeners; closeDB closes it
	 * on finish, back or destroy.
	 */
	DatabasePlugin db_plugin;
	String filename_Object_Save;
	String fileexpression;
	Switch sBtnShowHideAd;
	Button btnAiReset;
	Button btnHistoryReset;
	Button btnDefaultSound;
	Button btnDefaultMusic;
	RadioButton radioEasy;
	RadioButton radioNormal;
	RadioButton radioHard;
	RadioButton radioAll;
	RadioGroup radioGrDifficulty;
	adConfiger adConf;
	AdView mAdView;
	AdRequest adRequest;
	/**
	 * Ad flag read from the database: any value above 0 means ads may be shown, and 0 or less
	 * means they are hidden.
	 */
	int adsShow;
	/**
	 * Gate for the ad switch listener. At 0, advert_system can set the switch without writing to
	 * the database; it is 1 after setup.
	 */
	int btnAdClicked;
	TextView lblMusic;
	TextView lblSeekBarToolTip;
	TextView lblSound;
	/**
	 * Live copy of the stored levels (0 to 100). The slider listeners update it on every move, so
	 * it holds the values written on each save.
	 */
	Setting sSetting;
	MediaPlayerMusic mp_m;
	MediaPlayerPlugin mp_p;
	/*
	 * Boolean für Überprüfung ob eine von den Hardware-SwitchButton
	 * ausgelöst wurden. Da die Musik gestoppt werden muss. Bei False wird die
	 * Musik gestoppt und es wird auf True gesetzt
	 */
	boolean boolHardwareButtonsDetected = false;

	// intern für SeekBar
	SeekBar seekbarMusic;
	SeekBar seekbarSound;

	/**
	 * The steps must run in this order: settings are read before the sliders are filled, the views
	 * are found before listeners are attached, and listeners are attached before advert_system
	 * sets the switch.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_settings);

		// Wird hier lokal benötigt
		db_plugin = new DatabasePlugin(getApplicationContext());

		// Muss, da erste Spiel (neu installation) die datenbank null ist...

		sSetting = db_plugin.readAllSettingFromDatabase();

		// On a first run there is no settings row yet, so both levels are written as 50 and read
		// back. If that write fails, sSetting stays null and the setProgress calls below throw.
		if (sSetting == null) {

			if (db_plugin.writeSettingToDatabase(50, 50)) {

				sSetting = db_plugin.readAllSettingFromDatabase();
			}
		}

		sBtnShowHideAd = findViewById(R.id.btnAdEnDisable);
		btnAiReset = findViewById(R.id.btnResetAIBrain);
		btnHistoryReset = findViewById(R.id.btnResetHistory);
		btnDefaultSound = findViewById(R.id.btnDefaultSound);
		btnDefaultMusic = findViewById(R.id.btnDefaultMusic);

		seekbarMusic = findViewById(R.id.seekB_Music);
		seekbarSound = findViewById(R.id.seekB_Sound);

		seekbarMusic.setMax(100);
		seekbarMusic.setProgress(sSetting.music);

		seekbarSound.setMax(100);
		seekbarSound.setProgress(sSetting.sound);
		// textview für tooltip
		lblSeekBarToolTip = findViewById(R.id.lblSeekBarTxt);
		lblSound = findViewById(R.id.lbl_Sound);
		lblMusic = findViewById(R.id.lbl_Music);
		init_ClickListeners();

		// starten
		init_ProcessChange(getApplicationContext());

		// den daten für object
		filename_Object_Save = "gameDataSave";
		fileexpression = ".txt";

		// fuer die ad stuff
		adConf = new adConfiger(this);
		adConf.setLayoutForAdBanner();
		// With btnAdClicked at 0, the switch state that advert_system sets here only mirrors the
		// stored flag and does not store it again.
		btnAdClicked = 0;
		advert_system();
		btnAdClicked = 1;

		mp_m = new MediaPlayerMusic();
		mp_p = new MediaPlayerPlugin();

	}

	/**
	 * This is guarded by isDatabaseOpen, so onActivityResult, onBackPressed and onDestroy can all
	 * call it in sequence without closing twice.
	 */
	private void closeDB() {

		if (db_plugin.isDatabaseOpen()) {

			db_plugin.close();
			db_plugin.closeDatabase();
		}
	}

	/**
	 * Result code 900 from a child screen is passed on to this screen's caller, and this screen
	 * closes too. The request code is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (resultCode) {

		case 900:

			setResult(900);
			closeDB();
			finish();
			break;

		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {

		super.onPause();
		// The banner is paused only while it exists and ads are allowed; otherwise mAdView is null
		// after advert_system.
		if (mAdView != null && adRequest != null) {
			if (adsShow > 0) {
				mAdView.pause();
			}
		}

	}

	@Override
	protected void onResume() {

		super.onResume();
		// Restarts the music that onStop or onUserLeaveHint stopped, then clears the flag so the
		// next exit stops it again.
		mp_m._resume_Music_();
		boolHardwareButtonsDetected = false;
		advert_system();
	}

	/**
	 * Only the first of onUserLeaveHint and onStop stops the music, because each one sets the
	 * flag. onBackPressed sets the flag beforehand, so leaving by back keeps the music playing.
	 */
	@Override
	protected void onStop() {// (schließen an sich)

		super.onStop();
		if (!boolHardwareButtonsDetected) {// Wenn nicht auf programmbutton gedrückt wurde
			mp_m._stop_Music_(false);
			boolHardwareButtonsDetected = true;
		}
	}

	@Override
	protected void onUserLeaveHint() {

		super.onUserLeaveHint();
		if (!boolHardwareButtonsDetected) {// Wenn nicht auf programmbutton gedrückt wurde
			mp_m._stop_Music_(false);
			boolHardwareButtonsDetected = true;
		}
	}

	/**
	 * Setting the flag before super.onBackPressed keeps the later onStop from stopping the music.
	 */
	@Override
	public void onBackPressed() {

		// GUI - buttons
		boolHardwareButtonsDetected = true;
		closeDB();
		moveTaskToBack(isChild());
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {

		closeDB();

		if (mAdView != null) {
			mAdView.destroy();
		}

		if (adRequest != null) {
			adRequest = null;
		}

		super.onDestroy();
	}

	/**
	 * Reads the ads flag with its own short-lived DatabasePlugin and shows or hides the banner to
	 * match. The switch is inverted: checked means ads are off.
	 */
	private void advert_system() {

		try {

			// This local instance hides the field, so closing it here leaves the activity's shared
			// connection open.
			DatabasePlugin db_plugin = new DatabasePlugin(getApplicationContext());
			db_plugin.getWritableDatabase();
			adsShow = db_plugin.readAllAdsFromDatabase();
			db_plugin.close();
			db_plugin.closeDatabase();

			// The old banner is only hidden, not destroyed: the layout holds the one banner view,
			// and a destroyed banner cannot load again. onDestroy destroys it.
			if (mAdView != null) {
				mAdView.setVisibility(View.INVISIBLE);
			}

			if (adsShow > 0) {// darf werbung zeigen

				mAdView = null;
				adRequest = null;

				mAdView = findViewById(R.id.adView);
				mAdView.setVisibility(View.VISIBLE);
				adRequest = new AdRequest.Builder().build();
				mAdView.loadAd(adRequest);
				// Unchecked means ads allowed. Calling setChecked with the state the switch
				// already has does not fire the listener, so a call that comes from the listener
				// does not loop.
				sBtnShowHideAd.setChecked(false);

			} else {// darf keine werbung zeigen

				mAdView = null;
				adRequest = null;

				sBtnShowHideAd.setChecked(true);
			}

		} catch (Exception e) {

			// Any failure while reading the flag or building the request only shows a toast. The
			// banner state stays as it was left before the failure.
			Toast.makeText(getApplicationContext(), R.string.error_ad_con_build, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Attaches the listeners for the ad switch and all four buttons. It returns true only if every
	 * setup call completed without an exception.
	 */
	private boolean init_ClickListeners() {

		boolean returnBool = false;

		try {

			sBtnShowHideAd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

					// This skips the write during onCreate's first advert_system call, when
					// btnAdClicked is still 0.
					if (btnAdClicked == 1) {

						DatabasePlugin db_plugin = new DatabasePlugin(getApplicationContext());
						try {

							db_plugin.getWritableDatabase();

							// The switch is inverted: unchecked stores 1 (allowed) and checked
							// stores 0 (hidden).
							if (!isChecked) {// wenn ad erlaubt

								db_plugin.writeAdsToDatabase(1);
								Toast.makeText(getApplicationContext(), R.string.toast_ad_enable, Toast.LENGTH_LONG).show();
							}

							else {// wenn ad verboten

								db_plugin.writeAdsToDatabase(0);
								Toast.makeText(getApplicationContext(), R.string.toast_ad_disable, Toast.LENGTH_LONG).show();
							}

						} catch (Exception e) {

							Toast.makeText(getApplicationContext(), R.string.error_ad_con_build, Toast.LENGTH_LONG).show();
						} finally {

							db_plugin.close();
							db_plugin.closeDatabase();
						}

						// Reloads the banner from the value just stored. If the write failed, the
						// switch snaps back to the stored flag.
						advert_system();
					}
				}
			});

			// This dialog deletes one or all saved AI files. The file name is built as
			// filename_Object_Save + difficulty string + fileexpression.
			btnAiReset.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {

					// sound
					mp_p.playSoundWithNumber(v.getContext(), 0);

					try {

						final Dialog diaDelete = new Dialog(v.getContext());
						diaDelete.setContentView(R.layout.dialog_ai_reset);
						diaDelete.setTitle(R.string.dlgTitleDifficultyReset);

						// Variablen init:
						radioGrDifficulty = diaDelete.findViewById(R.id.radioGr_difficulty);
						radioEasy = diaDelete.findViewById(R.id.radio_easy);
						radioNormal = diaDelete.findViewById(R.id.radio_normal);
						radioHard = diaDelete.findViewById(R.id.radio_hard);
						radioAll = diaDelete.findViewById(R.id.radio_all);

						// listener:
						// positiver Button bei Ai reset:
						diaDelete.findViewById(R.id.btnDlgAiResetPos).setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								// sound
								mp_p.playSoundWithNumber(v.getContext(), 0);

								String msg = "";
								String fileAi = filename_Object_Save;
								String aiResetText = "";
								String difficulty_sel = "";
								// prüft welcher getestet wurde
								int intRadioID = radioGrDifficulty.getCheckedRadioButtonId();

								// Each single-difficulty branch appends its difficulty string to
								// fileAi. The else branch also catches a group where no button is
								// checked (id -1), so an empty choice is treated as "All".
								if (radioEasy.getId() == intRadioID) {

									msg = getResources().getString(R.string.Toast_AI_Reset_Easy) + " ";
									fileAi += getResources().getString(R.string.dlgFileEasy);
									aiResetText = getResources().getString(R.string.dbLblResetEasyTeil1);
									aiResetText += getResources().getString(R.string.dbLblResetEasyTeil2);
									difficulty_sel = getResources().getString(R.string.dlgFileEasy);

								} else if (radioNormal.getId() == intRadioID) {

									msg = getResources().getString(R.string.Toast_AI_Reset_Normal) + " ";
									fileAi += getResources().getString(R.string.dlgFileNormal);
									aiResetText = getResources().getString(R.string.dbLblResetNormalTeil1);
									aiResetText += getResources().getString(R.string.dbLblResetNormalTeil2);
									difficulty_sel = getResources().getString(R.string.dlgFileNormal);

								} else if (radioHard.getId() == intRadioID) {

									msg = getResources().getString(R.string.Toast_AI_Reset_Hard) + " ";
									fileAi += getResources().getString(R.string.dlgFileHard);
									aiResetText = getResources().getString(R.string.dbLblResetHardTeil1);
									aiResetText += getResources().getString(R.string.dbLblResetHardTeil2);
									difficulty_sel = getResources().getString(R.string.dlgFileHard);

								} else {// alle schwierigkeiten wurden auserwählt

									aiResetText = getResources().getString(R.string.dbLblResetAllTeil1);
									aiResetText += getResources().getString(R.string.dbLblResetAllTeil2);
									// This literal is stored as the history row's difficulty for a
									// reset of all levels.
									difficulty_sel = "All";

								}

								boolean isDeleteSuccessfully = false;
								ObjectToFilePlugin otfp = new ObjectToFilePlugin();

								// For "All", fileAi still holds only the base name, so each
								// difficulty string is appended to it separately.
								if (intRadioID == radioAll.getId()) {// wenn alle ratsachen
																		// stimmten

									msg = "";

									boolean isDeleteEasySuccessfully = otfp
											.delete(fileAi
													+ getResources().getString(
															R.string.dlgFileEasy)
													+ fileexpression,
													getApplicationContext());

									boolean isDeleteNormalSuccessfully = otfp
											.delete(fileAi
													+ getResources().getString(
															R.string.dlgFileNormal)
													+ fileexpression,
													getApplicationContext());

									boolean isDeleteHardSuccessfully = otfp
											.delete(fileAi
													+ getResources().getString(
															R.string.dlgFileHard)
													+ fileexpression,
													getApplicationContext());

									// The reset counts as done if at least one of the three files
									// was deleted; for example, only the easy file existing still
									// gives success.
									if (isDeleteEasySuccessfully || isDeleteNormalSuccessfully
											|| isDeleteHardSuccessfully) {

										isDeleteSuccessfully = true;
									} else {
										isDeleteSuccessfully = false;
									}
								} else {

									// Single difficulty: fileAi already holds the base name plus
									// the difficulty, so only the extension is added here.
									fileAi += fileexpression;
									isDeleteSuccessfully = otfp.delete(fileAi, getApplicationContext());
								}

								// A history row is written only after a successful delete, with
								// aiResetText as the text and an empty second field.
								if (isDeleteSuccessfully) {

									DatabasePlugin db_plugin = new DatabasePlugin(v.getContext());
									db_plugin.getWritableDatabase();
									db_plugin.writeHistoryToDatabase(aiResetText, "", difficulty_sel);
									db_plugin.close();
									db_plugin.closeDatabase();
									Toast.makeText(getApplicationContext(),
											msg + getResources().getString(R.string.Toast_AI_Reset_MSG),
											Toast.LENGTH_SHORT).show();

								} else {
									Toast.makeText(getApplicationContext(),
											msg + getResources().getString(R.string.Toast_AI_Reset_MSG2),
											Toast.LENGTH_SHORT).show();
								}

								// Der Diaolog wird mit egal was dismiss:
								diaDelete.dismiss();
							}
						});

						// negativer Button bei Ai reset:
						diaDelete.findViewById(R.id.btnDlgAiResetNeg).setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								// sound
								mp_p.playSoundWithNumber(v.getContext(), 0);
								diaDelete.dismiss();
							}
						});

						diaDelete.show();

					} catch (Exception ex) {
						Toast.makeText(v.getContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
					}

				}
			});

			// Confirm dialog; the history is wiped only on the positive button, and the negative
			// button only plays the click sound.
			btnHistoryReset.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {

					// sound
					mp_p.playSoundWithNumber(v.getContext(), 0);

					AlertDialog.Builder diaDelete = new AlertDialog.Builder(v.getContext());
					diaDelete.setMessage(R.string.dlgMessageHistoryReset);

					// Positive(!) Knopfaktion
					diaDelete.setPositiveButton(R.string.dlgBtnPositivHistoryReset,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {

									// sound
									mp_p.playSoundWithNumber(v.getContext(), 0);

									DatabasePlugin db_plugin = new DatabasePlugin(getApplicationContext());

									if (db_plugin.deleteHistoryCompletly()) {

										Toast.makeText(getApplicationContext(), R.string.dlgToastBtnPositivDeletePosHistory, Toast.LENGTH_LONG)
												.show();
									} else {

										Toast.makeText(getApplicationContext(), R.string.dlgToastBtnPositivDeleteNegHistory, Toast.LENGTH_LONG)
												.show();
									}

									db_plugin.close();
									db_plugin.closeDatabase();

								}
							});
					// negative(!) Knopfaktion
					diaDelete.setNegativeButton(R.string.dlgBtnNegativHistoryReset,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {

									// sound
									mp_p.playSoundWithNumber(v.getContext(), 0);
								}
							});
					diaDelete.create().show();

				}
			});

			// Sets the sound level to 75 and keeps the music level from sSetting.
			btnDefaultSound.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					int default_sound = 75;

					db_plugin.writeSettingToDatabase(sSetting.music, default_sound);// info: sSetting enthält aktuelle db einträge
					// setProgress fires onProgressChanged, which copies 75 into sSetting.sound, so
					// later saves keep it.
					seekbarSound.setProgress(default_sound);
					// sound
					mp_p.playSoundWithNumber(v.getContext(), 0);
				}
			});
			
			btnDefaultMusic.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					mp_p.playSoundWithNumber(v.getContext(), 0);
					// Sets the music level to 50 and keeps the sound level from sSetting. The
					// player's volume is set too, and playback starts if it had stopped.
					db_plugin.writeSettingToDatabase(50, sSetting.sound);// info: sSetting enthält aktuelle db einträge
					seekbarMusic.setProgress(50);
					mp_m._setMusicVolume_(50);
					//falls nicht spielt...
					if(!mp_m._isPlsying_Music_()){
						
						mp_m._start_Music_(v.getContext());
					}
				}
			});

			// All anwesend, wenn try durchläuft, klappt alles!
			returnBool = true;

		} catch (Exception ex) {
		}

		// This is false if any listener setup threw, because the empty catch above skips the
		// assignment.
		return returnBool;
	}

	/**
	 * Wires both sliders in the same way: moving updates the tooltip and sSetting, and releasing
	 * hides the tooltip and saves both levels.
	 */
	private void init_ProcessChange(final Context context) {

		seekbarMusic.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				lblSeekBarToolTip.setVisibility(View.INVISIBLE);
				// Saves both levels at once, so the sound level is written again with its current
				// value from sSetting.
				db_plugin.writeSettingToDatabase(sSetting.music, sSetting.sound);// info: sSetting enthält aktuelle db einträge

				// A music level of 0 stops playback. Any other level sets the volume and restarts
				// playback if it is stopped.
				if (sSetting.music == 0) {

					// stop mp3
					mp_m._stop_Music_(false);
				} else {
					mp_m._setMusicVolume_(sSetting.music);
					if (!mp_m._isPlsying_Music_()) {
						mp_m._start_Music_(context);
					}
				}

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

				// The single tooltip label is shared by both sliders, so it moves to the row of
				// the slider being dragged.
				lblSeekBarToolTip.setY(lblMusic.getY());
				lblSeekBarToolTip.setVisibility(View.VISIBLE);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				lblSeekBarToolTip.setText("" + progress);
				// This fires for programmatic setProgress as well as for dragging, so the default
				// buttons also keep sSetting current.
				sSetting.music = progress;// Info: progress muss executiert
											// werden, da progress ja immer
											// wechselt
			}
		});

		seekbarSound.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				lblSeekBarToolTip.setVisibility(View.INVISIBLE);
				db_plugin.writeSettingToDatabase(sSetting.music, sSetting.sound);// info: sSetting enthält aktuelle db einträge
				// Plays the click sound after the save so the user hears a sample at the new
				// level.
				mp_p.playSoundWithNumber(context, 0);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

				lblSeekBarToolTip.setY(lblSound.getY());
				lblSeekBarToolTip.setVisibility(View.VISIBLE);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				lblSeekBarToolTip.setText("" + progress);
				sSetting.sound = progress;// Info: progress muss executiert
											// werden, da progress ja immer
											// wechselt
			}
		});

	}

}
