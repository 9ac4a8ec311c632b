/*
 * Lists downloads with their state and progress. onCreate puts one main-thread handler into the
 * static handler fields of DownloadManager and DownloadListAdapter, and onDestroy clears them
 * again. Every message to that handler redraws the list. Message 3 also carries a chosen task in
 * obj: a finished task opens its file, any other task gets the dialog. A long press always gets
 * the dialog, whose buttons run DismissClickListener and ClearCacheListener.
 */
package com.talsaro.browser.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talsaro.browser.R;

import unnamed.AppHelper;
import unnamed.ClearCacheListener;
import unnamed.DismissClickListener;
import unnamed.DownloadDialog;
import unnamed.DownloadListAdapter;
import unnamed.DownloadManager;
import unnamed.DownloadTask;
import unnamed.TaskStatus;

/**
 * The downloads with their states and progress. A finished file opens; an unfinished one, or
 * any long-pressed one, offers to delete it or to clear every download.
 */
public class DownloadActivity extends BaseActivity {
	public DownloadListAdapter adapter;
	public DownloadDialog taskDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		setTitleBar("下载管理");
		// The shared list layout has an action button that this screen does not use.
		findViewById(R.id.list_action).setVisibility(View.GONE);
		adapter = new DownloadListAdapter(this);
		ListView list = (ListView) findViewById(R.id.list_items);
		list.setAdapter(adapter);
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				offer((DownloadTask) adapter.getItem(position));
				// Returning true consumes the long press, so the press does not also count as a
				// tap.
				return true;
			}
		});
		// One dialog is built here and reused for every task; offer only sets its title before
		// each show.
		taskDialog = new DownloadDialog(this, R.style.mask_dialog);
		taskDialog.findViewById(R.id.download_delete).setOnClickListener(new DismissClickListener(taskDialog));
		taskDialog.findViewById(R.id.download_clear).setOnClickListener(new ClearCacheListener(taskDialog));
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message message) {
				// Only message 3 carries a task. Any other code just falls through to the redraw
				// below.
				if (message.what == 3) {
					onTaskChosen((DownloadTask) message.obj);
				}
				adapter.notifyDataSetChanged();
			}
		};
		DownloadManager.handler = handler;
		DownloadListAdapter.handler = handler;
	}

	@Override
	public void onDestroy() {
		// The handler is an inner class that holds this screen and its adapter, so the static
		// fields are cleared to stop them pointing at a closed screen.
		DownloadManager.handler = null;
		DownloadListAdapter.handler = null;
		super.onDestroy();
	}

	public void onTaskChosen(DownloadTask task) {
		// Only a finished task has a file to open. openFile returns false when no installed app
		// takes the mime type, and a toast says so.
		if (task.state == TaskStatus.SUCC) {
			if (!AppHelper.openFile(this, task.mimeType, task.getFilePath())) {
				AppHelper.showShortToast(this, "找不到合适的应用程序打开该文件");
			}
			return;
		}
		offer(task);
	}

	public void offer(DownloadTask task) {
		// The dialog is titled with the task's address, so the user can see which download it will
		// act on.
		taskDialog.title = task.url;
		taskDialog.show();
	}

	/**
	 * After every download was cleared: nothing is left to show, so the screen closes.
	 */
	public void clearCacheOrExit() {
		adapter.notifyDataSetChanged();
		if (DownloadManager.taskList.isEmpty()) {
			finish();
		}
	}

	/**
	 * After a download was deleted: the list drops it.
	 */
	public void cancelAll() {
		adapter.notifyDataSetChanged();
	}
}
