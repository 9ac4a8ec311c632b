/*
 * Builds the settings screen. Four checkbox rows save each change at once to DLApp.settings and
 * mirror it into SettingSwitches flags. Action rows clear cache, history, cookies and start-page
 * icons, export and import bookmarks, and open other screens. initView wires every row to its
 * listener, and onCreate then finds the flipper and builds the confirmation dialogs, which the
 * listeners only touch when clicked. The flipper's displayed child works as simple navigation that
 * the back key unwinds to child 0 before the activity finishes.
 */
package com.talsaro.browser.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ViewFlipper;

import com.talsaro.browser.R;
import com.talsaro.browser.util.DLApp;

import unnamed.SettingSwitches;
import unnamed.AppHelper;
import unnamed.BookmarkExportClickListener;
import unnamed.BrowserState;
import unnamed.ClearCookiesListener;
import unnamed.DatabaseManager;
import unnamed.HistoryManager;
import unnamed.ImportBookmarksListener;
import unnamed.BrowserWindows;
import unnamed.PrefsHelper;
import unnamed.SettingBackListener;
import unnamed.StartPageResetListener;
import unnamed.StorageUtils;

/**
 * The settings screen. Flipper child 0 is the main list. Each toggle is written both to
 * DLApp.settings and to an int flag on SettingSwitches (1 on, 0 off).
 */
public class SettingActivity extends BaseActivity {
	/**
	 * Assigned after initView has run; only click handlers and onKeyDown read it.
	 */
	public ViewFlipper settingsFlipper = null;
	
    /**
     * Confirmation dialogs, each created in onCreate with one of the imported listeners and shown
     * by a row click.
     */
    public AlertDialog exportBookmarkDialog;
    public AlertDialog importBookmarkDialog;
    public AlertDialog clearCookieDialog;
    public AlertDialog startPageDialog;
    
    public ImageButton backButton;
    
    /**
     * Each row view carries its CheckBox in its tag, so tapping anywhere on the row flips the box.
     * The flip fires that box's OnCheckedChangeListener, which does the saving. Views whose tag is
     * not a CheckBox are ignored.
     */
    public View.OnClickListener checkBoxToggleListener = new View.OnClickListener() {	
		@Override
		public void onClick(final View view) {
			if (view.getTag() instanceof CheckBox) {
				final CheckBox checkBox = (CheckBox) view.getTag();
				checkBox.setChecked(!checkBox.isChecked());
			}
		}
    };
	
	/**
	 * One handler for several rows, dispatched on the clicked view's id; any id not listed reaches
	 * the default branch and shows an error toast.
	 */
	public View.OnClickListener menuClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(final View v) {
			switch (v.getId()) {
			case R.id.clear_page_cache_btn:
				// Clears the cache of the WebView returned by BrowserWindows.getWebView(),
				// including disk files, then all WebStorage data; a failure there is only logged
				// and the success toast still shows.
				BrowserWindows.getWebView().clearCache(true);
				try {
					WebStorage.getInstance().deleteAllData();

				} catch (Exception e) {
					e.printStackTrace();
				}
				AppHelper.showShortToast(SettingActivity.this, "页面缓存成功清空！");
				break;

			case R.id.clear_browse_history_btn:
				final HistoryManager historyManager = HistoryManager.getInstance();
				// Rows are deleted from the database first and then the in-memory list is cleared,
				// so both copies of the history end up empty together.
				DatabaseManager.getInstance().database.execSQL("delete from history");
				historyManager.entries.clear();
				AppHelper.showShortToast(SettingActivity.this, "历史记录成功清空！");
				break;

			case R.id.clear_cookies_btn:
				clearCookieDialog.show();
				break;

			case R.id.permission_set_btn:				
				// Back from child 1 or child 2 returns to child 0, handled in onKeyDown.
				settingsFlipper.setDisplayedChild(1);
				break;
				
			case R.id.clear_startpage_btn:
				startPageDialog.show();
				break;
				
			case R.id.back_to_browse_btn:
				settingsFlipper.setDisplayedChild(2);
				break;
				
			default:
				AppHelper.showShortToast(SettingActivity.this, "未知异常！！！");
			}
		}
	};
	
	public View.OnClickListener exportBookmarkListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Both bookmark actions check StorageUtils.storageMounted first and show the
			// confirmation dialog only when it is true.
			if (!StorageUtils.storageMounted) {
				AppHelper.showShortToast(SettingActivity.this, "导出书签失败，SD卡没有找到");
			} else {
				exportBookmarkDialog.show();
			}
		}
	};
	
	public View.OnClickListener importBookmarkListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (!StorageUtils.storageMounted) {
				AppHelper.showShortToast(SettingActivity.this, "导入书签失败，SD卡没有找到");
			} else {
				importBookmarkDialog.show();
			}
		}
	};
	
    public View.OnClickListener openSiteListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Closes settings, then asks the main activity to load the root path of
			// PrefsHelper.getHost() over plain http.
			finish();
			BrowserState.mainActivity.loadUrl("http://" + PrefsHelper.getHost() + "/");
		}
	};
	
	public View.OnClickListener permissionListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The permission and privacy rows both open PrivateActivity and tell it what to show
			// only through the intent action, "perm" or "privacy".
			final Intent intent = new Intent();
			intent.setClass(SettingActivity.this, PrivateActivity.class);
			intent.setAction("perm");
			startActivity(intent);
		}
	};
	
	public View.OnClickListener privacyListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			final Intent intent = new Intent();
			intent.setClass(SettingActivity.this, PrivateActivity.class);
			intent.setAction("privacy");
			startActivity(intent);
		}
	};
	
	public CompoundButton.OnCheckedChangeListener noPicCheckListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
			final boolean noPic = isChecked;
			// Each toggle sets its int flag first, then commits the preference; commit() writes
			// synchronously on the UI thread.
			SettingSwitches.noPicFlag = noPic ? 1 : 0;
			DLApp.settings.edit().putBoolean("no_pic_preference", noPic).commit();
			
			// open or close pic show
			final boolean pic = !noPic;
			// Applied to every open WebView at once: turning no-pic on makes pic false, so
			// automatic image loading stops and network images are blocked, and turning it off
			// reverses both. Null slots in the list are skipped.
			for (final WebView webView : BrowserWindows.webViews) {
				if (webView != null) {
					webView.getSettings().setLoadsImagesAutomatically(pic);
					webView.getSettings().setBlockNetworkImage(!pic);
				}
			}
		}
	};
	
	public CompoundButton.OnCheckedChangeListener noStackCheckListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
			// Only stored here; nothing else on this screen reads this flag.
			SettingSwitches.noStackFlag = isChecked ? 1 : 0;
			DLApp.settings.edit().putBoolean("no_stack_preference", isChecked).commit();
		}
	};
	
	public CompoundButton.OnCheckedChangeListener bookmarkOnCheckListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
			SettingSwitches.bookmarkOnFlag = isChecked ? 1 : 0;
			DLApp.settings.edit().putBoolean("book_on_preference", isChecked).commit();
		}
	};
	
	public CompoundButton.OnCheckedChangeListener screenOnCheckListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
			SettingSwitches.screenOnFlag = isChecked ? 1 : 0;
			DLApp.settings.edit().putBoolean("screen_on_preference", isChecked).commit();
			
            if (isChecked) {
            	// The flag goes on the main browser activity's window, not this one, so the screen
            	// stays on while browsing.
            	BrowserState.mainActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
            	BrowserState.mainActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.setting);
		
		// initView runs before the dialogs and flipper are assigned, which works because they are
		// used only inside click and key handlers.
		initView();
		
		settingsFlipper = (ViewFlipper) findViewById(R.id.settingsFlipper);
		
		final BookmarkExportClickListener bookmarkExportListener = new BookmarkExportClickListener(SettingActivity.this);
		final ClearCookiesListener clearCookiesListener = new ClearCookiesListener(SettingActivity.this);
		final ImportBookmarksListener importBookmarksListener = new ImportBookmarksListener(SettingActivity.this);
		final StartPageResetListener startPageResetListener = new StartPageResetListener(SettingActivity.this);
		exportBookmarkDialog = AppHelper.createDialog(SettingActivity.this, "导出书签", "导出到SD卡ydBrowser目录？", bookmarkExportListener);
		clearCookieDialog = AppHelper.createDialog(SettingActivity.this, "清空Cookie", "该操作将使得很多网站需要重新登录，比如微博空间等社交站点！", clearCookiesListener);
		importBookmarkDialog = AppHelper.createDialog(SettingActivity.this, "导入书签", "导入曾经备份到SD卡上的书签？", importBookmarksListener);
		startPageDialog = AppHelper.createDialog(SettingActivity.this, "起始页设置", "恢复起始页上所有被删除的图标？", startPageResetListener);
		
        backButton = (ImageButton) findViewById(R.id.back_button01);
        backButton.setOnClickListener(new SettingBackListener(SettingActivity.this));
	}

	private void initView() {
		final boolean isNoPic = SettingSwitches.isNoPic();
		final CheckBox noPicCheck = (CheckBox) findViewById(R.id.no_pic_checkbox);
		// Each box is set from SettingSwitches before its listener is attached, so restoring the
		// saved state does not write the preference back or touch the WebViews.
		noPicCheck.setChecked(isNoPic);
		noPicCheck.setOnCheckedChangeListener(noPicCheckListener);
		final ViewGroup noPicView = (ViewGroup) findViewById(R.id.not_loading_pic_view);
		// The row stores its CheckBox as its tag for checkBoxToggleListener.
		noPicView.setTag(noPicCheck);
		noPicView.setOnClickListener(checkBoxToggleListener);
		
		final boolean isNoStack = SettingSwitches.isNoStack();
		final CheckBox noStackCheck = (CheckBox) findViewById(R.id.no_new_page_overlapped);
		noStackCheck.setChecked(isNoStack);
		noStackCheck.setOnCheckedChangeListener(noStackCheckListener);
		final ViewGroup noStackView = (ViewGroup) findViewById(R.id.not_overlapped_new_page_view);
		noStackView.setTag(noStackCheck);
		noStackView.setOnClickListener(checkBoxToggleListener);
		
		final boolean isBookmarkOn = SettingSwitches.isBookmarkOn();
		final CheckBox bookmarkOnCheck = (CheckBox) findViewById(R.id.nav_bookmark_checkbox);
		bookmarkOnCheck.setChecked(isBookmarkOn);
		bookmarkOnCheck.setOnCheckedChangeListener(bookmarkOnCheckListener);
		final ViewGroup bookmarkOnView = (ViewGroup) findViewById(R.id.show_nav_toolbar_view);
		bookmarkOnView.setTag(bookmarkOnCheck);
		bookmarkOnView.setOnClickListener(checkBoxToggleListener);
		
		final boolean isScreenOn = SettingSwitches.isScreenOn();
		final CheckBox screenOnCheck = (CheckBox) findViewById(R.id.keep_screen_on_checkbox);            		    		    
		screenOnCheck.setChecked(isScreenOn);
		screenOnCheck.setOnCheckedChangeListener(screenOnCheckListener);
		final ViewGroup screenOnView = (ViewGroup) findViewById(R.id.keep_screen_on_view);
		screenOnView.setTag(screenOnCheck);
		screenOnView.setOnClickListener(checkBoxToggleListener);
		
		// The action rows below share menuClickListener, which tells them apart by view id.
		final ViewGroup clearCacheView = (ViewGroup) findViewById(R.id.clear_page_cache_btn);
		clearCacheView.setOnClickListener(menuClickListener);
		
		final ViewGroup clearBrowseHistoryView = (ViewGroup) findViewById(R.id.clear_browse_history_btn);
		clearBrowseHistoryView.setOnClickListener(menuClickListener);
		
		final ViewGroup clearCookiesView = (ViewGroup) findViewById(R.id.clear_cookies_btn);
		clearCookiesView.setOnClickListener(menuClickListener);
		
		final ViewGroup permissionSetView = (ViewGroup) findViewById(R.id.permission_set_btn);
		permissionSetView.setOnClickListener(menuClickListener);
		
		final ViewGroup backToBrowseView = (ViewGroup) findViewById(R.id.back_to_browse_btn);
		backToBrowseView.setOnClickListener(menuClickListener);
		
		final ViewGroup exportBookmarkView = (ViewGroup) findViewById(R.id.export_bookmark_btn);
		exportBookmarkView.setOnClickListener(exportBookmarkListener);
		
		final ViewGroup importBookmarkView = (ViewGroup) findViewById(R.id.import_bookmark_btn);
		importBookmarkView.setOnClickListener(importBookmarkListener);
		
		final ViewGroup clearStartpageView = (ViewGroup) findViewById(R.id.clear_startpage_btn);
		clearStartpageView.setOnClickListener(menuClickListener);
		
		final ViewGroup startpageView = (ViewGroup) findViewById(R.id.start_page_btn);
		startpageView.setOnClickListener(openSiteListener);
		
		final ViewGroup permissionView = (ViewGroup) findViewById(R.id.local_permission);
		permissionView.setOnClickListener(permissionListener);
		
		final ViewGroup privacyView = (ViewGroup) findViewById(R.id.privacy_policy);
		privacyView.setOnClickListener(privacyListener);
	}
	
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back returns from any other child to child 0, and closes the activity only when
			// child 0 is already shown. Returning true consumes the key either way, while other
			// keys go to the default handling.
			if (settingsFlipper.getDisplayedChild() == 0) {
				finish();
			} else {
				settingsFlipper.setDisplayedChild(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
