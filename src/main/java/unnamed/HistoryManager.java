package unnamed;

import android.database.Cursor;

import java.util.LinkedList;

/**
 * The visited pages, newest first, as kept in table history.
 */
public class HistoryManager {
	public static class Entry {
		public int id;
		public String url;
		public String title;
		public long visitTime;
	}

	public static HistoryManager instance;
	public LinkedList<Entry> entries = new LinkedList<Entry>();

	public static synchronized HistoryManager getInstance() {
		if (instance == null) {
			instance = new HistoryManager();
			instance.load();
		}
		return instance;
	}

	public void load() {
		entries.clear();
		Cursor c = DatabaseManager.getInstance().database.rawQuery(
				"select _id,url,pageTitle,visitTime from history order by visitTime desc", null);
		while (c.moveToNext()) {
			Entry entry = new Entry();
			entry.id = c.getInt(0);
			entry.url = c.getString(1);
			entry.title = c.getString(2);
			entry.visitTime = c.getLong(3);
			entries.add(entry);
		}
		c.close();
	}
}
