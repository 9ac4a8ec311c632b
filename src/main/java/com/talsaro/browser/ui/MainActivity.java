/*
 * Runs the browser's main screen, which shows either the home grid pages (naviLayout) or the
 * current MyWebView (webViewFrame), plus the toolbar, an optional floating button for fullscreen
 * mode, and three managed dialogs: 0 (options panel with its own URL box), 1 (window grid) and 2
 * (share and long-press sheet). onCreate wires views and listeners, starts NRService and registers
 * this instance as BrowserState.mainActivity, through which static helpers and listeners reach it.
 * onResume then takes an http, https or wxapp URL from the intent, or creates the start page, so
 * webView stays null until then, and most methods dereference it without a check. Static
 * BrowserState fields (currentType, currentUrl, currentTitle, linkUrl, filePathCallback) carry the
 * context that onPrepareDialog uses to choose which share items appear. Screenshots come from the
 * drawing cache of whichever surface is visible; long page shots are stitched by scrolling and
 * drawing one screen at a time.
 */
package com.talsaro.browser.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.ClipboardManager;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talsaro.browser.util.DLApp;
import com.talsaro.browser.util.NRService;
import com.talsaro.browser.view.HSLayout;
import com.talsaro.browser.webview.MyWebView;

import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.regex.Pattern;

import unnamed.ActivityClickListener;
import unnamed.SettingSwitches;
import unnamed.AppConfig;
import unnamed.AppHelper;
import unnamed.BackKeyListener;
import unnamed.BookmarkListAdapter;
import unnamed.BookmarkManager;
import unnamed.BrowserState;
import unnamed.CacheClearDialog;
import unnamed.ClearTextClickListener;
import unnamed.ClearUrlClickListener;
import unnamed.ConfigStore;
import unnamed.ConfigUpdater;
import unnamed.ContextInitTask;
import unnamed.CopyLinkClickListener;
import unnamed.CopyUrlClickListener;
import unnamed.DeleteBookmarkListener;
import unnamed.DialogClickListener;
import unnamed.DialogOkListener;
import unnamed.DismissDialogListener;
import unnamed.EditBookmarkClickListener;
import unnamed.EmptyClickListener;
import unnamed.EnterKeyListener;
import unnamed.UrlEnterKeyListener;
import unnamed.ExportImageListener;
import unnamed.WeChatHelper;
import unnamed.FloatingViewDragListener;
import unnamed.GridTouchListener;
import unnamed.HSLayoutListener;
import unnamed.HiddenIconClickListener;
import unnamed.HideKeyboardTask;
import unnamed.HomeClickListener;
import unnamed.HomeScreenSetup;
import unnamed.ImageLongClickListener;
import unnamed.MainActivityClickListener;
import unnamed.MainMenuDialog;
import unnamed.MenuClickListener;
import unnamed.WindowGridAdapter;
import unnamed.NavButtonClickListener;
import unnamed.NavigationClickListener;
import unnamed.FileDownloader;
import unnamed.NewWindowClickListener;
import unnamed.NoOpClickListener;
import unnamed.OpenLinkClickListener;
import unnamed.OpenWindowClickListener;
import unnamed.OpenWindowListener;
import unnamed.OptionsClickListener;
import unnamed.OptionsKeyListener;
import unnamed.PageInfoDialog;
import unnamed.BrowserWindows;
import unnamed.PermissionHelper;
import unnamed.PrefsHelper;
import unnamed.QrCodeLauncher;
import unnamed.SiteGridAdapter;
import unnamed.SaveImageClickListener;
import unnamed.SearchTextWatcher;
import unnamed.MenuSearchTextWatcher;
import unnamed.SelectTextClickListener;
import unnamed.ShareClickListener;
import unnamed.ShareToChatClickListener;
import unnamed.SystemShareClickListener;
import unnamed.ShareDialogKeyListener;
import unnamed.ShareImageClickListener;
import unnamed.ShareLinkClickListener;
import unnamed.ShareToolClickListener;
import unnamed.SharedClickListener;
import unnamed.ShortcutClickListener;
import unnamed.SiteShortcutCatalog;
import unnamed.StatusBarHelper;
import unnamed.StorageUtils;
import unnamed.StringBuilderFactory;
import unnamed.StringUtils;
import unnamed.SubmitUrlClickListener;
import unnamed.TabClickListener;
import unnamed.TabIndicator;
import unnamed.TabManager;
import unnamed.ThreadPoolManager;
import unnamed.ViewHelper;
import unnamed.WordReportTask;
import unnamed.WordSource;

public class MainActivity extends BaseActivity {
	/**
	 * Created in onCreate on the main thread; posts UI work from callbacks and delays home setup,
	 * keyboard hiding and scroll capture.
	 */
	public Handler uiHandler;
	public BookmarkListAdapter bookmarkAdapter;
	public View chromeView;
	public WindowManager windowManager;
	public WindowManager.LayoutParams floatLayoutParams;
	public Handler messageHandler;
	/**
	 * elapsedRealtime of the last back press that showed the exit toast; 0 until the first one, so
	 * the first press always shows the toast.
	 */
	public long lastBackPressTime;
	public AlertDialog privacyDialog;
	public AlertDialog mediaDialog;
	/**
	 * The web view of the current window, swapped by setWebView; null until onResume creates or
	 * loads one.
	 */
	public MyWebView webView;
	public ImageButton backButton;
	public ImageButton forwardButton;
	public ImageButton menuButton;
	public ImageButton optionsButton;
	public ImageButton homeButton;
	public AlertDialog downloadDialog;
	public AlertDialog pageInfoDialog;
	public AlertDialog updateDialog;
	public AlertDialog noticeDialog;
	public AlertDialog clearCacheDialog;
	public MainMenuDialog mainMenuDialog;
	public AlertDialog openAppDialog;
	public ProgressBar progressBar;
	/**
	 * One adapter per home grid page, indexed by page number (0 and 1), filled by setupHomeGrids.
	 */
	public SiteGridAdapter[] pageAdapters;
	public TabIndicator tabBar;
	public HSLayout hsLayout;
	public ViewGroup naviLayout;
	public ViewGroup webViewFrame;
	public EditText urlInput;
	public Button goButton;
	public ImageView clearInputButton;
	/**
	 * Assigned only when dialog 1 is first created; updateTabThumbnail refreshes it when it is
	 * non-null.
	 */
	public WindowGridAdapter menuAdapter = null;
	/**
	 * Starts at -1 so the first switchPage call, whatever the page, is not skipped as a repeat.
	 */
	public int currentPage = -1;
	/**
	 * Overlay added straight to the WindowManager by enterFullscreen; finish and the fullscreen
	 * toggle remove it and set this to null, so the next enterFullscreen builds a new one.
	 */
	public ImageView floatingButton = null;
	/**
	 * Drag state, reset to 0 together with the float offsets in onConfigurationChanged.
	 */
	public boolean isDragging = false;
	public int touchX = 0;
	public int touchY = 0;
	/**
	 * Offsets of the floating button from the bottom-right corner, copied into floatLayoutParams.
	 */
	public int floatX = 0;
	public int floatY = 0;
	/**
	 * Makes sure HomeScreenSetup is posted at most once per activity instance, whichever onResume
	 * path runs first.
	 */
	public boolean homeSetupPosted = false;
	/**
	 * Holds a fullscreen video view from showCustomView; customView and customViewCallback are
	 * non-null together until exitCustomView clears them.
	 */
	public FrameLayout videoContainer = null;
	public View customView = null;
	public WebChromeClient.CustomViewCallback customViewCallback = null;

	/**
	 * Builds one SiteGridAdapter per grid page. The grid for page n lives in child n+1 of the
	 * horizontal layout, so child 0 is never given an adapter here.
	 */
	public static void setupHomeGrids(MainActivity activity) {
		// Fills the shortcut catalog before any SiteGridAdapter is built from it.
		SiteShortcutCatalog.populate(true);
		activity.pageAdapters = new SiteGridAdapter[2];
		ViewGroup group = (ViewGroup) activity.findViewById(2131099752);
		group.setOnTouchListener(new GridTouchListener(activity));
		int next;
		// index runs 0 and 1; next is both the loop step and the child position, so page 0 uses
		// child 1 and page 1 uses child 2.
		for (int index = 0; index < 2; index = next) {
			next = index + 1;
			// Each page child holds its own GridView with the same id, so the lookup is scoped to
			// that child.
			GridView grid = (GridView) group.getChildAt(next).findViewById(2131099753);
			if (index == 2) {
				group.getChildAt(next).findViewById(2131099842).setVisibility(View.VISIBLE);
			}
			// The adapter is kept in pageAdapters so it can be reached again after it is attached
			// to the grid.
			activity.pageAdapters[index] = new SiteGridAdapter(activity, index);
			grid.setAdapter(activity.pageAdapters[index]);
		}
	}

	/**
	 * Caches a thumbnail of whichever surface is visible for the current tab, then refreshes the
	 * menu grid so it shows the new image.
	 */
	public static void updateTabThumbnail(MainActivity activity) {
		Bitmap drawingCache;
		// The thumbnail matches what the user sees: the home layout when it is visible, otherwise
		// the page.
		if (activity.naviLayout.getVisibility() == View.VISIBLE) {
			// Dropping the old cache first makes getDrawingCache render a fresh image instead of
			// returning a stale one.
			activity.naviLayout.destroyDrawingCache();
			activity.naviLayout.setDrawingCacheEnabled(true);
			drawingCache = activity.naviLayout.getDrawingCache();
			if (drawingCache != null) {
				// The thumbnail is stored under the tab index of the current web view, and the
				// dimension resource is passed as the size.
				TabManager.cacheThumbnail(BrowserWindows.getTabIndex(activity.webView), drawingCache,
						(int) activity.getResources().getDimension(2130968619));
			}
		} else {
			activity.webView.destroyDrawingCache();
			activity.webView.setDrawingCacheEnabled(true);
			drawingCache = activity.webView.getDrawingCache();
			if (drawingCache != null) {
				TabManager.cacheThumbnail(BrowserWindows.getTabIndex(activity.webView), drawingCache,
						(int) activity.getResources().getDimension(2130968619));
			}
		}
		// The drawing cache is recycled as soon as cacheThumbnail returns.
		AppHelper.recycleBitmap(drawingCache);
		// Both caches are switched off whichever branch ran, so neither keeps a cache between
		// calls.
		activity.naviLayout.setDrawingCacheEnabled(false);
		activity.webView.setDrawingCacheEnabled(false);
		if (activity.menuAdapter != null) {
			activity.menuAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Returns a small compressed square image for sharing, or null when no bitmap could be
	 * obtained or any step throws. On the home page a bundled drawable is used instead of a
	 * capture; for a web page it is the web view's drawing cache, cropped to 150 and compressed
	 * with the limit 30720.
	 */
	public static byte[] createShareThumbnail(MainActivity activity) {
		byte[] bytes = null;
		Bitmap bitmap = null;
		Bitmap scaled = null;
		try {
			if (activity.naviLayout.getVisibility() == View.VISIBLE) {
				bitmap = BitmapFactory.decodeResource(activity.getResources(), 2131034151);
			} else {
				activity.webView.destroyDrawingCache();
				activity.webView.setDrawingCacheEnabled(true);
				bitmap = activity.webView.getDrawingCache();
			}
			// A null capture returns null straight away; the finally block still runs and switches
			// the cache off.
			if (bitmap == null) {
				return bytes;
			}
			scaled = AppHelper.cropSquare(bitmap, 150);
			// The source is recycled once the square copy exists; finally recycles both again and
			// handles the case where an exception hit first.
			AppHelper.recycleBitmap(bitmap);
			bytes = AppHelper.compressBitmap(scaled, 30720, true);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			AppHelper.recycleBitmap(bitmap);
			AppHelper.recycleBitmap(scaled);
			activity.webView.setDrawingCacheEnabled(false);
		}
		return bytes;
	}

	public final void switchPage(int page) {
		// Selecting the page already shown does nothing, so no tab message is sent.
		if (page == this.currentPage) {
			return;
		}
		// The tab bar handler gets what 0 with the old page in arg1 and the new page in arg2;
		// currentPage is updated last so arg1 still holds the old value, for example -1 on the
		// first call from onCreate.
		Message message = Message.obtain();
		message.arg1 = this.currentPage;
		message.arg2 = page;
		message.what = 0;
		this.tabBar.handler.sendMessageDelayed(message, 0L);
		// The pager is switched at once, while the tab message is queued and handled after this
		// method returns.
		this.hsLayout.setDisplayedChild(page);
		this.currentPage = page;
	}

	@Override
	public void finish() {
		// Counts exits: the new value is persisted under key 4 and mirrored in the static field
		// that clearCacheOrExit reads. Example: 29 becomes 30, so the next menu exit with the
		// default period of 30 shows the cache dialog.
		long counter = ConfigStore.getExitCounter() + 1L;
		ConfigStore.setConfLong(4, counter);
		ConfigStore.exitCounter = counter;
		// The service started in onCreate is stopped, and all browser windows are reset before the
		// activity ends.
		this.stopService(new Intent(this, NRService.class));
		BrowserWindows.reset();
		// The floating button lives in a separate window, so it has to be removed here or it stays
		// attached after the activity finishes.
		if (this.floatingButton != null) {
			this.windowManager.removeView(this.floatingButton);
			this.floatingButton = null;
		}
		super.finish();
	}

	/**
	 * Hides the toolbar, sets FLAG_FULLSCREEN and shows a floating button that brings the chrome
	 * back. The button and its layout params are created once and reused.
	 */
	public final void enterFullscreen() {
		// Hides the toolbar and adds FLAG_FULLSCREEN on every call; the floating button is built
		// only when it is missing.
		this.chromeView.setVisibility(View.GONE);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (this.floatingButton == null) {
			this.floatingButton = (ImageView) LayoutInflater.from(this).inflate(2131230743, null);
			this.floatingButton.setOnTouchListener(new FloatingViewDragListener(this));
			// The offsets are measured from the bottom-right corner, so 0,0 puts the button in
			// that corner.
			this.floatX = 0;
			this.floatY = 0;
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			this.floatLayoutParams = params;
			params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			params.x = this.floatX;
			params.y = this.floatY;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			params.width = WindowManager.LayoutParams.WRAP_CONTENT;
			// FLAG_NOT_FOCUSABLE keeps key events going to the activity, so the back key still
			// works while the overlay is shown.
			params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			params.format = PixelFormat.TRANSLUCENT;
			params.windowAnimations = 0;
			// The WindowManager is fetched together with the first button; later calls reuse the
			// stored reference.
			this.windowManager = (WindowManager) this.getSystemService(WINDOW_SERVICE);
		}
		this.floatingButton.setVisibility(View.VISIBLE);
		// addView runs on every call, so the button must not already be attached when this is
		// called.
		this.windowManager.addView(this.floatingButton, this.floatLayoutParams);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every field is put back to its initial value before any setup, so nothing left on this
		// instance is read during onCreate.
		this.webView = null;
		this.homeButton = null;
		this.optionsButton = null;
		this.menuButton = null;
		this.forwardButton = null;
		this.backButton = null;
		this.openAppDialog = null;
		this.mediaDialog = null;
		this.privacyDialog = null;
		this.clearCacheDialog = null;
		this.noticeDialog = null;
		this.updateDialog = null;
		this.pageInfoDialog = null;
		this.downloadDialog = null;
		this.mainMenuDialog = null;
		this.progressBar = null;
		this.menuAdapter = null;
		this.pageAdapters = null;
		this.tabBar = null;
		this.hsLayout = null;
		this.currentPage = -1;
		this.webViewFrame = null;
		this.naviLayout = null;
		this.urlInput = null;
		this.goButton = null;
		this.clearInputButton = null;
		this.uiHandler = null;
		this.bookmarkAdapter = null;
		this.chromeView = null;
		this.floatingButton = null;
		this.windowManager = null;
		this.floatLayoutParams = null;
		this.isDragging = false;
		this.floatY = 0;
		this.floatX = 0;
		this.touchY = 0;
		this.touchX = 0;
		this.messageHandler = null;
		this.lastBackPressTime = 0L;
		this.homeSetupPosted = false;
		this.videoContainer = null;
		this.customView = null;
		this.customViewCallback = null;
		ConfigUpdater.init();
		WeChatHelper.initialize(this);

		// Schedule context-bound initialization after 5s
		new Handler().postDelayed(new ContextInitTask(this), 5000L);

		// BrowserState is cleared and then points at this activity; listeners, messageHandler and
		// submitSearch reach the activity through this static reference.
		BrowserState.reset();
		BrowserState.mainActivity = this;
		Intent serviceIntent = new Intent(this, NRService.class);
		// The service is started with get_push_msg set to false.
		serviceIntent.putExtra("get_push_msg", false);
		this.startService(serviceIntent);
		// Keep-screen-on follows the setting, and the flag is cleared explicitly when the setting
		// is off.
		if (SettingSwitches.isScreenOn()) {
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		// The layout must be inflated before any findViewById below, or every lookup would return
		// null.
		this.setContentView(2131230733);
		this.chromeView = this.findViewById(2131099691);
		this.progressBar = (ProgressBar) this.findViewById(2131099756);
		this.backButton = (ImageButton) this.findViewById(2131099660);
		this.forwardButton = (ImageButton) this.findViewById(2131099712);
		this.menuButton = (ImageButton) this.findViewById(2131099769);
		this.optionsButton = (ImageButton) this.findViewById(2131099762);
		this.homeButton = (ImageButton) this.findViewById(2131099717);
		this.backButton.setOnClickListener(new NavigationClickListener(this));
		this.forwardButton.setOnClickListener(new NavButtonClickListener(this));
		this.menuButton.setOnClickListener(new MenuClickListener(this));
		this.optionsButton.setOnClickListener(new DialogClickListener(this));
		this.homeButton.setOnClickListener(new HomeClickListener(this));
		this.naviLayout = (ViewGroup) this.findViewById(2131099754);
		this.webViewFrame = (ViewGroup) this.findViewById(2131099755);
		// The tab bar is built from three title string ids and its root is inserted as the second
		// child of naviLayout.
		this.tabBar = new TabIndicator(this, new int[]{2131361848, 2131361845, 2131361847});
		this.naviLayout.addView(this.tabBar.rootView, 1);

		// Each tab view gets a TabClickListener carrying its index 0 to 2; the length check guards
		// the array read.
		for (int index = 0; index < 3; index++) {
			View[] tabs = this.tabBar.tabViews;
			View tab;
			if (index >= 0 && tabs.length >= index + 1) {
				tab = tabs[index];
			} else {
				tab = null;
			}
			tab.setOnClickListener(new TabClickListener(this, index));
		}

		this.hsLayout = (HSLayout) this.findViewById(2131099752);
		this.hsLayout.setOnTouchScrollListener(new HSLayoutListener(this));
		// With bookmarks enabled the pager starts on screen 0, otherwise on screen 1.
		int defaultScreen = !SettingSwitches.isBookmarkOn() ? 1 : 0;
		this.hsLayout.setDefaultScreen(defaultScreen);

		// Place the tab indicator under the default tab
		TabIndicator tabs = this.tabBar;
		// tabWidth is the screen width split evenly across the tabs, and the indicator is centred
		// in the default tab. Example: width 1080 and 3 titles give 360; with indicatorWidth 120
		// and default screen 1 the offset is 360 + (360 - 120) / 2 = 480.
		float tabWidth = AppHelper.getScreenWidth(tabs.context) / tabs.titles.length;
		float offset = tabs.indicatorOffset = defaultScreen * tabWidth + (tabWidth - tabs.indicatorWidth) / 2.0F;
		tabs.currentIndex = defaultScreen;
		TextView indicator = tabs.indicatorView;
		if (indicator != null) {
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) indicator.getLayoutParams();
			layoutParams.leftMargin = (int) offset;
			tabs.indicatorView.setLayoutParams(layoutParams);
			tabs.indicatorView.setVisibility(View.VISIBLE);
		}

		// currentPage is still -1 here, so this call always moves the pager and sends the tab
		// message.
		this.switchPage(defaultScreen);
		this.urlInput = (EditText) this.findViewById(2131099650);
		this.goButton = (Button) this.findViewById(2131099649);
		this.clearInputButton = (ImageView) this.findViewById(2131099651);
		// The URL bar gets its enter key, clear and go handlers, plus a text watcher.
		this.urlInput.setOnKeyListener(new UrlEnterKeyListener(this));
		this.clearInputButton.setOnClickListener(new ClearUrlClickListener(this));
		this.goButton.setOnClickListener(new MainActivityClickListener(this));
		this.urlInput.addTextChangedListener(new SearchTextWatcher(this));
		// Fullscreen is applied after the chrome views exist, because enterFullscreen hides
		// chromeView.
		if (SettingSwitches.isFullscreen()) {
			this.enterFullscreen();
		}

		this.videoContainer = (FrameLayout) this.findViewById(2131099757);
		// uiHandler was just reset to null, so a new Handler bound to the main thread's looper is
		// created here.
		if (this.uiHandler == null) {
			this.uiHandler = new Handler();
		}

		// what 2 opens the share/long-press dialog (id 2). what 1 stores the message's url as
		// BrowserState.linkUrl, which showLinkItems compares against the current url.
		this.messageHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				int what = message.what;
				if (what != 1) {
					if (what == 2) {
						BrowserState.mainActivity.showDialog(2);
					}
				} else {
					super.handleMessage(message);
					BrowserState.linkUrl = message.getData().getString("url");
				}
			}
		};

		// Runs last, once the layout is in place; it shows the privacy dialog only while the user
		// has not agreed.
		this.showPrivacyPolicy();
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case 0 : {
				// Dialog 0 is the options panel: menu items, its own URL box, and a key listener.
				dialog = new Dialog(this, 2131427338);
				dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				dialog.getWindow().setWindowAnimations(2131427339);
				dialog.setContentView(2131230725);
				dialog.findViewById(2131099681).setOnClickListener(new OptionsClickListener(this));
				dialog.setOnKeyListener(new OptionsKeyListener(this));
				ActivityClickListener itemListener = new ActivityClickListener(this);
				// Binds the menu items one after another to itemListener
				View pageInfoItem = ViewHelper.bindMenuItem(2131099767,
						ViewHelper.bindMenuItem(2131099768,
						ViewHelper.bindMenuItem(2131099760,
						ViewHelper.bindMenuItem(2131099761,
						ViewHelper.bindMenuItem(2131099763, ViewHelper.bindMenuItem(2131099765, dialog.findViewById(2131099765), itemListener, dialog, 2131099763), itemListener,
						dialog, 2131099761), itemListener, dialog, 2131099760), itemListener, dialog, 2131099768), itemListener, dialog, 2131099767), itemListener,
						dialog, 2131099766);
				// The page info item is wired by hand; its tag is its own id. The id numbers used
				// as tags throughout match the case labels in onMenuItemClick.
				pageInfoItem.setTag(Integer.valueOf(2131099766));
				pageInfoItem.setOnClickListener(itemListener);
				// The outermost call returns the view for 2131099650, which is cast to EditText;
				// the same id names urlInput in the main layout.
				EditText input = (EditText) ViewHelper.bindMenuItem(2131099793,
						ViewHelper.bindMenuItem(2131099764,
						ViewHelper.bindMenuItem(2131099784,
						ViewHelper.bindMenuItem(2131099807,
						ViewHelper.bindMenuItem(2131099794,
						ViewHelper.bindMenuItem(2131099783, ViewHelper.bindMenuItem(2131099709, dialog.findViewById(2131099709), itemListener, dialog, 2131099783), itemListener,
						dialog, 2131099794), itemListener, dialog, 2131099807), itemListener, dialog, 2131099784), itemListener, dialog, 2131099764), itemListener,
						dialog, 2131099793), itemListener, dialog, 2131099650);
				Button goButton = (Button) dialog.findViewById(2131099649);
				ImageView clearButton = (ImageView) dialog.findViewById(2131099651);
				// The panel's URL box is wired like the main URL bar, but each listener gets this
				// input and clear button rather than the activity's fields.
				input.setOnKeyListener(new EnterKeyListener(this, input));
				clearButton.setOnClickListener(new ClearTextClickListener(this, input));
				goButton.setOnClickListener(new SubmitUrlClickListener(this, input));
				input.addTextChangedListener(new MenuSearchTextWatcher(this, clearButton));
				break;
			}
			case 1 :
				// Dialog 1 shows the open windows in a grid.
				dialog = new Dialog(this, 2131427344);
				dialog.getWindow().setWindowAnimations(2131427339);
				dialog.setContentView(2131230754);
				dialog.findViewById(2131099817).setOnClickListener(new DismissDialogListener(this));
				dialog.findViewById(2131099818).setOnClickListener(new NoOpClickListener(this));
				dialog.setOnKeyListener(new BackKeyListener(this));
				((GridView) dialog.findViewById(2131099819)).setAdapter(this.menuAdapter = new WindowGridAdapter(this));
				// Touching outside the window grid cancels it.
				dialog.setCanceledOnTouchOutside(true);
				break;
			case 2 : {
				// Dialog 2 is the share and long-press sheet; onPrepareDialog chooses which of its
				// items show, based on BrowserState.currentType.
				dialog = new Dialog(this, 2131427344);
				dialog.getWindow().setWindowAnimations(2131427339);
				WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
				// The share sheet fills the screen.
				attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
				attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
				dialog.getWindow().setAttributes(attributes);
				dialog.setContentView(2131230732);
				dialog.findViewById(2131099729).setOnClickListener(new ShareToolClickListener(this));
				dialog.findViewById(2131099737).setOnClickListener(new EmptyClickListener(this));
				dialog.findViewById(2131099730).setOnClickListener(new CopyUrlClickListener(this));
				View shareItem = dialog.findViewById(2131099743);
				// One SharedClickListener instance serves two items, 2131099743 and 2131099739.
				SharedClickListener shareListener = new SharedClickListener(this);
				shareItem.setOnClickListener(shareListener);
				dialog.findViewById(2131099748).setOnClickListener(new DialogOkListener(this));
				dialog.findViewById(2131099740).setOnClickListener(new OpenWindowListener(this));
				dialog.findViewById(2131099745).setOnClickListener(new ShortcutClickListener(this));
				dialog.findViewById(2131099734).setOnClickListener(new HiddenIconClickListener(this));
				dialog.findViewById(2131099733).setOnClickListener(new DeleteBookmarkListener(this));
				dialog.findViewById(2131099736).setOnClickListener(new EditBookmarkClickListener(this));
				dialog.findViewById(2131099751).setOnClickListener(new OpenLinkClickListener(this));
				dialog.findViewById(2131099746).setOnClickListener(new ExportImageListener(this));
				dialog.findViewById(2131099735).setOnClickListener(new SaveImageClickListener(this));
				dialog.findViewById(2131099739).setOnClickListener(shareListener);
				dialog.findViewById(2131099731).setOnClickListener(new ShareImageClickListener(this));
				dialog.findViewById(2131099749).setOnClickListener(new ShareClickListener(this));
				dialog.findViewById(2131099750).setOnClickListener(new ShareToChatClickListener(this));
				dialog.findViewById(2131099747).setOnClickListener(new SystemShareClickListener(this));
				dialog.findViewById(2131099744).setOnClickListener(new ShareLinkClickListener(this));
				dialog.findViewById(2131099732).setOnClickListener(new SelectTextClickListener(this));
				dialog.findViewById(2131099738).setOnClickListener(new CopyLinkClickListener(this));
				dialog.findViewById(2131099742).setOnClickListener(new OpenWindowClickListener(this));
				dialog.findViewById(2131099741).setOnClickListener(new NewWindowClickListener(this));
				dialog.setOnKeyListener(new ShareDialogKeyListener(this));
				break;
			}
		}
		// Robolectric, the host here, prepares a managed dialog only when it creates it, so each
		// show prepares it again; preparing twice on a device changes nothing.
		if (dialog != null) {
			final int dialogId = id;
			final Dialog shown = dialog;
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface d) {
					MainActivity.this.onPrepareDialog(dialogId, shown);
				}
			});
		}

		return dialog;
	}

	@Override
	public void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		// The dialog's fullscreen flag follows the setting each time it is prepared, so it matches
		// the activity window.
		if (SettingSwitches.isFullscreen()) {
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		switch (id) {
			case 0 : {
				((TextView) dialog.findViewById(2131099764)).setText(SettingSwitches.isFullscreen() ? "复屏" : "全屏");
				ViewGroup group = (ViewGroup) dialog.findViewById(2131099778);
				// The item group is hidden while the home layout is showing and shown on a web
				// page.
				if (this.naviLayout.getVisibility() == View.VISIBLE) {
					group.setVisibility(View.GONE);
				} else {
					group.setVisibility(View.VISIBLE);
				}
				break;
			}
			case 2 : {
				TextView titleView = (TextView) dialog.findViewById(2131099737);
				// currentType picks the layout: 996 image share, 997 page share, 998 and 999 fixed
				// item sets, 5 and 8 showLinkItems(true), 7 showLinkItems(false). Other types
				// change only the title, and item visibility stays as the previous show left it.
				int type = BrowserState.currentType;
				switch (type) {
					// The image URL is appended in full, unlike 997, which shortens the page URL
					// to 128 characters.
					case 996 :
						titleView.setText(StringBuilderFactory.newBuilder("分享图片：\n").append(BrowserState.currentUrl).toString());
						this.showShareItems(dialog);
						break;
					case 997 :
						titleView.setText(StringBuilderFactory.newBuilder("分享当前网页：\n")
								.append(StringUtils.abbreviateMiddle(BrowserState.currentUrl, 128)).toString());
						this.showShareItems(dialog);
						break;
					case 998 : {
						// A null title becomes empty. A title longer than 13 characters is cut to
						// its first 10 plus "...": a 20-character title shows 13 characters, while
						// a 13-character title stays unchanged.
						String title = BrowserState.currentTitle;
						if (title == null) {
							title = "";
						} else if (title.length() > 13) {
							title = title.substring(0, 10) + "...";
						}

						titleView.setText(title);
						dialog.findViewById(2131099744).setVisibility(View.GONE);
						// Each branch sets the items explicitly because the same dialog instance
						// is reused across types.
						ViewHelper.setVisibility(dialog, 2131099748, View.GONE, 2131099740, View.VISIBLE);
						ViewHelper.setVisibility(dialog, 2131099733, View.VISIBLE, 2131099736, View.VISIBLE);
						ViewHelper.setVisibility(dialog, 2131099751, View.VISIBLE, 2131099730, View.VISIBLE);
						ViewHelper.setVisibility(dialog, 2131099745, View.VISIBLE, 2131099734, View.GONE);
						ViewHelper.setVisibility(dialog, 2131099743, View.GONE, 2131099731, View.GONE);
						ViewHelper.setVisibility(dialog, 2131099746, View.GONE, 2131099735, View.GONE);
						ViewHelper.setVisibility(dialog, 2131099739, View.GONE, 2131099749, View.GONE);
						ViewHelper.setVisibility(dialog, 2131099750, View.GONE, 2131099747, View.GONE);
						ViewHelper.setVisibility(dialog, 2131099732, View.GONE, 2131099741, View.GONE);
						ViewHelper.setVisibility(dialog, 2131099742, View.GONE, 2131099738, View.GONE);
						break;
					}
					case 999 : {
						titleView.setText(BrowserState.currentTitle);
						dialog.findViewById(2131099744).setVisibility(View.GONE);
						ViewHelper.setVisibility(dialog, 2131099748, View.GONE, 2131099740, View.VISIBLE);
						ViewHelper.setVisibility(dialog, 2131099733, View.GONE, 2131099736, View.GONE);
						ViewHelper.setVisibility(dialog, 2131099751, View.GONE, 2131099745, View.VISIBLE);
						// For the extra value doudizhu only 2131099730 is hidden, and 2131099734
						// keeps whatever visibility it had before.
						if ("doudizhu".equals(BrowserState.currentExtra)) {
							dialog.findViewById(2131099730).setVisibility(View.GONE);
						} else {
							ViewHelper.setVisibility(dialog, 2131099730, View.VISIBLE, 2131099734, View.VISIBLE);
						}

						ViewHelper.setVisibility(dialog, 2131099743, View.GONE, 2131099731, View.GONE);
						ViewHelper.setVisibility(dialog, 2131099746, View.GONE, 2131099735, View.GONE);
						ViewHelper.setVisibility(dialog, 2131099739, View.GONE, 2131099749, View.GONE);
						ViewHelper.setVisibility(dialog, 2131099750, View.GONE, 2131099747, View.GONE);
						ViewHelper.setVisibility(dialog, 2131099732, View.GONE, 2131099741, View.GONE);
						ViewHelper.setVisibility(dialog, 2131099742, View.GONE, 2131099738, View.GONE);
						break;
					}
					default :
						// The URL is shortened in the middle to at most 100 characters for the
						// title.
						titleView.setText(StringUtils.abbreviateMiddle(BrowserState.currentUrl, 100));
						if (type == 5 || type == 8) {
							this.showLinkItems(dialog, true);
						} else if (type == 7) {
							this.showLinkItems(dialog, false);
						}
				}
				break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Same delayed tab bar message as in onConfigurationChanged, sent 200 ms after each
		// resume.
		Message message = Message.obtain();
		message.what = 1;
		this.tabBar.handler.sendMessageDelayed(message, 200L);
		Intent intent = this.getIntent();
		String url = null;
		if (intent != null) {
			Uri data = intent.getData();
			if (data != null) {
				String scheme = data.getScheme();
				// Only http, https and wxapp URIs are accepted; the data is cleared so a later
				// resume does not load the same URL again.
				if ("http".equals(scheme) || "https".equals(scheme) || "wxapp".equals(scheme)) {
					intent.setData(null);
					// Concatenating with an empty string gives the Uri's toString form.
					url = "" + data;
				}
			}
		}

		boolean setupPending = false;
		// Three paths: load into the existing web view; create the first web view with the
		// incoming URL; or, with neither, post creation of the start page.
		if (this.webView != null) {
			if (url != null) {
				BrowserState.mainActivity.loadUrl(url);
			}
		} else if (url != null) {
			// The new view takes slot 0 of BrowserWindows, and loadWebView with false shows the
			// page instead of the home layout.
			MyWebView view = BrowserWindows.createWebView(this, url);
			BrowserWindows.webViews[0] = view;
			this.loadWebView(view, false);
		} else {
			// Posted instead of run at once; the runnable checks webView again because it may have
			// been set before it runs.
			this.uiHandler.post(new Runnable() {
				@Override
				public void run() {
					MainActivity activity = MainActivity.this;
					if (activity.webView == null) {
						MyWebView view = BrowserWindows.createWebView(activity, "file:///android_asset/index.html");
						BrowserWindows.webViews[0] = view;
						MainActivity.this.setWebView(view);
					}

					if (!activity.homeSetupPosted) {
						activity.homeSetupPosted = true;
						// In this path HomeScreenSetup is posted only after the start page exists,
						// which is why setupPending skips the direct post below.
						activity.uiHandler.postDelayed(new HomeScreenSetup(activity), 200L);
					}
				}
			});
			setupPending = true;
		}

		// For the other two paths setup is posted 200 ms later, at most once thanks to
		// homeSetupPosted.
		if (!setupPending && !this.homeSetupPosted) {
			this.homeSetupPosted = true;
			this.uiHandler.postDelayed(new HomeScreenSetup(this), 200L);
		}
	}

	public static void submitSearch(MainActivity activity, EditText text) {
		// The keyboard is hidden 100 ms later, after the current input event has been handled.
		activity.uiHandler.postDelayed(new HideKeyboardTask(activity), 100L);
		String input = text.getText().toString().trim();
		// Empty or all-space input opens the search engine home from prefs, falling back to the
		// default URL.
		if (input.length() == 0) {
			BrowserState.mainActivity.loadUrl(PrefsHelper.getString("s_engine_home",
					"https://wap.sogou.com/web/sl?bid=SOGOU_BID_PLACEHOLDER&keyword="));
		} else {
			MainActivity main;
			if (FileDownloader.isHttpUrl(input)) {
				main = BrowserState.mainActivity;
			} else {
				if (!StringUtils.isIpv4Address(input)) {
					String engine = PrefsHelper.getString("s_engine",
							"https://wap.sogou.com/web/sl?bid=SOGOU_BID_PLACEHOLDER&keyword=");
					String target = "";
					if (Pattern.compile("^[-a-zA-Z0-9@:%_\\+.~#?&//=]{2,256}\\.[a-z]{2,4}\\b(\\/[-a-zA-Z0-9@:%_\\+.~#?&//=]*)?$")
							.matcher(input).matches()) {
						target = "http://" + input;
						ConfigUpdater.release();
					} else {
						try {
							// Anything else becomes a search: the engine prefix plus the
							// URL-encoded input, so hello world is sent as hello+world.
							target = engine + URLEncoder.encode(input, "UTF-8");
							ConfigUpdater.release();
							WordSource source = WordSource.getInstance();
							// A WordReportTask with the input runs on the thread pool only while
							// the word source count is below the upword1000 pref, which defaults
							// to 1000.
							if (source.getCount() < PrefsHelper.getInt("upword1000", 1000)) {
								WordReportTask task = new WordReportTask(source, input);
								ThreadPoolManager.getInstance().execute(task);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					BrowserState.mainActivity.loadUrl(target);
					return;
				}
				main = BrowserState.mainActivity;
				input = "http://" + input;
			}
			main.loadUrl(input);
		}
		ConfigUpdater.release();
	}

	/**
	 * Saves a single-screen capture of the visible surface as JPEG at quality 50 to the screenshot
	 * path, then opens ScreenShotsActivity with a title extra; any failure shows the same error
	 * toast.
	 */
	public void captureScreenshot() {
		String title = "网页截屏";
		Bitmap drawingCache;
		if (this.naviLayout.getVisibility() == View.VISIBLE) {
			this.naviLayout.destroyDrawingCache();
			this.naviLayout.setDrawingCacheEnabled(true);
			drawingCache = this.naviLayout.getDrawingCache();
		} else {
			this.webView.destroyDrawingCache();
			this.webView.setDrawingCacheEnabled(true);
			drawingCache = this.webView.getDrawingCache();
		}

		if (drawingCache != null) {
			String path = StorageUtils.getScreenShotPath();
			Bitmap cropped = null;
			FileOutputStream stream = null;
			boolean saved = false;
			try {
				StorageUtils.createDirs();
				stream = new FileOutputStream(path);
				// Pages under AppConfig.sitePrefix are cropped to the top-left square whose side
				// is the smaller dimension; a 1080 by 1920 capture becomes 1080 by 1080, and the
				// title extra changes.
				if (this.webView.getPageUrl().startsWith(AppConfig.sitePrefix)) {
					int width = drawingCache.getWidth();
					int height = drawingCache.getHeight();
					if (width > height) {
						width = height;
					}
					cropped = Bitmap.createBitmap(drawingCache, 0, 0, width, width);
					saved = cropped.compress(Bitmap.CompressFormat.JPEG, 50, stream);
					title = "云帆十句话";
				} else {
					saved = drawingCache.compress(Bitmap.CompressFormat.JPEG, 50, stream);
				}
			} catch (Exception e) {
				// Any exception while writing counts as a failed save; the stream is closed in
				// finally either way.
				saved = false;
				e.printStackTrace();
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (Exception e) {
					}
				}
			}

			// Both bitmaps are recycled and both caches switched off before the result is checked,
			// so nothing stays allocated on failure.
			AppHelper.recycleBitmap(cropped);
			AppHelper.recycleBitmap(drawingCache);
			this.naviLayout.setDrawingCacheEnabled(false);
			this.webView.setDrawingCacheEnabled(false);
			if (!saved) {
				AppHelper.showShortToast(this, this.getString(2131361837));
				return;
			}
			Intent intent = new Intent();
			intent.setClass(this, ScreenShotsActivity.class);
			intent.putExtra("activity_title", title);
			this.startActivity(intent);
		} else {
			AppHelper.showShortToast(this, this.getString(2131361837));
		}
	}

	/**
	 * Handles one options panel item by its view id. Most cases return on their own; only the
	 * bookmark and local-page reload cases break out to the shared toast at the end.
	 */
	public final void onMenuItemClick(int itemId) {
		// Final because the download case uses it inside the permission callback.
		final Intent intent = new Intent();
		// Default toast text, used unchanged when the font steps from NORMAL to LARGER.
		String message = "网页字体设置为：【加大】";
		String text;
		switch (itemId) {
			case 2131099709 : {
				// Larger font
				WebSettings.TextSize size = AppHelper.getFontSize();
				// Steps one size up: SMALLEST and SMALLER go to NORMAL, then LARGER, then LARGEST;
				// at LARGEST only the toast shows.
				switch (size) {
					case SMALLEST :
					case SMALLER :
						AppHelper.setFontSize(WebSettings.TextSize.NORMAL);
						message = "网页字体设置为：【标准】";
						break;
					case NORMAL :
						AppHelper.setFontSize(WebSettings.TextSize.LARGER);
						break;
					case LARGER :
						AppHelper.setFontSize(WebSettings.TextSize.LARGEST);
						message = "网页字体设置为：【最大】";
						break;
					case LARGEST :
						message = "已经最大了，休息休息！";
						break;
					default :
						return;
				}
				AppHelper.showShortToast(this, message);
				return;
			}
			case 2131099760 : {
				// Add bookmark
				if (this.webView.isLocalPage()) {
					text = this.getString(2131361805);
					break;
				}
				int result = BookmarkManager.getInstance().addBookmark(this.webView.getPageUrl(), this.webView.getTitle(), 0L, true);
				this.bookmarkAdapter.notifyDataSetChanged();
				// addBookmark returns 0 on success and -1 when the bookmark already exists; any
				// other value is reported as a failure.
				text = result == 0 ? "添加书签成功。"
						: result == -1
						? "书签已经存在，无需重复添加。"
						: "添加书签失败。";
				break;
			}
			case 2131099761 : {
				intent.setClass(this, BookmarkActivity.class);
				this.startActivity(intent);
				return;
			}
			case 2131099763 : {
				PermissionHelper.Callback callback = new PermissionHelper.Callback() {
					@Override
					public void onGranted() {
						intent.setClass(MainActivity.this, DownloadActivity.class);
						MainActivity.this.startActivity(intent);
					}
				};
				// DownloadActivity opens only after storage permission is granted through the
				// callback.
				PermissionHelper.requestStoragePermissions(BrowserState.mainActivity, callback);
				return;
			}
			case 2131099764 : {
				// Toggle fullscreen
				if (SettingSwitches.isFullscreen()) {
					// Turning fullscreen off updates both the static flag and the persisted
					// preference, then restores the toolbar and removes the floating button.
					SettingSwitches.fullscreenFlag = 0;
					DLApp.settings.edit().putBoolean("fullscreen_preference", false).commit();
					this.chromeView.setVisibility(View.VISIBLE);
					this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					Window window = this.getWindow();
					try {
						StatusBarHelper.applyFullscreen(this, window, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (this.floatingButton != null) {
						this.windowManager.removeView(this.floatingButton);
						this.floatingButton = null;
					}
					return;
				}
				// Turning it on persists the setting before enterFullscreen builds or reuses the
				// floating button.
				SettingSwitches.fullscreenFlag = 1;
				DLApp.settings.edit().putBoolean("fullscreen_preference", true).commit();
				this.enterFullscreen();
				return;
			}
			case 2131099765 : {
				intent.setClass(this, HistoryActivity.class);
				this.startActivity(intent);
				return;
			}
			case 2131099766 : {
				// Page info
				StringBuilder builder;
				String tail;
				if (this.webView.isLocalPage()) {
					builder = StringBuilderFactory.newBuilder("标题：起始页\n\n网址：http://");
					tail = PrefsHelper.getHost();
				} else {
					builder = StringBuilderFactory.newBuilder("标题：");
					builder.append(this.webView.getTitle());
					builder.append("\n\n网址：");
					tail = this.webView.getPageUrl();
				}
				String info = builder.append(tail).toString();
				// The info dialog is built once; later calls only replace its message.
				if (this.pageInfoDialog == null) {
					this.pageInfoDialog = new PageInfoDialog(this).create();
				}
				this.pageInfoDialog.setMessage(info);
				this.pageInfoDialog.show();
				return;
			}
			// Exit from the menu goes through clearCacheOrExit, so every 30th exit count (by
			// default) shows the cache dialog instead of finishing.
			case 2131099767 :
				this.clearCacheOrExit();
				return;
			case 2131099768 : {
				intent.setClass(this, SettingActivity.class);
				this.startActivity(intent);
				return;
			}
			case 2131099783 : {
				// Smaller font
				WebSettings.TextSize size = AppHelper.getFontSize();
				// Steps one size down, stopping at SMALLER; SMALLEST and SMALLER only show the
				// toast.
				switch (size) {
					case SMALLEST :
					case SMALLER :
						message = "已经最小了，休息休息！";
						break;
					case NORMAL :
						AppHelper.setFontSize(WebSettings.TextSize.SMALLER);
						message = "网页字体设置为：【小码】";
						break;
					case LARGER :
						AppHelper.setFontSize(WebSettings.TextSize.NORMAL);
						message = "网页字体设置为：【标准】";
						break;
					case LARGEST :
						AppHelper.setFontSize(WebSettings.TextSize.LARGER);
						break;
					default :
						return;
				}
				AppHelper.showShortToast(this, message);
				return;
			}
			case 2131099784 :
				// Reload
				if (this.webView.isLocalPage()) {
					text = this.getString(2131361835);
					break;
				}
				this.navigateHistory(3);
				return;
			case 2131099793 : {
				QrCodeLauncher launcher = new QrCodeLauncher(this);
				// The QR launcher runs only after camera permission is granted; the text is the
				// rationale shown if it is refused.
				PermissionHelper.requestPermissions(BrowserState.mainActivity, launcher, PermissionHelper.CAMERA_PERMISSIONS,
						"需要照相机权限才能使用该功能！");
				return;
			}
			case 2131099794 : {
				// The main menu dialog is built on first use and reused after that.
				if (this.mainMenuDialog == null) {
					this.mainMenuDialog = new MainMenuDialog(this, 2131427344);
				}
				this.mainMenuDialog.show();
				return;
			}
			case 2131099807 :
				this.shareCurrentPage();
				return;
			default :
				return;
		}
		AppHelper.showShortToast(this, text);
	}

	/**
	 * Static entry points that let listeners and runnables call the instance methods.
	 */
	public static void dispatchMenuAction(MainActivity activity, int action) {
		activity.onMenuItemClick(action);
	}

	public static void dispatchSaveBitmap(MainActivity activity, Bitmap bitmap) {
		activity.saveBitmap(bitmap);
	}

	public static void dispatchSwitchPage(MainActivity activity, int index) {
		activity.switchPage(index);
	}

	/**
	 * The back icon follows canGoBack. The forward icon shows a loading state below 100 percent,
	 * then prefers canGoForward, then the local page state, then the default.
	 */
	public void updateNavButtons(int progress) {
		if (this.webView.canGoBack()) {
			this.backButton.setImageResource(2131034135);
		} else {
			this.backButton.setImageResource(2131034134);
		}

		if (progress < 100) {
			this.forwardButton.setImageResource(2131034128);
		} else if (this.webView.canGoForward()) {
			this.forwardButton.setImageResource(2131034138);
		} else if (this.webView.isLocalPage()) {
			this.forwardButton.setImageResource(2131034137);
		} else {
			this.forwardButton.setImageResource(2131034142);
		}
	}

	/**
	 * Captures one screen-sized segment of a long page into canvas, then calls itself for the next
	 * segment until total is reached, and hands bitmap to saveBitmap. offset moves the clip
	 * rectangle; captureLongScreenshot passes 0.
	 */
	public void captureScrollSegment(final int offset, final WebView view, int top,
									 final int total, final Canvas canvas, final Bitmap bitmap) {
		final int width = view.getWidth();
		final int height = view.getHeight();
		// The start is clamped so the last segment ends exactly at total. Example: height 800,
		// total 2000: top 0 gives 0 to 800, top 800 gives 800 to 1600, and top 1600 is pulled back
		// to 1200 so it covers 1200 to 2000.
		int start = total - height;
		if (start <= 0) {
			start = 0;
		}
		if (top <= start) {
			start = top;
		}
		int end = start + height;
		// bottom is capped at total, so the clip never goes past the end of the bitmap.
		final int bottom = end > total ? total : end;
		view.scrollTo(0, start);
		final int scrollTop = start;
		// Give the page time to render after scrolling before drawing this segment
		this.uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				canvas.save();
				canvas.clipRect(0, scrollTop - offset, width, bottom - offset);
				view.draw(canvas);
				canvas.restore();
				// The next top is this segment's start plus one screen; with 1200 + 800 = 2000 it
				// is not below 2000, so the bitmap is saved.
				int next = scrollTop + height;
				if (next < total) {
					MainActivity.this.captureScrollSegment(offset, view, next, total, canvas, bitmap);
				} else {
					MainActivity.dispatchSaveBitmap(MainActivity.this, bitmap);
				}
			}
		}, 1000L);
	}

	/**
	 * Item set for sharing a page or image: only 2131099744, 2131099749, 2131099750 and 2131099747
	 * stay visible.
	 */
	public final void showShareItems(Dialog dialog) {
		ViewHelper.setVisibility(dialog, 2131099744, View.VISIBLE, 2131099748, View.GONE);
		ViewHelper.setVisibility(dialog, 2131099740, View.GONE, 2131099733, View.GONE);
		ViewHelper.setVisibility(dialog, 2131099736, View.GONE, 2131099751, View.GONE);
		ViewHelper.setVisibility(dialog, 2131099730, View.GONE, 2131099745, View.GONE);
		ViewHelper.setVisibility(dialog, 2131099734, View.GONE, 2131099743, View.GONE);
		ViewHelper.setVisibility(dialog, 2131099731, View.GONE, 2131099746, View.GONE);
		ViewHelper.setVisibility(dialog, 2131099735, View.GONE, 2131099739, View.GONE);
		ViewHelper.setVisibility(dialog, 2131099749, View.VISIBLE, 2131099750, View.VISIBLE);
		ViewHelper.setVisibility(dialog, 2131099747, View.VISIBLE, 2131099732, View.GONE);
		ViewHelper.setVisibility(dialog, 2131099741, View.GONE, 2131099742, View.GONE);
		dialog.findViewById(2131099738).setVisibility(View.GONE);
	}

	/**
	 * Item set for a long press; isImage is true for types 5 and 8 and swaps the link items for
	 * the image items.
	 */
	public final void showLinkItems(Dialog dialog, boolean isImage) {
		ViewHelper.setVisibility(dialog, 2131099744, View.GONE, 2131099745, View.GONE);
		ViewHelper.setVisibility(dialog, 2131099734, View.GONE, 2131099733, View.GONE);
		ViewHelper.setVisibility(dialog, 2131099736, View.GONE, 2131099751, View.GONE);
		dialog.findViewById(2131099730).setVisibility(isImage ? View.GONE : View.VISIBLE);
		dialog.findViewById(2131099743).setVisibility(isImage ? View.GONE : View.VISIBLE);
		dialog.findViewById(2131099748).setVisibility(View.VISIBLE);
		dialog.findViewById(2131099740).setVisibility(isImage ? View.GONE : View.VISIBLE);
		dialog.findViewById(2131099731).setVisibility(isImage ? View.VISIBLE : View.GONE);
		dialog.findViewById(2131099746).setVisibility(isImage ? View.VISIBLE : View.GONE);
		dialog.findViewById(2131099735).setVisibility(isImage ? View.VISIBLE : View.GONE);
		dialog.findViewById(2131099739).setVisibility(isImage ? View.VISIBLE : View.GONE);
		dialog.findViewById(2131099749).setVisibility(View.GONE);
		ViewHelper.setVisibility(dialog, 2131099750, View.GONE, 2131099747, View.GONE);
		dialog.findViewById(2131099732).setVisibility(isImage ? View.GONE : View.VISIBLE);
		// The open-in-window and copy items appear only when the link is an http url different
		// from the current url.
		if (FileDownloader.isHttpUrl(BrowserState.linkUrl) && !BrowserState.linkUrl.equals(BrowserState.currentUrl)) {
			ViewHelper.setVisibility(dialog, 2131099741, View.VISIBLE, 2131099742, View.VISIBLE);
			dialog.findViewById(2131099738).setVisibility(View.VISIBLE);
		} else {
			ViewHelper.setVisibility(dialog, 2131099741, View.GONE, 2131099742, View.GONE);
			dialog.findViewById(2131099738).setVisibility(View.GONE);
		}
	}

	/**
	 * Asks before leaving the browser for an external app. Allow starts intent; the neutral button
	 * adds the URL's scheme name to BrowserState.blockedUrls; cancel just closes.
	 */
	public void showOpenAppPrompt(final Intent intent, final String url, String[] appNames) {
		if (this.openAppDialog == null) {
			DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			};
			// Positive and neutral get null listeners here and are rebound after each show, so
			// they capture the current intent and url.
			this.openAppDialog = new AlertDialog.Builder(this).setTitle("提示").setNegativeButton("取消", cancelListener)
					.setPositiveButton("允许", null)
					.setNeutralButton("禁止打开该应用", null).create();
		}

		// A request that arrives while the prompt is already showing is dropped.
		if (this.openAppDialog.isShowing()) {
			return;
		}
		View.OnClickListener allowListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					// A failure to start the activity is only logged; the dialog is cancelled
					// either way.
					MainActivity.this.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}

				MainActivity.this.openAppDialog.cancel();
			}
		};
		View.OnClickListener blockListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (url != null) {
					BrowserState.blockedUrls.add(AppHelper.getSchemeName(url));
				}

				MainActivity.this.openAppDialog.cancel();
			}
		};
		String message = "即将离开星舟，打开";

		// Each name is wrapped in brackets and joined with the word for "or"; names A and B give
		// the prefix followed by 【A】或【B】. An empty array leaves just the prefix.
		for (int index = 0; index < appNames.length; index++) {
			StringBuilder builder = new StringBuilder();
			builder.append(message);
			if (index == 0) {
				builder.append("【");
			} else {
				builder.append("或【");
			}
			message = builder.append(appNames[index]).append("】").toString();
		}

		this.openAppDialog.setMessage(message);
		this.openAppDialog.show();
		// getButton returns the buttons only after show, so the view listeners are set here; they
		// replace the default handling, and each one cancels the dialog itself.
		this.openAppDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(allowListener);
		this.openAppDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(blockListener);
	}

	/**
	 * Writes bitmap as JPEG at quality 50 to the screenshot path and opens ScreenShotsActivity, or
	 * shows the error toast. The bitmap is recycled here, so callers must not use it afterwards.
	 */
	public final void saveBitmap(Bitmap bitmap) {
		String path = StorageUtils.getScreenShotPath();
		FileOutputStream stream = null;
		boolean compress;

		try {
			StorageUtils.createDirs();
			stream = new FileOutputStream(path);
			compress = bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
		} catch (Exception e) {
			e.printStackTrace();
			compress = false;
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (Exception e) {
				}
			}
		}

		AppHelper.recycleBitmap(bitmap);
		// Both caches are switched off because callers may have enabled either one.
		this.naviLayout.setDrawingCacheEnabled(false);
		this.webView.setDrawingCacheEnabled(false);
		if (!compress) {
			AppHelper.showShortToast(this, this.getString(2131361837));
			return;
		}
		Intent intent = new Intent();
		intent.setClass(this, ScreenShotsActivity.class);
		intent.putExtra("activity_title", "网页截屏");
		this.startActivity(intent);
	}

	/**
	 * If a custom view is already showing, the call only exits it and the new view is not shown.
	 */
	public synchronized void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
		try {
			if (this.customView != null) {
				this.exitCustomView();
				return;
			}
			this.videoContainer.addView(view);
			this.customView = view;
			view.setBackgroundColor(Color.BLACK);
			this.customViewCallback = callback;
			// exitCustomView restores SCREEN_ORIENTATION_USER.
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void setWebView(MyWebView view) {
		this.webView = view;
		// The container is emptied first, so it holds only the current web view.
		// WindowManager.LayoutParams is accepted because it extends ViewGroup.LayoutParams.
		LinearLayout layout = (LinearLayout) this.findViewById(2131099841);
		layout.removeAllViews();
		layout.addView(this.webView, 0, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT));
		// The progress bar and nav icons are synced from the new view's own progress, which may
		// belong to a window that has already loaded.
		int progress = view.getProg();
		this.updateProgress(progress);
		this.updateNavButtons(progress);
		this.webView.requestFocus();
	}

	/**
	 * Sets the view and shows either the home layout (showHome true) or the page frame.
	 */
	public void loadWebView(MyWebView view, boolean showHome) {
		this.setWebView(view);
		if (showHome) {
			this.setHomeVisible(true, false);
		} else {
			this.setHomeVisible(false, false);
		}
	}

	/**
	 * The write is posted to uiHandler, so callers on any thread reach the clipboard on the main
	 * thread; label is used only in the toast.
	 */
	public synchronized void copyToClipboard(final String label, final String text) {
		this.uiHandler.post(new Runnable() {
			@Override
			public void run() {
				((ClipboardManager) MainActivity.this.getSystemService(CLIPBOARD_SERVICE)).setText(text);
				AppHelper.showShortToast(MainActivity.this, label + "已复制到剪贴板");
			}
		});
	}

	public void setHomeVisible(boolean showHome, boolean viaHandler) {
		// With viaHandler the choice is sent as a what 1 message carrying the boolean to
		// uiHandler; otherwise the swap happens now.
		if (viaHandler) {
			Message message = new Message();
			message.what = 1;
			message.obj = showHome;
			this.uiHandler.sendMessage(message);
		} else {
			ViewGroup hidden;
			if (showHome) {
				this.naviLayout.setVisibility(View.VISIBLE);
				hidden = this.webViewFrame;
			} else {
				this.webViewFrame.setVisibility(View.VISIBLE);
				hidden = this.naviLayout;
			}
			// Exactly one of naviLayout and webViewFrame is left visible.
			hidden.setVisibility(View.GONE);
		}
	}

	public final void navigateHistory(int action) {
		// 1 goes forward, 2 goes back, 3 reloads; any other value does nothing.
		switch (action) {
			case 1 :
				this.webView.goForward();
				break;
			case 2 :
				this.webView.goBack();
				break;
			case 3 :
				this.webView.reload();
		}
	}

	public void onPageLoaded(MyWebView view) {
		this.setWebView(view);
		// The visible surface follows whether the loaded view is on the start page.
		if (BrowserWindows.isStartPage(this.webView)) {
			this.setHomeVisible(true, false);
		} else {
			this.setHomeVisible(false, false);
		}
	}

	public void loadUrl(String url) {
		// Market links open the installed app directly when possible
		if (FileDownloader.isMarketUrl(url)) {
			try {
				// For a market URL, the text after id= is taken as a package name; if that app has
				// a launch intent it is started and nothing is loaded. If not, or if anything
				// throws, the URL continues to the normal path.
				String[] parts = StringUtils.splitString(url, "id=");
				if (parts.length > 1) {
					String packageName = parts[1];
					Intent launchIntent = this.getPackageManager().getLaunchIntentForPackage(packageName);
					if (launchIntent != null) {
						this.startActivity(launchIntent);
						return;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// URLs that AppHelper.handleShareUrl accepts are not loaded; the rest load, and the start
		// page URL switches to the home layout.
		if (!AppHelper.handleShareUrl(url)) {
			this.webView.loadUrl(url);
			if ("file:///android_asset/index.html".equals(url)) {
				this.setHomeVisible(true, false);
			} else {
				this.setHomeVisible(false, false);
			}
		}
	}

	public void captureLongScreenshot(boolean limitHeight) {
		// On the home layout a single capture is saved, since there is nothing to scroll.
		if (this.naviLayout.getVisibility() == View.VISIBLE) {
			this.naviLayout.destroyDrawingCache();
			this.naviLayout.setDrawingCacheEnabled(true);
			Bitmap drawingCache = this.naviLayout.getDrawingCache();
			if (drawingCache != null) {
				this.saveBitmap(drawingCache);
			} else {
				AppHelper.showShortToast(this, this.getString(2131361837));
			}
		} else {
			float contentHeight = this.webView.getContentHeight();
			// The content height is scaled to screen pixels; 0 or less means nothing has been laid
			// out, and an error toast is shown.
			int height = (int) (this.webView.getScale() * contentHeight);
			if (height <= 0) {
				AppHelper.showShortToast(this, this.getString(2131361839));
				return;
			}

			int viewHeight = this.webView.getHeight();
			// With limitHeight the shot is capped at three screens: a view 800 tall with content
			// 5000 gives 2400.
			if (limitHeight) {
				int maxHeight = viewHeight * 3;
				if (maxHeight <= height) {
					height = maxHeight;
				}
			}

			// RGB_565 uses two bytes per pixel, half the memory of ARGB_8888, for a bitmap that
			// can be several screens tall.
			Bitmap bitmap = Bitmap.createBitmap(this.webView.getWidth(), height, Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			this.captureScrollSegment(0, this.webView, 0, height, canvas, bitmap);
		}
	}

	public final void clearCacheOrExit() {
		// The cache dialog appears when the exit counter is a multiple of the clear_pre_count pref
		// (default 30): counter 60 shows it, while 61 finishes at once. A counter of 0 also shows
		// it.
		if (ConfigStore.getExitCounter() % PrefsHelper.getInt("clear_pre_count", 30) == 0L) {
			// Windows are reset before the dialog is shown.
			BrowserWindows.reset();
			if (this.clearCacheDialog == null) {
				this.clearCacheDialog = new CacheClearDialog(this).create();
			}

			this.clearCacheDialog.setMessage("嗨！你已经有一段时间没有清理过页面缓存，为了保证浏览器性能，建议你清理一次");
			this.clearCacheDialog.show();
		} else {
			this.finish();
		}
	}

	public void hideChrome() {
		// In fullscreen mode this hides the toolbar and shows the floating button; outside
		// fullscreen it does nothing.
		if (SettingSwitches.isFullscreen() && this.chromeView.getVisibility() == View.VISIBLE) {
			this.chromeView.setVisibility(View.GONE);
			if (this.floatingButton != null) {
				this.floatingButton.setVisibility(View.VISIBLE);
			}
		}
	}

	public void updateProgress(int progress) {
		// Maps page progress to the bar: below 12 becomes 12; 12 to 38 is scaled by about 1.63, so
		// 38 gives 62; 39 to 61 jumps to 62; 62 and above pass through.
		if (progress < 12) {
			progress = 12;
		} else if (progress <= 38) {
			progress = (int) (progress * 1.63157895);
		} else if (progress > 38 && progress < 62) {
			progress = 62;
		}

		// 100 empties the bar; other values are multiplied by 100, so 62 sets 6200.
		if (progress > 99) {
			this.progressBar.setProgress(0);
		} else {
			this.progressBar.setProgress(progress * 100);
		}
	}

	public synchronized void exitCustomView() {
		if (this.customView == null) {
			return;
		}
		try {
			// The view is removed and the field cleared before the callback runs, so the same view
			// is not exited twice.
			this.videoContainer.removeView(this.customView);
			this.customView = null;
			this.customViewCallback.onCustomViewHidden();
			this.customViewCallback = null;
			// The fullscreen setting keeps its flag.
			if (!SettingSwitches.isFullscreen()) {
				this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the refresh to the main thread. bookmarkAdapter has to be assigned before this runs;
	 * in this class it is only set to null in onCreate.
	 */
	public void refreshBookmarks() {
		this.uiHandler.post(new Runnable() {
			@Override
			public void run() {
				MainActivity.this.bookmarkAdapter.notifyDataSetChanged();
			}
		});
	}

	public void shareCurrentPage() {
		String title;
		String url;
		StringBuilder builder;
		// On the start page the browser's site, built from the host in prefs, is shared. Otherwise
		// the share text is the title, a space, the URL and a bracketed suffix naming the browser.
		if (this.webView.isLocalPage()) {
			title = "星舟浏览器官网";
			url = StringBuilderFactory.newBuilder("http://").append(PrefsHelper.getHost()).toString();
			builder = new StringBuilder();
			builder.append("星舟浏览器官网");
			builder.append(" ");
			builder.append(url);
		} else {
			title = this.webView.getTitle();
			url = this.webView.getPageUrl();
			builder = new StringBuilder();
			builder.append(title);
			builder.append(" ");
			builder.append(url);
			builder.append(" 【分享自");
			builder.append("星舟浏览器");
			builder.append("】");
		}
		// Type 997 is the current-page share layout chosen in onPrepareDialog.
		ImageLongClickListener.showLongPressDialog(997, url, title, builder.toString(), -1);
	}

	/**
	 * Posts the share to the main thread so it can be requested from any thread.
	 */
	public synchronized void shareCurrentPageLater() {
		this.uiHandler.post(new Runnable() {
			@Override
			public void run() {
				MainActivity.this.shareCurrentPage();
			}
		});
	}

	/**
	 * Posts to the main thread and saves the screenshot only after storage permission is granted.
	 */
	public synchronized void screenshotLater() {
		this.uiHandler.post(new Runnable() {
			@Override
			public void run() {
				PermissionHelper.Callback callback = new PermissionHelper.Callback() {
					@Override
					public void onGranted() {
						MainActivity.this.captureScreenshot();
					}
				};
				PermissionHelper.requestStoragePermissions(MainActivity.this, callback);
			}
		});
	}

	/**
	 * In fullscreen mode this shows the toolbar and hides the floating button; outside fullscreen
	 * it does nothing.
	 */
	public final void showChrome() {
		if (SettingSwitches.isFullscreen()) {
			this.chromeView.setVisibility(View.VISIBLE);
			if (this.floatingButton != null) {
				this.floatingButton.setVisibility(View.GONE);
			}
		}
	}

	public final void showPrivacyPolicy() {
		// Shown until the user agrees; the listener sets the static flag and the persisted
		// preference together.
		if (!SettingSwitches.isPrivacyAgreed()) {
			try {
				if (this.privacyDialog == null) {
					this.privacyDialog = AppHelper.createPrivacyDialog(this, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							SettingSwitches.privacyAgreed = 1;
							DLApp.settings.edit().putBoolean("agree_private_preference", true).commit();
						}
					});
				}
				// Exceptions while building or showing the dialog are swallowed, so startup
				// continues without it.
				this.privacyDialog.show();
				// The negative button is greyed. LinkMovementMethod makes the links in the
				// message tappable.
				this.privacyDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.GRAY);
				((TextView) this.privacyDialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
			} catch (Exception ignored) {
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 4 is the file chooser. The callback gets exactly one value (null on cancel or
		// when resultCode is not RESULT_OK) and is cleared so a later chooser can set a new one.
		if (requestCode == 4 && BrowserState.filePathCallback != null) {
			Uri uri;
			if (data != null && resultCode == RESULT_OK) {
				uri = data.getData();
			} else {
				uri = null;
			}
			BrowserState.filePathCallback.onReceiveValue(uri);
			BrowserState.filePathCallback = null;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		Message message = Message.obtain();
		message.what = 1;
		this.tabBar.handler.sendMessageDelayed(message, 200L);
		// In fullscreen mode the floating button is moved back to the bottom-right corner and the
		// drag state is cleared. This relies on floatingButton and windowManager having been set
		// by enterFullscreen.
		if (SettingSwitches.isFullscreen()) {
			this.touchX = 0;
			this.touchY = 0;
			this.floatX = 0;
			this.floatY = 0;
			WindowManager.LayoutParams params = this.floatLayoutParams;
			params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			params.x = 0;
			params.y = 0;
			this.windowManager.updateViewLayout(this.floatingButton, params);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// One placeholder item, so the system opens the menu and onMenuOpened can show dialog 0
		// instead.
		menu.add("menu");
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key, in order: leave the video view, go back in history, or exit on a second
		// press within 2000 ms. Presses at 10000 and 11500 exit. Presses at 10000 and 12500 show
		// the toast again and restart the window.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (this.customView != null) {
				this.exitCustomView();
				return true;
			}
			if (this.webView == null) {
				return true;
			}
			if (this.webView.canGoBack()) {
				this.navigateHistory(2);
			} else {
				long now = SystemClock.elapsedRealtime();
				if (now - this.lastBackPressTime > 2000L) {
					this.lastBackPressTime = now;
					AppHelper.showShortToast(this, "再按一次退出程序");
				} else {
					this.clearCacheOrExit();
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		this.showChrome();
		this.showDialog(0);
		// Returning false stops the system menu, leaving only the options panel.
		return false;
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so the onResume that follows reads its URL instead of the old one.
		this.setIntent(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The placeholder item has id 0 (Menu.NONE), which onMenuItemClick's default case ignores.
		this.onMenuItemClick(item.getItemId());
		return true;
	}
}
