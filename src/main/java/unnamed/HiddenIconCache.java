/*
 * Lazily created singleton whose constructor reads the fid column of every hiddenicon row into a
 * set, once, for later lookups.
 */
package unnamed;

import android.database.Cursor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 可以隐藏的icon缓存，用以判断和查找
 */
public class HiddenIconCache {
    public static HiddenIconCache instance;

    /**
     * Field initializers run before this body, so hiddenIconFids is already an empty set when rows
     * are added; duplicate fids collapse into one entry.
     */
    public HiddenIconCache() {
        Cursor c = DatabaseManager.getInstance().database.rawQuery("select * from hiddenicon", null);
        while (c.moveToNext()) {
            hiddenIconFids.add(c.getString(c.getColumnIndex("fid")));
        }
        c.close();
    }

    public static synchronized HiddenIconCache getInstance() {
        if (instance == null) {
            instance = new HiddenIconCache();
        }
        return instance;
    }

    /**
     * 记录被隐藏的管理符号的的fid
     */
    public Set<String> hiddenIconFids = new HashSet<>(48);
    public Map<String, String[]> denyListParts = new HashMap<>();
    public Map<String, String> denyLists = new HashMap<>();
}
