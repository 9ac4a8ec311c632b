/*
 * Opens the app's writable SQLite database through a shared DatabaseManager instance and defines
 * its schema. DatabaseHelper.onCreate creates the history, bookmark, ydconf, hiddenicon and
 * dl_new_list tables if they are absent. It then empties hiddenicon, replaces the five placeholder
 * sample bookmarks and seeds ydconf ids 0 to 7 where they are missing. Upgrade and downgrade both
 * simply rerun onCreate, so a version change keeps existing rows in history, user bookmarks,
 * ydconf and dl_new_list while resetting the placeholder bookmarks and hiddenicon.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talsaro.browser.util.DLApp;

public class DatabaseManager {
	
	public static class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			// The version number passed to SQLiteOpenHelper decides when onUpgrade or onDowngrade
			// runs; changing it reruns the whole onCreate sequence on the next open.
			super(context, "com.talsaro.browser", null, 2000015);
		}
		
		/**
		 * Inserts only when no row has this id, so existing settings survive each rerun of
		 * onCreate.
		 */
		public final void insertConfIfAbsent(SQLiteDatabase db,int id, String defaultValue){
			String sql = "select * from ydconf where _id="+id;
			Cursor c = db.rawQuery(sql,null);
			boolean exists = c.moveToNext();
			c.close();
			if (!exists){
				sql = "insert into ydconf values("+id+",'"+defaultValue+"')";
				db.execSQL(sql);
			}
		}
		
	    @Override
	    public void onCreate(SQLiteDatabase db) {
	    	String tableName1 = "history";
	    	String sql = "create table if not exists "+tableName1+" (_id INTEGER PRIMARY KEY autoincrement,url TEXT,pageTitle TEXT,visitTime LONG)";
	    	db.execSQL(sql);
	    	
	    	String tableName2 = "bookmark";
	    	sql = "create table if not exists "+tableName2+" (_id INTEGER PRIMARY KEY autoincrement,url TEXT ,pageTitle TEXT,updateTime LONG)";
	    	db.execSQL(sql);
	    	
	    	String tableName3 ="ydconf";
	    	sql = "create table if not exists "+tableName3+" (_id INTEGER PRIMARY KEY,confStr TEXT)";
	    	db.execSQL(sql);
	    	
	    	String tableName4 ="hiddenicon";
	    	sql = "create table if not exists "+tableName4+" (fid TEXT PRIMARY KEY)";
	    	db.execSQL(sql);
	    	
	    	db.execSQL("delete from "+tableName4);
	    	
	    	// Deleting the rows whose url starts with '$bookmark' before inserting them again
	    	// keeps a rerun from creating duplicates.
	    	db.execSQL("delete from bookmark where url like '$bookmark%'");
	    		
	    	try{	    	
		    	ContentValues cv = new ContentValues();
		    	cv.put("url", "$bookmark1");
		    	cv.put("pageTitle", "书签范例A");
		    	// The updateTime values 100 down to 96 put the samples in A to E order under
		    	// loadBookmarks' descending sort, below any bookmark stored with a current-time
		    	// timestamp.
		    	cv.put("updateTime", 100);
		    	db.insert("bookmark", "_id", cv);
		    	
		    	cv = new ContentValues();
		    	cv.put("url", "$bookmark2");
		    	cv.put("pageTitle", "书签范例B");
		    	cv.put("updateTime", 99);
		    	db.insert("bookmark", "_id", cv);
		    	
		    	cv = new ContentValues();
		    	cv.put("url", "$bookmark3");
		    	cv.put("pageTitle", "书签范例C");
		    	cv.put("updateTime", 98);
		    	db.insert("bookmark", "_id", cv);
		    	
		    	cv = new ContentValues();
		    	cv.put("url", "$bookmark4");
		    	cv.put("pageTitle", "书签范例D");
		    	cv.put("updateTime", 97);
		    	db.insert("bookmark", "_id", cv);
		    	
		    	cv = new ContentValues();
		    	cv.put("url", "$bookmark5");
		    	cv.put("pageTitle", "书签范例E");
		    	cv.put("updateTime", 96);
		    	db.insert("bookmark", "_id", cv);
	    	}catch(Exception e){
	    		e.printStackTrace();
	    	}
	    						
			insertConfIfAbsent(db,0, "1");
			insertConfIfAbsent(db,1, "0");
			insertConfIfAbsent(db,2, "1");
			insertConfIfAbsent(db,3, "0");
			insertConfIfAbsent(db,4, "1");
			insertConfIfAbsent(db,5, "");
			insertConfIfAbsent(db,6, "0");
			insertConfIfAbsent(db,7, "0");
	    	// Created with if not exists like the other tables, so a rerun leaves its rows intact.
	    	sql = "create table if not exists dl_new_list"
	    			+"(url TEXT PRIMARY KEY, "
	    			+ "fname TEXT,"
	    			+ "storeName TEXT,"
	    			+ "status TEXT,"
	    			+ "fsize LONG,"
	    			+ "createTime LONG,"
	    			+ "mime TEXT,"
	    			+ "disposition TEXT,"
	    			+ "ua TEXT,"
	    			+ "cookie TEXT,"
	    			+ "absolutepath TEXT,"
	    			+ "referer TEXT,"
	    			+ "etag TEXT,"
	    			+ "lastUrl TEXT,"
	    			+ "finishTime LONG," 
	    			+ "wifiOnly INTEGER,"
	    			+ "exta TEXT,"
	    			+ "extb TEXT," 
	    			+ "extc TEXT," 
	    			+ "uuid TEXT," 
	    			+ "fromOld INTEGER" 
	    			+")";
	    	
	    	db.execSQL(sql);

	    }

		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion,
				int newVersion) {
			
			onCreate(db);
			
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
			onCreate(db);
			
		}
	    

	}

	  public static DatabaseManager instance;
	  
	  public SQLiteDatabase database = null;
	  public DatabaseHelper dbHelper = null;

	  public Context context;


	  public DatabaseManager() {
	    //init sqlite database
		context = DLApp.appContext;
	    dbHelper = new DatabaseHelper(context);
	    // The database is opened in the constructor, so the first getInstance call triggers
	    // creation or upgrade, using DLApp.appContext as it stands at that moment.
	    database = dbHelper.getWritableDatabase();
	    
    	
	  }

	  public synchronized static DatabaseManager getInstance() {
	    if (instance == null) {
	        return instance = new DatabaseManager();
	    } else {
	        return instance;
	    }
	  }

	  
}
