/*
 * Reads and writes numbered string settings in the ydconf table, one row per id, with the value in
 * the confStr column; the long helpers convert through the string form. getExitCounter and
 * getSyncToken cache their setting in static fields and read the table only while the cache is
 * unset: the counter at or below zero, the token null.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ConfigStore {

	public static String launcherShortcutState = "unknown";
	public static String searchShortcutState = "unknown";
	
	public static long exitCounter = 0;
	public static String syncToken = null;
	
	public static long syncTime = -1;
	
	public static long getExitCounter(){
		if (exitCounter<=0){
			exitCounter = getConfLong(4);
		}
		return exitCounter;
	}
	
	public static String getSyncToken(){
		if (syncToken==null){
			syncToken = getConf( 5 , "");
		}
		return syncToken;
	}
	
	public static String getConf( int confId , String defaultValue ){
		SQLiteDatabase database = DatabaseManager.getInstance().database;
		String query = "select confStr from ydconf where _id=" + confId;
		Cursor cursor = database.rawQuery(query,null);
		String value = defaultValue;
		// With no row for confId, the default is returned; setConf only updates, so it adds no row
		// for a missing id.
		if (cursor.moveToNext()){
			value = cursor.getString(0);
		}
		cursor.close();
		return value;
	}
	
	public static void setConf( int confId , String value ){
		SQLiteDatabase database = DatabaseManager.getInstance().database;
		ContentValues values = new ContentValues();
		values.put("confStr", value);
		database.update("ydconf", values, "_id="+ confId, null);
	}
	//=======================================================================
	
	public static long getConfLong( int confId ){
		return Long.parseLong(getConf(confId, ""));
	}
	
	public static void setConfLong( int confId , long value ){
		setConf( confId , ""+value );
	}
	
	
}
