/*
 * Imports bookmarks from a bookmark.xml backup once storage permission is granted, reading it with
 * a pull parser and adding each bm element through BookmarkManager. A toast reports a missing
 * file, success or failure, and afterwards the list is reloaded and its adapter refreshed.
 */
package unnamed;

import android.content.DialogInterface;
import android.util.Xml;

import com.talsaro.browser.ui.SettingActivity;

import java.io.File;
import java.io.FileInputStream;

import org.xmlpull.v1.XmlPullParser;

public class ImportBookmarksListener implements DialogInterface.OnClickListener {
	public final SettingActivity activity;

	public ImportBookmarksListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		PermissionHelper.Callback callback = new PermissionHelper.Callback() {
			@Override
			public void onGranted() {
				// Open bookmark.xml from the backup directory, if present
				FileInputStream stream;
				try {
					// A null directory, a missing file or an exception while opening all lead to a
					// null stream and the not-found toast.
					String dir = StorageUtils.getBookmarkDir();
					if (dir != null) {
						File file = new File(dir + "/bookmark.xml");
						if (file.exists()) {
							stream = new FileInputStream(file);
						} else {
							stream = null;
						}
					} else {
						stream = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
					stream = null;
				}
				if (stream == null) {
					AppHelper.showShortToast(activity, "导入书签失败，未找到备份文件");
				} else {
					BookmarkManager manager = BookmarkManager.getInstance();
					XmlPullParser parser = Xml.newPullParser();
					boolean imported = false;
					try {
						parser.setInput(stream, "UTF-8");
						int eventType = parser.getEventType();
						BookmarkManager.Bookmark bookmark = null;
						// Expected shape: a bookmarks root whose ver attribute must be 1, holding
						// bm elements with url and time attributes and the title as their text.
						for (; eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
							if (eventType != XmlPullParser.START_TAG) {
								if (eventType == XmlPullParser.END_TAG && "bm".equals(parser.getName())) {
									// A bookmark that has a title is added when its bm end tag
									// arrives.
									manager.addBookmark(bookmark.url, bookmark.title, bookmark.updateTime, false);
								}
							} else if (parser.getName().equals("bookmarks")) {
								if (!parser.getAttributeValue(null, "ver").equals("1")) {
									throw new RuntimeException("xml version wrong");
								}
							} else if (parser.getName().equals("bm")) {
								bookmark = new BookmarkManager.Bookmark();
								bookmark.url = parser.getAttributeValue(null, "url");
								// A missing or non-numeric time makes Long.parseLong throw, which
								// ends the import and reports failure; bookmarks added before that
								// point remain.
								bookmark.updateTime = Long.parseLong(parser.getAttributeValue(null, "time"));
								// The title is the text content of the element. An empty element has
								// none, and its end tag is taken here.
								if (parser.next() == XmlPullParser.TEXT) {
									bookmark.title = parser.getText();
								} else {
									manager.addBookmark(bookmark.url, "", bookmark.updateTime, false);
								}
							}
						}
						imported = true;
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						try {
							stream.close();
							// The bookmarks are reloaded even after a failure, because earlier
							// entries may already have been added.
							manager.loadBookmarks();
						} catch (Exception e) {}
					}
					AppHelper.showShortToast(activity, imported ? "导入书签成功" : "导入书签失败");
					BrowserState.mainActivity.bookmarkAdapter.notifyDataSetChanged();
				}
			}
		};
		PermissionHelper.requestStoragePermissions(activity, callback);
	}
}
