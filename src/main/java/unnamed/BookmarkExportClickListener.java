/*
 * Exports every row of the bookmark table to a bookmark.xml file, but only from within the
 * callback registered with PermissionHelper for storage access. The callback first builds the
 * whole XML document in memory, then writes it to disk, and finally reports the outcome with a
 * toast on the settings screen.
 */
package unnamed;

import android.content.DialogInterface;
import android.database.Cursor;
import android.util.Xml;

import com.talsaro.browser.ui.SettingActivity;

import java.io.FileOutputStream;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * Click handler for a dialog on the settings screen, which also serves as the context for the
 * permission request and the result toast.
 */
public class BookmarkExportClickListener implements DialogInterface.OnClickListener {
    public final SettingActivity settingsActivity;

    public BookmarkExportClickListener(SettingActivity activity) {
        settingsActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Nothing is read or written until PermissionHelper invokes onGranted on this callback.
        PermissionHelper.Callback onStorageGranted = new PermissionHelper.Callback() {
            @Override
            public void onGranted() {
                // Serialize all bookmarks to XML
                XmlSerializer serializer = Xml.newSerializer();
                StringWriter writer = new StringWriter();
                Cursor cursor = null;
                String xml;
                try {
                    serializer.setOutput(writer);
                    // The declared encoding is UTF-8, which matches the getBytes("UTF-8") call
                    // used when the string is written out below.
                    serializer.startDocument("UTF-8", true);
                    serializer.startTag("", "bookmarks");
                    serializer.attribute("", "ver", "1");
                    // The query has no ORDER BY clause, so bookmarks appear in the file in
                    // whatever order SQLite returns the rows.
                    cursor = DatabaseManager.getInstance().database.rawQuery("select * from bookmark", null);
                    while (cursor.moveToNext()) {
                        cursor.getInt(cursor.getColumnIndex("_id"));
                        String url = cursor.getString(cursor.getColumnIndex("url"));
                        String title = cursor.getString(cursor.getColumnIndex("pageTitle"));
                        long updateTime = cursor.getLong(cursor.getColumnIndex("updateTime"));
                        serializer.startTag("", "bm");
                        serializer.attribute("", "url", url);
                        // Each row becomes a bm element with url and time attributes and the title
                        // as its text. The time is the raw long, so an updateTime of 12345 is
                        // written as "12345".
                        serializer.attribute("", "time", "" + updateTime);
                        serializer.text(title);
                        serializer.endTag("", "bm");
                    }
                    serializer.endTag("", "bookmarks");
                    serializer.endDocument();
                    xml = writer.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A null xml marks a failed serialization. In the write step, xml.getBytes
                    // then throws, the catch absorbs it, result stays false and the failure toast
                    // is shown.
                    xml = null;
                } finally {
                    // Closing in finally releases the cursor even when the serializer throws
                    // partway through the loop.
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                // Write the XML to bookmark.xml in the storage directory
                boolean result = false;
                FileOutputStream stream = null;
                try {
                    // The directories are created before the path is requested. A null path skips
                    // the write, leaves result false and produces the failure toast.
                    StorageUtils.createDirs();
                    String dir = StorageUtils.getBookmarkDir();
                    if (dir != null) {
                        // Passing false opens the file in overwrite mode, so each export replaces
                        // the previous bookmark.xml instead of appending to it.
                        stream = new FileOutputStream(dir + "/bookmark.xml", false);
                        stream.write(xml.getBytes("UTF-8"));
                        result = true;
                    }
                } catch (Exception e) {
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (Exception e) {
                        }
                    }
                }
                // result is true only when every byte was written without an exception.
                AppHelper.showShortToast(settingsActivity, !result ? "导出书签失败" : "导出书签成功");
            }
        };
        PermissionHelper.requestStoragePermissions(settingsActivity, onStorageGranted);
    }
}
