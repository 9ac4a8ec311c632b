/*
 * Keeps an in-memory, newest-first list of bookmarks read from the SQLite bookmark table, and adds
 * rows to that table. loadBookmarks turns placeholder rows whose url is "$bookmark" plus a 1-based
 * index into entries of SAMPLE_BOOKMARKS, which an online config entry may override. addBookmark
 * inserts a row unless the url is already stored, and can then reload the list.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class BookmarkManager {

    public static class Bookmark{
		public String title;
		public String url;
		public long updateTime;
		public int id;
		
		@Override
		public String toString(){
			return title;
		}
	}
	
	public BookmarkManager(){
	}
	
	public static BookmarkManager instance = null;
	
	public static synchronized BookmarkManager getInstance(){
		if (instance == null){
			instance = new BookmarkManager();
		}
		return instance;
	}
	
	/**
	 * loadBookmarks returns this same list, so any caller holding it sees it emptied and refilled
	 * on the next load.
	 */
	public ArrayList<Bookmark> bookmarks = new ArrayList<Bookmark>();
	
	public ArrayList<Bookmark> loadBookmarks(){
		bookmarks.clear();
		SQLiteDatabase database = DatabaseManager.getInstance().database;
		String query = "select * from bookmark order by updateTime desc";
		Cursor cursor = database.rawQuery(query, null);
		while (cursor.moveToNext()){
			Bookmark bookmark = new Bookmark();
			bookmark.id = cursor.getInt( cursor.getColumnIndex("_id") );
			String url = cursor.getString(cursor.getColumnIndex("url") );
			String title = cursor.getString(cursor.getColumnIndex("pageTitle") );
			
			// A row whose url is "$bookmark2" matches i=1, so its title and url come from the text
			// before and after ';' in SAMPLE_BOOKMARKS[1].
			for (int i=0;i<SAMPLE_BOOKMARKS.length;i++){
				String sample = SAMPLE_BOOKMARKS[i];
				String thisUrl = "$bookmark" + (i+1);
				if (url.equals(thisUrl)){
					String[] sampleParts = StringUtils.splitString(sample, ";");
					url = sampleParts[1];
					title = sampleParts[0];
					
					// 在线配置中的同名书签("标题;地址")可覆盖范例书签
					String onlineConf = UrlRewriter.config.optString("bookmark"+(i+1), "");
					String[] onlineParts = StringUtils.splitString(onlineConf, ";");
					// An online entry that does not split into exactly two parts is dropped, so
					// the sample values stay.
					if (onlineParts!=null){
						if (onlineParts.length!=2){
							onlineParts = null;
						}										
					}
					
					// onlineParts == null is tested first, so onlineParts[1] is never read for a missing or
					// malformed entry.
					if (onlineParts==null||(!FileDownloader.isOpenableUrl(onlineParts[1])) ){
						
					}else{
						// Only an override whose url passes FileDownloader.isOpenableUrl replaces
						// the sample title and url.
						url = onlineParts[1];
						title = onlineParts[0];
					}
					
					
				}
			}
			
			bookmark.title = title;
			bookmark.url = url;
			bookmark.updateTime = cursor.getLong(cursor.getColumnIndex("updateTime") );
			bookmarks.add(bookmark);
		}
		cursor.close();
		return bookmarks;
	}
	
	/**
	 * 
	 * @param url 书签地址
	 * @param title 书签标题
	 * @param time 更新时间, 为0时使用当前时间
	 * @param reload 是否立即重新读取内存中的书签列表
	 * @return 0,成功;-1表示已经存在;-2表示出错
	 */
	public final int addBookmark(final String url, final String title, long time, boolean reload) {
		Cursor c = null;
		try {
			SQLiteDatabase db = DatabaseManager.getInstance().database;
			
			String sql = "select * from bookmark where url=?";
			c = db.rawQuery(sql, new String[] { url });
			// The duplicate check runs first; on a matching url, -1 is returned and the finally
			// block closes the cursor.
			if(c.moveToNext()){
				return -1;
			}
			// Closing the cursor here and nulling c keeps the finally block from closing it a
			// second time.
			c.close();
			c = null;
			
			if (0==time){
				time = System.currentTimeMillis();
			}
			
			ContentValues values = new ContentValues();
			values.put("url", url);
			// A null or empty title is stored as "无标题".
			values.put("pageTitle", (title!=null&&title.length()>0)?title:"无标题");
			values.put("updateTime",time );
			
			db.insert("bookmark", "_id", values);
			if (reload)loadBookmarks();
			return 0;
		} catch (Exception e) {
			
		}finally{
			if (c!=null){
				try{
					c.close();
				}catch(Exception ee){}
				c = null;
			}
		}
		// Reached only when an exception was caught, since every other path returns earlier.
		return -2;
	}

	public static final String[] SAMPLE_BOOKMARKS =
		{
			"喜马拉雅 - 范例书签A;https://m.ximalaya.com/",
				"幽默笑话 - 范例书签B;http://m.haha.sogou.com/",
				"优酷视频 - 范例书签C;https://www.youku.com/",
				"哔哩哔哩 - 范例书签D;https://m.bilibili.com/",
				"瑞丽女性 - 范例书签E;http://m.rayli.com.cn/",
			};
}
