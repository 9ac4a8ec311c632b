/*
 * Lists the visited pages from HistoryManager's entries list, handed straight to the adapter. A
 * tap closes this screen and loads the page in the main screen.
 */
package com.talsaro.browser.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talsaro.browser.R;

import unnamed.BrowserState;
import unnamed.HistoryAdapter;
import unnamed.HistoryManager;

/**
 * The visited pages, newest first; a tap opens one in the browser.
 */
public class HistoryActivity extends BaseActivity {
	public HistoryAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		setTitleBar("历史记录");
		// History has no list-wide action, so the shared layout's action button is hidden.
		findViewById(R.id.list_action).setVisibility(View.GONE);
		ListView list = (ListView) findViewById(R.id.list_items);
		adapter = new HistoryAdapter(this, R.layout.history_list_item, HistoryManager.getInstance().entries);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HistoryManager.Entry entry = adapter.getItem(position);
				// The screen closes first so the main screen, which loads the page, is shown
				// again.
				finish();
				BrowserState.mainActivity.loadUrl(entry.url);
			}
		});
	}
}
