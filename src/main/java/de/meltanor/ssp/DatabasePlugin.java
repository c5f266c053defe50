package de.meltanor.ssp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DatabasePlugin extends SQLiteOpenHelper {
	
    // File here for the game writes all informations about ads, settings,
	// sound, music, and user data.
	public static final String DATABASE_NAME = "GamePlayDatabase.db";
	public static final int DATABASE_VERSION = 1;

	// Database of this game.
	SQLiteDatabase db;
	
	private final String strSplitValue = " ";
	
	public DatabasePlugin(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// Open or create Database
		db = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
		if (!db.isOpen()) {
			db = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
		}
	}
	
	@Override
    public void onCreate(SQLiteDatabase db) {
		// Table for Window Ads Activated if yes 1 else 0
		db.execSQL("CREATE TABLE IF NOT EXISTS Ads(acti INTEGER);");
		// Tables for History and fill with values
		db.execSQL("CREATE TABLE IF NOT EXISTS History(rUser VARCHAR, rPoints VARCHAR, rDifficulty INTEGER, rDate DATETIME);");
		// Table for Settings and fill with default values
		db.execSQL("CREATE TABLE IF NOT EXISTS Setting(music INTEGER, sound INTEGER);");
		// Setting and Ads have no unique key, so OR IGNORE never skips an insert; each default row
		// is only inserted into an empty table, so calling onCreate again adds none.
		if (DatabaseUtils.queryNumEntries(db, "Setting") == 0)
			db.execSQL("INSERT OR IGNORE INTO Setting (music,sound) VALUES (50,75);");
		// Fill Table Ads with default value.
		if (DatabaseUtils.queryNumEntries(db, "Ads") == 0)
			db.execSQL("INSERT OR IGNORE INTO Ads (acti) VALUES (1);");
    }
	
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// Help with Upgrades of databasetables like adding a new column
    	db.execSQL("DROP TABLE IF EXISTS History;");
		db.execSQL("DROP TABLE IF EXISTS Setting;");
        // Ads is not dropped, so on a version change its rows are kept.
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// A downgrade is handled like an upgrade: History and Setting are rebuilt and their rows
    	// are lost.
    	onUpgrade(db, oldVersion, newVersion);
    }
    
    /********************************************************************************************
     * 
     * creates Database if it not exists
     * 
     * @param   Context context
     * 
     * @return  nothing
     *
     ********************************************************************************************/
	public void creatDatabaseIfNotExists(Context context) {
		if(isDatabaseOpen()) {
			// This runs the table creation on the database opened in the constructor, not on the
			// one managed by the helper.
			onCreate(db);
		}
	}
	
	/********************************************************************************************
     * 
     * Readable Database or writable Database if it is open.
     * 
     * @param   nothing
     * 
     * @return  boolean, if it is open
     *
     ********************************************************************************************/
	public boolean isDatabaseOpen() {
		return db.isOpen();
	}
	
	/********************************************************************************************
     * 
     * close Database
     * 
     * @param   nothing
     * 
     * @return  nothing
     *
     ********************************************************************************************/
	public void closeDatabase() {
		db.close();
	}
	
	
	/********************************************************************************************
     * 
     * read from ads table records.
     * 
     * @param   nothing
     * 
     * @return  value of column acti, 2 if it could not be read
     *
     ********************************************************************************************/
	public int readAllAdsFromDatabase() {
		// 2 means "unknown" because the only valid stored values are 0 and 1.
		int values = 2;
		Cursor c = null;
		String whereClause = null;
		String groupRows = null;
		String[] whereClauseVal = null;
		try {
			c = db.query("Ads", new String[] {"acti"}, whereClause, whereClauseVal, groupRows, null, null);
	        if (c != null) {
	        	c.moveToFirst();
	        	// A query that finds no rows leaves the cursor with no current row, getInt throws,
	        	// and the method returns the default 2.
	        	values = c.getInt(0);
	        }
		} catch (Exception e) {
		} finally {
			if (c != null)
				c.close();
		}
        return values;
    }
	
	
	/********************************************************************************************
     * 
     * @param   Integer, 1 to activate ads, 0 to deactivate
     * 
     * @return  return true if write was successful
     *
     ********************************************************************************************/
    public boolean writeAdsToDatabase(int adsActivate) {
    	boolean check = false;
    	// Any value other than 0 or 1 is refused and the method returns false without writing.
    	if(adsActivate >= 0 && adsActivate <= 1) {
			try{
				long newRowId;
				ContentValues values = new ContentValues();
				values.put("acti", adsActivate);
				
				// An Ads table with no row reads as 2, so the flag is inserted instead of updated.
				if (readAllAdsFromDatabase() == 2) {
					newRowId = db.insert("Ads", "acti", values);
				} else {
					// Without a where clause, update changes every row in Ads. It returns a row
					// count, so it is only -1-tested like an insert id.
					newRowId = db.update("Ads", values, null, null);
				}
			 
				if(newRowId != -1) {
					check = true;
				}
				
			} catch (Exception e){ }
    	}
		return check;
	}
	
	/********************************************************************************************
     * 
     * Write options to database.
     * 
     * @param   int music, int sound
     * 
     * @return  return true if write was successful
     *
     ********************************************************************************************/
    public boolean writeSettingToDatabase(int music, int sound) {
    	boolean check = false;
		try{
			long newRowId;
			ContentValues values = new ContentValues();
			values.put("music", music);
			values.put("sound", sound);
			
			if (readAllSettingFromDatabase() == null) {
				newRowId = db.insert("Setting", "music,sound", values);
			} else {
				// This updates every Setting row; the rest of the class assumes there is only one.
				newRowId = db.update("Setting", values, null, null);
			}
		 
			if(newRowId != -1) {
				check = true;
			}
			
		} catch (Exception e){ }
		return check;
	}
	
	/********************************************************************************************
     * 
     * read from table all records
     * @param   nothing
     * 
     * @return  return class which your datatyp SETTING.
     *
     ********************************************************************************************/
	public Setting readAllSettingFromDatabase() {
		Setting values = null;
		Cursor c = null;
		String whereClause = null;
		String groupRows = null;
		String[] whereClauseVal = null;
		try {
			c = db.query("Setting", new String[] {"music", "sound"}, whereClause, whereClauseVal, groupRows, null, null);
	        if (c != null) {
	        	// If the table has no rows, getInt throws, the exception is caught, and the method
	        	// returns null. Writers use that null to decide to insert instead of update.
	        	c.moveToFirst();
	        	values = new Setting(c.getInt(0),c.getInt(1));
	        }
		} catch (Exception e) {
		} finally {
			if (c != null)
				c.close();
		}
        return values;
    }
   
	
	/********************************************************************************************
     * 
     * Write History to database.
     * 
     * @param   String strWinLose, String strPoints, String strDifficulty
     * 
     * @return  return true if write was successful
     *
     ********************************************************************************************/
    public boolean writeHistoryToDatabase(String strWinLose, String strPoints, String strDifficulty) {
    	boolean check = false;
		try {
			// The stored text must stay in this format, because readDateOfHistory splits it and
			// the History queries sort by it.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault());
			Date d = new Date();
			String currentDateandTime = sdf.format(d);
			
			ContentValues values = new ContentValues();
			values.put("rUser", strWinLose);
			values.put("rPoints", strPoints);
			values.put("rDifficulty", strDifficulty);
			values.put("rDate", currentDateandTime);
			
			
			if(db.insert("History", "rUser,rPoints,rDifficulty,rDate", values)!=-1) {
				check = true;
			} else {
				check = false;
			}
			
		} catch (Exception e) { }
		return check;
	}
    
    /********************************************************************************************
     * 
     * Compares the date of the newest history entry with the given date
     * 
     * @param   String curr_date, format "yyyy-MM-dd HH:mm:ss"
     * 
     * @return  return false if the given date is before the newest history date, else true
     *
     ********************************************************************************************/
    public boolean readDateOfHistory(String curr_date) {
		boolean b_check = true;
		Cursor cursor = null;
		String db_date;
		String tmpDate;
		int[] dbDate = new int[6];
		int[] cuDate = new int[6];
		try {
			// Sorting rDate as text puts the newest first only because every entry is written as
			// "yyyy-MM-dd HH:mm:ss", whose fields are fixed width and go from largest to smallest.
			cursor = db.query("History", new String[] { "rDate" }, null, null,null, null, "rDate DESC");
			if (cursor != null) {
				cursor.moveToFirst();
				db_date = cursor.getString(0);
			} else
				return true;
			tmpDate = db_date;
			// Splitting on the single space separates the date part from the time part; a value
			// with no space throws, and the catch then returns true.
			db_date = tmpDate.split(strSplitValue)[0];
			dbDate[0] = Integer.parseInt(db_date.split("-")[2]);
			dbDate[1] = Integer.parseInt(db_date.split("-")[1]);
			dbDate[2] = Integer.parseInt(db_date.split("-")[0]);

			db_date = tmpDate.split(strSplitValue)[1];
			dbDate[3] = Integer.parseInt(db_date.split(":")[0]);
			dbDate[4] = Integer.parseInt(db_date.split(":")[1]);
			dbDate[5] = Integer.parseInt(db_date.split(":")[2]);

			tmpDate = curr_date;

			db_date = tmpDate.split(strSplitValue)[0];
			cuDate[0] = Integer.parseInt(db_date.split("-")[2]);
			cuDate[1] = Integer.parseInt(db_date.split("-")[1]);
			cuDate[2] = Integer.parseInt(db_date.split("-")[0]);

			db_date = tmpDate.split(strSplitValue)[1];
			cuDate[3] = Integer.parseInt(db_date.split(":")[0]);
			cuDate[4] = Integer.parseInt(db_date.split(":")[1]);
			cuDate[5] = Integer.parseInt(db_date.split(":")[2]);
			// Only the calendar day counts: 2024-03-05 becomes (2024*100+3)*100+5 = 20240305, so
			// two entries on the same day compare equal whatever their time.
			int d1 = ((((((cuDate[2]) * 100) + cuDate[1]) * 100) + cuDate[0]));
			int d2 = ((((((dbDate[2]) * 100) + dbDate[1]) * 100) + dbDate[0]));
			if (d1 < d2)
				b_check = false;
		} catch (Exception e) {
			b_check = true;
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return b_check;
	}
    
    /********************************************************************************************
     * 
     * read Column values from table which are at the moment written in the DB.
     * 
     * @return  return an object History[] who contains all columns from database.
     *
     ********************************************************************************************/
    public History[] readHistoryFromDatabase(String strSelectDifficulty, boolean boolSortByASC, boolean boolSortDate) {
		History[] values = null;
		Cursor c = null;
		long wPos = 0;
		long gPos = 0;
		String strOrderValue = (boolSortByASC) ? "ASC" : "DESC";
		String whereClause = null;
		String groupRows = null;
		String[] whereClauseVal = null;
		
		// Any filter that contains "ALL" disables the where clause. Otherwise rows stored with the
		// difficulty "ALL" are also listed under each single difficulty.
		if (!strSelectDifficulty.contains("ALL")) {
			whereClause ="( rDifficulty LIKE ? ) or ( rDifficulty LIKE ? ) ";
			whereClauseVal = new String[] { strSelectDifficulty,"ALL" };
		}
		
		try {
			// sort table ^ to v or v to ^
			c = db.query("History", new String[] { "rDate", "rUser","rPoints" }, whereClause, whereClauseVal, groupRows,null, "rDate " + strOrderValue);
			if (c != null) {
				// If no row matches, moveToFirst fails and getString throws, so the method returns
				// null instead of an empty array.
				values = new History[c.getCount()];
				int index = 0;
				c.moveToFirst();
				do {
					String[] tmp = c.getString(0).split(strSplitValue);
					// The title shows the date and the time on two lines; the body joins rUser and
					// rPoints with a space.
					values[index] = new History(tmp[0] + "\n" + tmp[1],c.getString(1) + " " + c.getString(2));
					index++;
					// Computation winning and gaming position
					if (c.getString(2).contains(":")) {
						tmp = c.getString(2).split(":");
						if (Long.parseLong(tmp[0]) > Long.parseLong(tmp[1]))
							wPos++;
						gPos++;
					}

				} while (c.moveToNext());
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (c != null)
				c.close();
		}
		// Write the information of winner and playing position in a object
		values[0].winnerPosition = wPos;
		values[0].playedPosition = gPos;
		return values;
	}
    
    /********************************************************************************************
     * 
     * Delete History in Database
     * 
     * @return  return true if delete was successful
     *
     ********************************************************************************************/
    public boolean deleteHistoryCompletly() {
		// This returns false when the table was already empty, even though nothing failed.
		return db.delete("History", null, null) > 0;
	}
}
