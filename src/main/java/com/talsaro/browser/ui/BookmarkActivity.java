/*
 * Lists every bookmark from BookmarkManager in the shared list layout. A tap closes this screen
 * and loads the bookmark in the main screen. The action button deletes each bookmark whose id is
 * in BrowserState.checkedBookmarkIds, then refreshes this list and the main screen's bookmark
 * list.
 */
package com.talsaro.browser.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.talsaro.browser.R;

import unnamed.AppHelper;
import unnamed.BookmarkListAdapter;
import unnamed.BookmarkManager;
import unnamed.BrowserState;
import unnamed.DatabaseManager;

/**
 * All bookmarks: a tap opens one in the browser; the ticked ones can be deleted together.
 */
public class BookmarkActivity extends BaseActivity {
	public BookmarkListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		setTitleBar("书签");
		// The checked ids are shared static state, so ticks left from an earlier visit are dropped
		// before the list is shown.
		BrowserState.checkedBookmarkIds.clear();
		ListView list = (ListView) findViewById(R.id.list_items);
		adapter = new BookmarkListAdapter(this, R.layout.bookmark_list_item, BookmarkManager.getInstance().loadBookmarks());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BookmarkManager.Bookmark bookmark = adapter.getItem(position);
				// The screen closes before the load, so the main screen that shows the page comes
				// back to the front.
				finish();
				BrowserState.mainActivity.loadUrl(bookmark.url);
			}
		});
		Button delete = (Button) findViewById(R.id.list_action);
		delete.setText("删除选中");
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteSelected();
			}
		});
	}

	public void deleteSelected() {
		// The count is read before the loop and the clear, so the toast reports how many were
		// asked for: with 3 ticked ids, 3 rows are deleted and the toast says 3.
		int count = BrowserState.checkedBookmarkIds.size();
		for (Integer id : BrowserState.checkedBookmarkIds) {
			// Each id removes at most its own row of table bookmark, matched on _id.
			DatabaseManager.getInstance().database.delete("bookmark", "_id=?", new String[]{String.valueOf(id)});
		}
		BrowserState.checkedBookmarkIds.clear();
		BookmarkManager.getInstance().loadBookmarks();
		adapter.notifyDataSetChanged();
		// The main screen may be gone or may not have built its list yet, so its adapter is
		// refreshed only when both exist.
		if (BrowserState.mainActivity != null && BrowserState.mainActivity.bookmarkAdapter != null) {
			BrowserState.mainActivity.bookmarkAdapter.notifyDataSetChanged();
		}
		AppHelper.showShortToast(this, "已删除" + count + "个书签");
	}
}
