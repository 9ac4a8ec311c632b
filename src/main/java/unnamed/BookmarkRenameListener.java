/*
 * Click handler for a rename dialog that saves the trimmed new title of one bookmark into the
 * bookmark table, then reloads the bookmark list and refreshes its adapter.
 */
package unnamed;

import android.app.Dialog;
import android.content.ContentValues;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

public final class BookmarkRenameListener implements View.OnClickListener {
	public final EditText input;
	public final Dialog dialog;
	public final Handler handler;
	public final Runnable refreshTask;
	public final BookmarkManager.Bookmark bookmark;

	public BookmarkRenameListener(EditText input, Dialog dialog, Handler handler, 
			Runnable refreshTask, BookmarkManager.Bookmark bookmark) {
		this.input = input;
		this.dialog = dialog;
		this.handler = handler;
		this.refreshTask = refreshTask;
		this.bookmark = bookmark;
	}

	@Override
	public void onClick(View v) {
		String newTitle = input.getText().toString().trim();
		// The dialog is dismissed and the refresh task is posted 100 ms later before any check, so
		// both happen even when the title is unchanged.
		dialog.dismiss();
		handler.postDelayed(refreshTask, 100L);
		if (newTitle.equals(bookmark.title)) {
			return;
		}
		if ("".equals(newTitle)) {
			newTitle = "无标题";
		}
		BookmarkManager manager = BookmarkManager.getInstance();
		int id = bookmark.id;
		ContentValues values = new ContentValues();
		values.put("pageTitle", newTitle);
		// The row is matched on its _id column by joining the integer id into the where clause.
		DatabaseManager.getInstance().database.update("bookmark", values, "_id=" + id, null);
		manager.loadBookmarks();
		BrowserState.mainActivity.bookmarkAdapter.notifyDataSetChanged();
	}
}
