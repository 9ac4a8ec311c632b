/*
 * Static helpers for a browser app. initialize runs the startup work: it checks stored device
 * identifiers, checks the app signature, creates one-time launcher shortcuts, registers config
 * listeners and starts an update check. Requests to the backend start in buildRequestJson, which
 * fills a "head" object from DeviceId, settings and device queries; putBodyField then adds entries
 * to "body", and postEncryptedJson compresses, encrypts and posts the result. Other methods map
 * downloaded files to view intents, handle special in-page links, and provide geometry, bitmap,
 * dialog and toast utilities. Shared state lives in static fields: the cached MAC address and font
 * size here, plus DLApp.settings, DLApp.appContext and BrowserState.mainActivity, which most
 * methods read and which must exist before they run.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import androidx.core.content.FileProvider;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.talsaro.browser.R;
import com.talsaro.browser.ui.MainActivity;
import com.talsaro.browser.util.DLApp;
import com.talsaro.browser.util.NR;
import com.talsaro.browser.webview.MyWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;
import java.util.Set;
import java.util.zip.Deflater;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Final class with only static members and no instance state.
 */
public final class AppHelper {

	/**
	 * Cached result of getMacAddress. It is null until the first call and afterwards holds either
	 * the Wi-Fi MAC or the all-zero fallback, so later calls skip the lookup.
	 */
	public static String macAddress;
	/**
	 * Runs the startup steps in a fixed order. Each identifier block has its own try, so a failure
	 * there is only logged and the later steps still run. The ydconf reads below are not wrapped,
	 * so a non-numeric confStr makes Integer.parseInt throw out of initialize.
	 */
	public static void initialize(Context context) {
		try {
			String imei = DLApp.settings.getString("imei", "");
			if("".equals(imei)) {
				// With no stored imei and no DeviceId instance, the thrown exception is caught
				// below and only logged. In every case this block leaves settings unchanged; the
				// imsi block after it behaves the same way.
				if(DeviceId.instance == null) {
					throw new NullPointerException();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			String imsi = DLApp.settings.getString("imsi", "");
			if("".equals(imsi)) {
				if(DeviceId.instance == null) {
					throw new NullPointerException();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			String mid = DLApp.settings.getString("gmid", "");
			// When no gmid is stored, this encrypts a literal number string with a literal 24-byte
			// DESede key and stores the Base64 form. The result is identical on every device and
			// is written only once, because later runs find it stored.
			if("".equals(mid)) {
				if(DeviceId.instance == null) {
					throw new NullPointerException();
				}
				byte[] keyBytes = "abcdefghijklmn1234567890".getBytes();
				// DESede needs a 24-byte key, so this throws before the cipher is built if the
				// literal's byte count differs.
				if(keyBytes.length != 24) {
					throw new Exception("the keys's length must be 24!");
				}
				byte[] plainBytes = "18888888888".getBytes("UTF-8");
				byte[] encrypted = null;
				try {
					SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "DESede");
					Cipher cipher = Cipher.getInstance("DESede");
					cipher.init(Cipher.ENCRYPT_MODE, keySpec);
					// Any cipher failure is swallowed here, leaving encrypted null.
					encrypted = cipher.doFinal(plainBytes);
				} catch (Exception e) {
				}
				DLApp.settings.edit().putString("gmid", Base64Util.encode(encrypted)).commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The alarm is scheduled before the signature check, so it runs whatever that check
		// decides.
		NR.scheduleAlarm(context);

		// 检测签名
		boolean packageNameOk = true;
		// packageNameOk is set false only when a non-empty signature array comes back, so a null
		// or empty array passes. Any single signature whose char string ends with the expected
		// suffix also passes.
		Signature[] signatures = AppInfo.getSignatures();
		if(signatures != null && signatures.length > 0) {
			packageNameOk = false;
			for(int index = 0; index < signatures.length; index++) {
				if(signatures[index] != null && signatures[index].toCharsString().endsWith("57fdcf44a12ba94fd5a6a539f3b75eb8de5609846c")) {
					packageNameOk = true;
					break;
				}
			}
		}
		if(!packageNameOk) {
			// On a mismatch, a runnable is posted to the main activity's UI thread to finish it;
			// the rest of initialize still runs on this thread.
			BrowserState.mainActivity.runOnUiThread(new FinishActivityRunnable());
		}

		// 添加桌面快捷方式
		boolean createLauncherShortcut = false;
		String launcherShortcutState = ConfigStore.launcherShortcutState;
		// The state is read and then set to "false" at once, so a later call skips the database
		// check unless something sets the state back to "unknown".
		ConfigStore.launcherShortcutState = "false";
		if (launcherShortcutState.equals("unknown")) {
			// Row 0 of ydconf holds the launcher-shortcut flag as text. A value of 1 means a
			// shortcut is due, and the row is rewritten to "0" so the shortcut is requested only
			// once.
			Cursor cursor = DatabaseManager.getInstance().database.rawQuery(
					"select * from ydconf where _id=0", null);
			if (cursor.moveToNext()) {
				int flag = Integer.parseInt(cursor.getString(cursor.getColumnIndex("confStr")));
				if (flag == 1) {
					createLauncherShortcut = true;
					ContentValues values = new ContentValues();
					values.put("confStr", "0");
					DatabaseManager.getInstance().database.update(
							"ydconf", values,
							"_id=0", null);
				}
			}
			cursor.close();
		}
		if (createLauncherShortcut) {
			try {
				Intent launch = new Intent(Intent.ACTION_MAIN);
				launch.addCategory(Intent.CATEGORY_LAUNCHER);
				launch.setComponent(new ComponentName(
						"com.talsaro.browser", "com.talsaro.browser.ui.MainActivity"));
				// Uses the launcher install-shortcut broadcast. The duplicate=false extra asks the
				// launcher not to add a second copy of the same shortcut.
				Intent addShortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
				// 快捷方式名称
				addShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, "示例浏览器");
				addShortcut.putExtra("duplicate", false);    // 不允许重复创建
				Intent.ShortcutIconResource iconRes = null;
				// Under a different package name, the icon is taken from the browser package's own
				// context so that the resource id resolves there. createPackageContext throws if
				// that package is absent, and the catch only logs it.
				if("com.talsaro.browser".equals(DLApp.appContext.getPackageName())) {
					// 快捷方式的图标
					iconRes = Intent.ShortcutIconResource.fromContext(context, 2131034151);
				} else {
					// 获取外置桌面图标
					iconRes = Intent.ShortcutIconResource.fromContext(context.createPackageContext(
							"com.talsaro.browser", Context.CONTEXT_IGNORE_SECURITY), 2131034151);
				}
				addShortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
				addShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
				context.sendBroadcast(addShortcut);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The search-shortcut step is skipped for the "wostore" channel. Otherwise it mirrors the
		// launcher step, using row 2 of ydconf and ConfigStore.searchShortcutState, and then calls
		// createSearchShortcut.
		if(!"wostore".equals(AppInfo.getChannel())) {
			String searchShortcutState = ConfigStore.searchShortcutState;
			boolean createSearchShortcut = false;
			ConfigStore.searchShortcutState = "false";
			if (searchShortcutState.equals("unknown")) {
				Cursor cursor = DatabaseManager.getInstance().database.rawQuery(
						"select * from ydconf where _id=2", null);
				if (cursor.moveToNext()) {
					int flag = Integer.parseInt(cursor.getString(cursor.getColumnIndex("confStr")));
					if (flag == 1) {
						createSearchShortcut = true;
						ContentValues values = new ContentValues();
						values.put("confStr", "0");
						DatabaseManager.getInstance().database.update(
								"ydconf", values,
								"_id=2", null);
					}
				}
				cursor.close();
			}
			if (createSearchShortcut) {
				try {
					createSearchShortcut(context);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// 注册配置监听并拉取更新
		ConfigUpdater.listeners.put("sites", new UiRefreshTask());
		// Each listener is registered before its fetch starts, so a result for "sites", "full.js"
		// or "normal" finds its handler. The update check then runs on the shared thread pool.
		ConfigUpdater.fetchUpdate(context, "sites");
		ConfigUpdater.listeners.put("full.js", new FullJsTask());
		ConfigUpdater.fetchUpdate(context, "full.js");
		ConfigUpdater.listeners.put("normal", new NormalTask());
		ConfigUpdater.fetchUpdate(context, "normal");
		ThreadPoolManager.getInstance().execute(new UpdateChecker());
	}

    /**
     * Fills the cache once. It uses the Wi-Fi connection's MAC when ACCESS_WIFI_STATE is granted;
     * otherwise it uses "00-00-00-00-00-00". An exception from the Wi-Fi manager is logged and
     * also leads to the fallback.
     */
    public static String getMacAddress() {
        if(macAddress == null) {
            Context context = DLApp.appContext;
            if(context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED) {
                try {// 获取wifi管理器
                    WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    macAddress = wifiMgr.getConnectionInfo().getMacAddress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(macAddress == null) {
                macAddress = "00-00-00-00-00-00";
            }
        }
        return macAddress;
    }

	// 获取网络类型
	public static String getNetworkType() {
		// 返回 1:SSID 或者 类型:extraInfo
		String netType = "unknow";
		// The result stays "unknow" unless ACCESS_NETWORK_STATE is granted and an active network
		// is available. Wi-Fi gives the type number, a colon and the SSID, for example "1:" plus
		// the SSID. Other types give the type number and the extra info, for example "0:null" when
		// there is none. Wi-Fi without ACCESS_WIFI_STATE also stays "unknow".
		boolean hasPermission = true;

		Context context = DLApp.appContext;
		int permResult = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE);
		if (permResult == PackageManager.PERMISSION_DENIED) {
			hasPermission = false;
		}
		if(hasPermission) {
			ConnectivityManager connMgr =
					(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connMgr.getActiveNetworkInfo();
			 if (info != null && info.isAvailable()) {
				int type = info.getType();
				if(type == ConnectivityManager.TYPE_WIFI) {
					// 获取wifi名称
					hasPermission = true;
					permResult = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE);
					if (permResult == PackageManager.PERMISSION_DENIED) {
						hasPermission = false;
					}
					if(hasPermission) {
						// 获取wifi管理器
						WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
						WifiInfo wifiInfo = wifiManager.getConnectionInfo();
						if(wifiInfo != null) {
							String ssid = wifiInfo.getSSID();
							netType = type + ":" + ssid;
						}
					}
				} else {
					String extraInfo = info.getExtraInfo();
					netType = type + ":" + extraInfo;
				}
			}
		}
		return netType;
	}

	/**
	 * Builds "pname=<package>" followed by "::key=value" for each manifest meta-data entry except
	 * the two UMENG keys. It then Base64-encodes the UTF-8 bytes, so the result is an encoding,
	 * not a digest, and its order follows the Bundle's key set. Any failure, including a null
	 * metaData bundle, returns "excep".
	 */
	public static String getMetaDataHash() {
		String value = null;
		try {
			String pkgName = DLApp.appContext.getPackageName();
			Context context = DLApp.appContext;
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
			Bundle data = info.metaData;
			StringBuilder infoNameValueBuilder = new StringBuilder();
			infoNameValueBuilder.append("pname=" + pkgName);
			Set<String> keys = data.keySet();
			for(String key : keys) {
				if("UMENG_CHANNEL".equals(key) || "UMENG_APPKEY".equals(key)) {
					continue;
				}
				Object valueObj = data.get(key);
				infoNameValueBuilder.append("::" + key + "=" + valueObj);
			}
			value = Base64Util.encode(infoNameValueBuilder.toString().getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			value = "excep";
		}
		return value;
	}

	/**
	 * Returns true when the package name differs, or when the first signature's char string lacks
	 * the expected suffix. Unlike initialize, only signatures[0] is checked. An exception or an
	 * empty signature array gives false.
	 */
	public static boolean isRepackaged() {
		try {
			String pkgName = DLApp.appContext.getPackageName();
			if(!"com.talsaro.browser".equals(pkgName)) { // 包名不同
				return true;
			}
			// 检测签名
			Signature[] signatures = AppInfo.getSignatures();
			if(signatures != null && signatures.length > 0) {
				if(!signatures[0].toCharsString().endsWith("57fdcf44a12ba94fd5a6a539f3b75eb8de5609846c")) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns {"head": {...}, "body": {}}; putBodyField fills body later. A JSONException while
	 * filling head stops the remaining head fields, but the object is still returned. A null
	 * DeviceId.instance causes a NullPointerException, which is not caught here and escapes.
	 */
	public static JSONObject buildRequestJson(String cmd) {
		// 构建 requestJson
		JSONObject requestJson = new JSONObject();
		JSONObject headJson = new JSONObject();
		try {
			headJson.put("cmd", cmd);
			headJson.put("appcode", 91);
			headJson.put("sdkversion", Build.VERSION.SDK_INT);
			headJson.put("devicename", DeviceId.instance.model);
			headJson.put("imei", DLApp.settings.getString("imei", "0"));
			DeviceId deviceId = DeviceId.instance;
			// Fills cpuSerial from Build.SERIAL on first use and falls back to an empty string, so
			// the cached DeviceId field is non-null after this line.
			if(deviceId.cpuSerial == null && (deviceId.cpuSerial = Build.SERIAL) == null) {
				deviceId.cpuSerial = "";
			}
			headJson.put("cpuserial", deviceId.cpuSerial);
			headJson.put("guid", DeviceId.instance.getGuid());
			headJson.put("imsi", DLApp.settings.getString("imsi", "0"));
			// The "mobile" field carries the gmid value that initialize stores.
			headJson.put("mobile", DLApp.settings.getString("gmid", "0"));
			headJson.put("mac", getMacAddress());
			// 获取网络类型
			headJson.put("nettype", getNetworkType());
			// 分辨率
			WindowManager windowManager = (WindowManager) DLApp.appContext.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics metrics = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(metrics);
			int[] sysSize = {metrics.widthPixels, metrics.heightPixels};
			headJson.put("width", sysSize[0]);
			headJson.put("height", sysSize[1]);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject bodyJson = new JSONObject();
		try {
			requestJson.put("head", headJson);
			requestJson.put("body", bodyJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return requestJson;
	}

	// 处理浏览器内部的特殊链接，已处理时返回 true
	public static boolean handleShareUrl(String url) {
		// 是否是分享用的固定链接
		if("http://m.browser.example/api/share.jsp".equals(url)) {
			// The share link opens the long-press share dialog with the configured recommendation
			// text. A missing activity is thrown on purpose so the toast fallback runs. Each
			// branch that matches returns true, even when its action fails.
			try {
				MainActivity activity = BrowserState.mainActivity;
				String imageUrl = "http://" + PrefsHelper.getHost() + "/";
				String shareUrl = PrefsHelper.getString("tuijianyu", "推荐使用示例浏览器，安装包仅0.3M，极致快，极致爽！\n腾讯下载地址http://a.app.qq.com/o/simple.jsp?pkgname=com.talsaro.browser");
				if(activity == null) {
					throw new NullPointerException();
				}
				ImageLongClickListener.showLongPressDialog(997, imageUrl, "快到极致的安卓手机浏览器", shareUrl, -1);
			} catch (Exception e) {
				showShortToast(BrowserState.mainActivity, "请点击浏览器 - 菜单 - 分享图标");
			}
			return true;
		} else if("http://m.browser.example/api/appscore.jsp".equals(url)) {
			// The rating link opens the store details page through a market: URI. If no app
			// handles it, startActivity throws and the toast shows instead.
			try {
				Uri uri = Uri.parse("market://details?id=com.talsaro.browser");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				BrowserState.mainActivity.startActivity(intent);
			} catch (Exception e) {
				showShortToast(BrowserState.mainActivity, "抱歉，手机中未发现任何电子市场软件");
			}
			return true;
		} else if(AppConfig.SHARE_CALLBACK_URL.equals(url)) { // 分享图标
			try {
				BrowserState.mainActivity.shareCurrentPage();
			} catch (Exception e) {
				showShortToast(BrowserState.mainActivity, "请点击浏览器 - 菜单 - 分享图标");
			}
			return true;
		} else if(url != null && FileDownloader.isWxappUrl(url)) { // 微信小程序跳转
			try {
				if(!WeChatHelper.isWeChatInstalled()) {
					showShortToast(BrowserState.mainActivity, "您的手机没有安装微信，所以无法启动小游戏");
				} else {
					String[] wxappSegs = StringUtils.splitString(url, "://");
					if(wxappSegs.length > 1) {
						String path = null;
						String originId = wxappSegs[1];
						int nextSlash = wxappSegs[1].indexOf('/');
						if(nextSlash > 0) {
							originId = wxappSegs[1].substring(0, nextSlash);
							path = wxappSegs[1].substring(nextSlash + 1);
						}

						WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
						req.userName = originId; //填小游戏原始id
						if(path != null) {
							req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小游戏首页
						}
						req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
						IWXAPI api = WeChatHelper.wxApi;
						String wxAppId = null;
						if(!TextUtils.isEmpty(wxAppId)) {
							api = WXAPIFactory.createWXAPI(BrowserState.mainActivity, wxAppId);
						}
						api.sendReq(req);
					}
				}
			} catch (Exception e) {
				showShortToast(BrowserState.mainActivity, "抱歉，启动微信小游戏发生异常");
			}
			return true;
		}
		return false;
	}

	/**
	 * Builds a dialog that back presses and outside touches cannot dismiss, so only the positive
	 * button closes it and runs confirmListener. The two click spans cover characters 26 to 32 and
	 * 33 to 39, which are the two bracketed titles. These offsets fit this exact text and must
	 * move if the wording changes.
	 */
	public static AlertDialog createPrivacyDialog(Context context, DialogInterface.OnClickListener confirmListener) {
		SpannableString content;
		if(!TextUtils.isEmpty("我们深知您对个人信息和隐私保护的重视，您可以通过阅读《用户协议》和《隐私政策》了解个人信息类型和用途，我们将按照法律法规要求，竭诚保护您的个人信息安全。")) {
			content = new SpannableString("我们深知您对个人信息和隐私保护的重视，您可以通过阅读《用户协议》和《隐私政策》了解个人信息类型和用途，我们将按照法律法规要求，竭诚保护您的个人信息安全。");
			content.setSpan(new PrivacyPolicyClickSpan(context), 26, 32, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			content.setSpan(new PrivacySpan(context), 33, 39, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		} else {
			content = new SpannableString("我们深知您对个人信息和隐私保护的重视，您可以通过阅读《用户协议》和《隐私政策》了解个人信息类型和用途，我们将按照法律法规要求，竭诚保护您的个人信息安全。");
		}
		final AlertDialog privacyDialog = new AlertDialog.Builder(context)
				.setTitle("温馨提示")
				.setMessage(content)
				.setPositiveButton("我知道了", confirmListener)
				.setCancelable(false)
				.create();
		privacyDialog.setCanceledOnTouchOutside(false);
		return privacyDialog;
	}

	public static boolean openFile(Context context, String type, String filePath) {
		Intent newIntent = null;
		// The MIME type is checked first, and types of three characters or fewer are ignored. Next
		// comes the lower-cased file extension, and last the APK install intent as a fallback. For
		// example, type null with "a.PDF" gives an application/pdf view intent, and an unknown
		// ".zip" gets the APK intent.
		if(type != null && type.length() > 3) {
			if(type.startsWith("image/")) {
				newIntent = createImageIntent(filePath);
			} else if(type.equals("application/vnd.android.package-archive")) {
				newIntent = createApkIntent(filePath);
			} else if(type.startsWith("audio/")) {
				newIntent = createAudioIntent(filePath);
			} else if(type.startsWith("video/")) {
				newIntent = createVideoIntent(filePath);
			} else if(type.equals("application/msword")) {
				newIntent = createWordIntent(filePath);
			} else if(type.equals("application/vnd.ms-excel")) {
				newIntent = createExcelIntent(filePath);
			} else if(type.equals("application/vnd.ms-powerpoint")) {
				newIntent = createPptIntent(filePath);
			}
		}
		if(newIntent == null){
			// filePath must be non-null from here on.
			String key = filePath.toLowerCase();
			if (key.endsWith(".apk")){
				newIntent = createApkIntent(filePath);
			} else if (key.endsWith(".pdf")){
				newIntent = new Intent(Intent.ACTION_VIEW);
	            newIntent.addCategory(Intent.CATEGORY_DEFAULT);
	            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            newIntent.setDataAndType(Uri.fromFile(new File(filePath)), "application/pdf");
			} else if (key.endsWith(".doc") || key.endsWith(".docx")){
				newIntent = createWordIntent(filePath);            
	        } else if (key.endsWith(".xls") || key.endsWith(".xlsx")){
            	newIntent = createExcelIntent(filePath);                 
	        } else if (key.endsWith(".ppt") || key.endsWith(".pptx")){
	        	newIntent = createPptIntent(filePath);             
	        } else if (key.endsWith(".avi") || key.endsWith(".mpg") || key.endsWith(".mp4") || key.endsWith(".3gp")){
	        	// 无论是否支持直接播放，都调用
	        	newIntent = createVideoIntent(filePath);              
	        } else if (key.endsWith(".mp3")){
	        	newIntent = createAudioIntent(filePath);
	        } else if(key.endsWith(".jpg") || key.endsWith(".gif") || key.endsWith(".png") || key.endsWith(".bmp")){
	        	newIntent = createImageIntent(filePath);                      
	        } else if (key.endsWith(".txt")){
	        	newIntent = new Intent(Intent.ACTION_VIEW);
	            newIntent.addCategory(Intent.CATEGORY_DEFAULT);
	            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            newIntent.setDataAndType(Uri.fromFile(new File(filePath)), "text/plain");
	        }
		}
		if (newIntent == null){
			newIntent = createApkIntent(filePath);
		}
		if(Intent.createChooser(newIntent, "选择应用程序") != null) {
			try {
				// A null context falls back to the main activity.
				if(context == null) {
					context = BrowserState.mainActivity;
				}
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					newIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					File file = new File(filePath);
					Uri contentUri = FileProvider.getUriForFile(context, "com.talsaro.browser.fileprovider", file);
					newIntent.setData(contentUri);
				}
				context.startActivity(newIntent);
				// Returns true once startActivity returns. Any Throwable, such as no matching
				// activity, gives false.
				return true;
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Sends the image through a chooser. On Android N and above, the stream extra is replaced by a
	 * FileProvider content URI and the flags are reduced to the read grant. All exceptions are
	 * swallowed, so a failure is silent.
	 */
	public static void shareImage(Activity activity, String title, String filePath) {
		try {
			Intent intent=new Intent(Intent.ACTION_SEND);
			intent.setType("image/jpg");
			File imageFile = new File(filePath);
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
			intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				Uri contentUri = FileProvider.getUriForFile(activity, "com.talsaro.browser.fileprovider", imageFile);
				intent.putExtra(Intent.EXTRA_STREAM, contentUri);
			}
			activity.startActivity(Intent.createChooser(intent, title));
		} catch (Exception e) {			
		}
	}

	/**
	 * Updates the cached size and applies it to each non-null WebView slot in
	 * BrowserWindows.webViews. It then persists the enum name so getFontSize can restore it with
	 * valueOf.
	 */
	public static void setFontSize(WebSettings.TextSize size) {
		fontSize = size;
		MyWebView[] webViews = BrowserWindows.webViews;
		for(WebView webView : webViews) {
			if(webView != null) {
				BrowserWindows.applyTextSize(webView.getSettings(), size);
			}
		}
		DLApp.settings.edit().putString("webview_font_size", size.toString()).commit();
	}

	/**
	 * Serializes the request, deflates it, encrypts it with a random 24-character DESede key, and
	 * encrypts that key with the embedded RSA public key. The cipher text and the Base64 encrypted
	 * key go to FileDownloader.postAndCheckResult, whose result is returned; an exception gives
	 * false.
	 */
	public static boolean postEncryptedJson(JSONObject requestJson) {
		try {
			String jsonStr = "" + requestJson;
			byte[] requestData = jsonStr.getBytes("UTF-8");
			if(requestData != null && requestData.length != 0) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				Deflater compressor = new Deflater();
				compressor.setInput(requestData);
				compressor.finish();
				// 压缩
				int buffSize = 256;
				byte[] buff = new byte[buffSize];
				while(!compressor.finished()) {
					int count = compressor.deflate(buff);
					bos.write(buff, 0, count);
				}
				compressor.end();
				requestData = bos.toByteArray();
			}
			// 生成随机的24位DES密钥
			StringBuilder keyBuilder = new StringBuilder();
			// Each of the 24 key characters is drawn uniformly from KeyGenerator.keyChars using
			// SecureRandom. getBytes yields 24 bytes only if every chosen character encodes as one
			// byte in the default charset, and the length check enforces this.
			int charCount = KeyGenerator.keyChars.length;
			SecureRandom random = new SecureRandom();
			for(int i = 0; i < 24; i++) {
				int charIndex = random.nextInt(charCount);
				keyBuilder.append(KeyGenerator.keyChars[charIndex]);
			}
			String keyStr = keyBuilder.toString();
			byte[] keyBytes = keyStr.getBytes();
			if(keyBytes.length != 24) {
				throw new Exception("the keys's length must be 24!");
			}
			byte[] encryptDesKey = null;
			byte[] postData = null;
			// 加密
			try {
				SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "DESede");
				Cipher cipher = Cipher.getInstance("DESede");
				cipher.init(Cipher.ENCRYPT_MODE, keySpec);
				postData = cipher.doFinal(requestData);
			} catch (Exception e) {
			}
			// 用RSA公钥加密DES密钥
			byte[] publicKeyBytes = Base64Util.decode("MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAJOhRl2Cvf8O-XP8G85A98sBc7D1g7MM3fh2oJiL0ktIRqe5uGbrDDPAhsflMa2QKVJpCuTRE5PZdOe0YQgsyXUCAwEAAQ..");
			byte[] desKeyBytes = keyStr.getBytes();
			try {
				PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(publicKeyBytes));
				// RSA with PKCS#1 padding encrypts the 24 key bytes. A failure is logged and
				// leaves encryptDesKey null.
				Cipher rsaCipher = Cipher.getInstance("RSA/None/PKCS1Padding");
				rsaCipher.init(Cipher.ENCRYPT_MODE, publicKey);
				encryptDesKey = rsaCipher.doFinal(desKeyBytes);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Base64
			String keyHeaderValue = Base64Util.encode(encryptDesKey);
			// The post goes to the /rest/b path on the host from PrefsHelper.
			return FileDownloader.postAndCheckResult("http://" + PrefsHelper.getHost() + "/rest/b", postData, keyHeaderValue);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns the labels of activities that can handle intent, cached per URL scheme in
	 * BrowserState.schemeAppNames so a hit skips the package query. It returns null when nothing
	 * matches or the query throws. Null results are not cached, so they are retried on the next
	 * call.
	 */
	public static String[] queryActivityLabels(Intent intent, String url) {
		String schemeName = getSchemeName(url);
		String labels[] = BrowserState.schemeAppNames.get(schemeName);
		if(labels != null) {
			return labels;
		}
		try {
			Context context = DLApp.appContext;
			PackageManager pkgMgr = context.getPackageManager();
			List<android.content.pm.ResolveInfo> activities = pkgMgr.queryIntentActivities(
					intent, PackageManager.MATCH_DEFAULT_ONLY);
			if(activities != null && activities.size() > 0) {
				final int size = activities.size();
				labels = new String[size];
		        for (int i = 0; i < size; i++) {
		            ActivityInfo info = activities.get(i).activityInfo;
		            labels[i] = info.loadLabel(pkgMgr) + "";
		        }
				BrowserState.schemeAppNames.put(schemeName, labels);
				return labels;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Euclidean distance; for example, (0,0) and (3,4) give 5.
	 */
	public static float pointDistance(float x1, float y1, float x2, float y2){
	    final float dx = x1 - x2;
	    final float dy = y1 - y2;
	    return (float)Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * Differences are squared in int arithmetic, so very large coordinates wrap before the square
	 * root.
	 */
	public static float pixelDistance(final int x1, final int y1, final int x2, final int y2){
	    final int dx = x1 - x2;
	    final int dy = y1 - y2;
	    return (float)Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * Distance between the first two pointers. The event must carry at least two pointers, or
	 * getX(1) throws.
	 */
	public static float fingerDistance(MotionEvent event) {
		final float dx = event.getX(0) - event.getX(1);
		final float dy = event.getY(0) - event.getY(1);
		return (float)Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * Rounds half away from zero: 2.5 gives 3, -2.5 gives -3, and 2.4 gives 2.
	 */
	public static int roundToInt(float x){
	    return (int)(x+(x<0? -0.5f : 0.5f));
	}

	/**
	 * Computes C(count, k) by multiplying from count down to the larger of k and count-k, dividing
	 * by 1, 2, ... as it goes to keep the total small. Each division is exact because a product of
	 * r consecutive integers is divisible by r!. For C(5,2): smaller=2 and k=3, then i=5 gives
	 * 5/1=5 and i=4 gives 20/2=10. A k above count or below zero returns 1.
	 */
	public static int combinations(int count, int k) {
		// 让 k 取较大者，smaller 取较小者
		int smaller = count - k;
		if (smaller > k) {
			int larger = smaller;
			smaller = k;
			k = larger;
		}
		int total = 1;
		int j = 1;
		for (int i = count; i > k; i--) {
			total *= i;
			if (j <= smaller) {
				total /= j;
				j++;
			}
		}
		for (; j <= smaller; j++) {
			total /= j;
		}
		return total;
	}
	
	/**
	 * Assumes min <= max; for example, clamp(1200, -1000, 1000) gives 1000.
	 */
	public static int clamp(int value, int min, int max){
	    return Math.min(Math.max(value,min),max);
	}

	public static int getScreenWidth(Activity activity) {
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		return metric.widthPixels;
	}

	/**
	 * The cast truncates toward zero; for example, 10dp at density 2.75 gives 27.
	 */
	public static int dpToPx(Context context, float dp) {
	    return (int) TypedValue.applyDimension(
	    	TypedValue.COMPLEX_UNIT_DIP,
	    	dp, 
	    	context.getResources().getDisplayMetrics()
	    );
	}

	/**
	 * An empty array gives 0, and overflow wraps.
	 */
	public static int sum(int[] p) {
		int sums = 0;
		for (int part : p) {
			sums += part;
		}
		return sums;
	}

	/**
	 * Walks levels 0 to p.length-2. At each level it tries every first value from 1 to p[level]-1
	 * and counts splits of the remaining total. It then removes splits where one part exceeds
	 * handAdvantage and lowers total by the value fixed at that level.
	 */
	public static int countSequences(int[] p, int handAdvantage, boolean firstAdvantage) {
		int total = AppHelper.sum(p);
		int counts = 0, mask = 0;
		for(int level = 0; level < p.length - 1; level++) {
			int matchint = (1 << level);
			mask |= matchint;
			int from = 1;
			for (; from < p[level]; from++) {
				int to = total - from;
				// With r = p.length-level-1 remaining parts, C(to-1, r-1) counts the ways to write
				// to as r positive parts. For example, to=5 and r=2 give C(4,1)=4: 1+4, 2+3, 3+2
				// and 4+1.
				int count = AppHelper.combinations(to - 1, p.length - level - 2);
				if (firstAdvantage && mask == 0) {
					if(to - (p.length - level - 1) >= (p.length - level - 1))// 保证不同顺序后手可达
						count -= AppHelper.combinations(to - (p.length - level), p.length - level - 2);
				}
				// With two or more parts left, each size moves above handAdvantage contributes
				// C(to-moves-1, r-2) ways to split the rest among the other r-1 parts. The sum is
				// multiplied by r, one for each position the large part can take. With one part
				// left, the single split is dropped when to exceeds handAdvantage.
				if(p.length - level - 1 > 1) {
					int excess = 0;
					for (int moves = to - (p.length - level - 2); moves > handAdvantage; --moves) {
						excess += AppHelper.combinations(to - moves - 1, p.length - level - 3);
					}
					count -= excess * (p.length - level - 1);
				} else if(to > handAdvantage) {
					--count;
				}
				counts += count;
				mask &= ~matchint;
			}
			// After the loop, from equals p[level], or 1 when p[level] is below 1, so total
			// shrinks by the value fixed at this level.
			total -= from;
		}
		return counts;
	}

	/**
	 * Delegates with "确定" and "取消" as the button labels.
	 */
	public static AlertDialog createDialog(Context context, String title, String message, DialogInterface.OnClickListener onClickListener) {
		return createConfirmDialog(context, title, message, "确定", onClickListener, "取消");
	}

	/**
	 * The cancel button gets a NoOpDialogClickListener built with null. The dialog is created but
	 * not shown.
	 */
	public static AlertDialog createConfirmDialog(Context context, String title, String message, String confirmBtn, DialogInterface.OnClickListener onClickListener, String cancelBtn) {
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(confirmBtn, onClickListener)
				.setNegativeButton(cancelBtn,new NoOpDialogClickListener(null))
				.create();
		return dialog;
	}

	/**
	 * Rotates about the center, then sets the matrix translation to (translateX, translateY) so
	 * the result lands inside the new canvas. The output swaps width and height, so a 200×100
	 * input gives a 100×200 bitmap. The input is neither recycled nor changed.
	 */
	public static android.graphics.Bitmap rotateBitmap(android.graphics.Bitmap bitmap, int degree) {
		if(bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		matrix.setRotate(degree, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
		float translateX = 0, translateY = 0;
		if (degree == 90) {
			translateX = bitmap.getHeight();
		} else {
			translateX = bitmap.getHeight();
			translateY = bitmap.getWidth();
		}
		float[] values = new float[9];
		matrix.getValues(values);
		matrix.postTranslate(translateX - values[Matrix.MTRANS_X],
				translateY - values[Matrix.MTRANS_Y]);
		android.graphics.Bitmap returnBm = android.graphics.Bitmap.createBitmap(bitmap.getHeight(), bitmap.getWidth(),
				android.graphics.Bitmap.Config.ARGB_8888);
		android.graphics.Paint paint = new android.graphics.Paint();
		android.graphics.Canvas canvas = new android.graphics.Canvas(returnBm);
		canvas.drawBitmap(bitmap, matrix, paint);
		return returnBm;
	}

	/**
	 * Maps a point into the -1000 to 1000 space used by camera focus areas. The box is
	 * length×width by length×height around the point, with each edge clamped to that range. Note
	 * the crossing: centerY scaled by w1 gives x, and centerX scaled by h1 gives y. For example,
	 * centerY=540, w1=1080, length=0.1 and width=1000 give left -50 and right 50.
	 */
	public static android.graphics.Rect toFocusRect(float length, float centerY, float centerX, int width, int height, int w1, int h1) {
		int extraX = (int) (length * width / 2);
		int extraY = (int) (length * height / 2);
		int curX = (int) (-1000 + centerY / w1 * 2000);
		int curY = (int) (-1000 + centerX / h1 * 2000);
		int left = clamp(curX - extraX, -1000, 1000);
		int right = clamp(curX + extraX, -1000, 1000);
		int top = clamp(curY - extraY, -1000, 1000);
		int bottom = clamp(curY + extraY, -1000, 1000);
		android.graphics.RectF rectF = new android.graphics.RectF(left, top, right,
				bottom);
		return new android.graphics.Rect(Math.round(rectF.left), Math.round(rectF.top), Math.round(rectF.right),
				Math.round(rectF.bottom));
	}

	/**
	 * Null until getFontSize loads it from settings or setFontSize assigns it.
	 */
	public static WebSettings.TextSize fontSize = null;

	/**
	 * Loads the stored enum name once, defaulting to NORMAL. A stored name that is not a TextSize
	 * makes valueOf throw IllegalArgumentException.
	 */
	public static WebSettings.TextSize getFontSize() {
		if(fontSize == null) {
			fontSize = WebSettings.TextSize.valueOf(DLApp.settings.getString("webview_font_size", WebSettings.TextSize.NORMAL.toString()));
		}
		return fontSize;
	}

	public static void showShortToast(Context context, String msg){
	    Toast toast = Toast.makeText(context, msg,Toast.LENGTH_SHORT);
	    toast.show();
	}

	/**
	 * Null or already-recycled bitmaps are ignored, so repeated calls do nothing.
	 */
	public final static void recycleBitmap(android.graphics.Bitmap bitmap){
		if(bitmap != null && !bitmap.isRecycled()){
			bitmap.recycle();
		}
	}

	/**
	 * Uses the view's drawing cache as the icon and broadcasts an install-shortcut request whose
	 * intent opens targetUrl in the main activity. The cache is destroyed first so it is rebuilt
	 * from the current view. A null cache bitmap skips the broadcast without a message. The
	 * finally block recycles the bitmap and turns caching off.
	 */
	public static void createDesktopShortcut(View selectedView, CharSequence title, String targetUrl, Context context) {
		if(selectedView == null) {
			return;
		}
        android.graphics.Bitmap bmp = null;
        try {
        	final Intent newShortcutIntent = new Intent(Intent.ACTION_VIEW);
        	newShortcutIntent.setData(Uri.parse(targetUrl));
        	newShortcutIntent.setComponent(new ComponentName("com.talsaro.browser", "com.talsaro.browser.ui.MainActivity"));
            final Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
            intent.putExtra("duplicate", false);    // 不允许重复创建
			selectedView.destroyDrawingCache();
			selectedView.setDrawingCacheEnabled(true);
			bmp = selectedView.getDrawingCache();
			if(bmp != null) {
		        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bmp);
		        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, newShortcutIntent);
		        context.sendBroadcast(intent);
			}
        } catch(Exception ex) {
        	ex.printStackTrace();
        } finally {
        	AppHelper.recycleBitmap(bmp);
        	selectedView.setDrawingCacheEnabled(false);
        }
	}

	/**
	 * Runs chmod 644 on the file and then chmod 755 on its parent, as separate processes that are
	 * not waited for. Each step's failure is logged on its own. A null path fails in the first
	 * try, and because file stays null the second step fails and is logged too.
	 */
	public static void makeWorldReadable(String filePath){
		File file = null;
		try{
			file = new File(filePath);
			String[] command = {"chmod", "644", file.getAbsolutePath()};
			Runtime runtime = Runtime.getRuntime();
			runtime.exec(command);
		}catch(Exception e){
			e.printStackTrace();
		}
		// 设置父目录
		try{
			String[] parentCommand = {"chmod", "755", file.getParent()};
			Runtime.getRuntime().exec(parentCommand);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	public static void alignRect(String text, Rect bounds) {
		int prevX = bounds.centerX();
		int prevY = bounds.centerY();
		int width = bounds.width();
		int height = bounds.height();
		int offsetx = prevX - (width / 2);
		int offsety = prevY - (height / 2);
	}

	/**
	 * The report runs on the shared thread pool, so this returns before ReportTask finishes.
	 */
	public static void submitLogList(List<String> fields) {
		ReportTask task = new ReportTask(fields);
		ThreadPoolManager.getInstance().execute(task);
	}

	/**
	 * Expects the shape built by buildRequestJson. A missing or non-object "body" is logged and
	 * the field is dropped.
	 */
	public static void putBodyField(JSONObject json, String propertyName, Object propertyValue) {
		try {
			JSONObject bodyJson = (JSONObject) json.get("body");
			bodyJson.put(propertyName, propertyValue);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Tries lossless PNG first. While the bytes exceed sizeThreshold, it re-encodes as JPEG at
	 * quality 100, 90 and so on down to 20. For example, if PNG is too big and JPEG at 90 fits,
	 * the loop stops with quality at 80. It returns null if a JPEG encode fails or the last
	 * attempt is still too large. The bitmap is recycled on request, except on the encode-failure
	 * path.
	 */
	public static byte[] compressBitmap(android.graphics.Bitmap bitmap, final int sizeThreshold, boolean recycleBitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, baos);
		byte[] imageData = baos.toByteArray();
		int quality = 100;
		while(imageData.length > sizeThreshold && quality > 10) {
			baos.reset();
			if (!bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, quality, baos)) {  
			    return null;
			}
			imageData = baos.toByteArray();
			quality -= 10;
		}
		if(recycleBitmap) {
			recycleBitmap(bitmap);
		}
		try {  
		    baos.close();  
		} catch (Exception e) {  
		    e.printStackTrace(); 
		}  
		if (imageData.length > sizeThreshold) {  
		    return null;  
		}
		return imageData;
	}

	/**
	 * 按指定算法计算文件的摘要
	 */
	public static byte[] computeFileDigest(File file, String digestType) throws IOException, NoSuchAlgorithmException {
		// Streams the file in 1 KB chunks through the MessageDigest named by digestType, for
		// example "MD5" or "SHA-256". An unknown name throws NoSuchAlgorithmException after the
		// file is opened, and the finally block still closes the file.
		InputStream fis = null;
		try {
			fis = new FileInputStream(file);
			byte[] buffer = new byte[1024];
			int numRead = 0;
			MessageDigest digest = MessageDigest.getInstance(digestType);
			while ((numRead = fis.read(buffer)) > 0) {
				digest.update(buffer, 0, numRead);
			}
			byte[] digestData = digest.digest();
			return digestData;
		} finally {
			if (fis != null) {
				fis.close();
			}
		}
	}
	
	/**
	 * SRC_IN keeps each source pixel's alpha and replaces its color with tintColor, so the shape
	 * stays in a single color. The output uses the input's config, and the input is left
	 * unchanged.
	 */
	public static android.graphics.Bitmap tintBitmap(android.graphics.Bitmap inputBitmap, int tintColor) {
		if(inputBitmap == null) {
			return null;
		}
		android.graphics.Bitmap outputBitmap = android.graphics.Bitmap.createBitmap(inputBitmap.getWidth(), inputBitmap.getHeight(), inputBitmap.getConfig());
		android.graphics.Canvas canvas = new android.graphics.Canvas(outputBitmap);

		android.graphics.Paint paint = new android.graphics.Paint();
		paint.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(inputBitmap, 0, 0, paint);
		return outputBitmap;
	}

	public static String getSchemeName(String url) {
		final String ending = ":/";
		int colonIndex = url.indexOf(ending);
		if(colonIndex >= 0) {
			return url.substring(0, colonIndex);
		}
		return url;
	}

	/**
	 * Inflates a layout, sets the search image, and measures and lays it out at the system
	 * app-icon size so the image view has bounds and can produce a drawing cache. The image view
	 * then goes to createDesktopShortcut with a search URL as the target.
	 */
	public static void createSearchShortcut(Context context) {
		String dummyLabel = "示例搜狗";
		LayoutInflater inflater = LayoutInflater.from(context);
		View dummyView = inflater.inflate(2131230736, null);
		ImageView searchImg = (ImageView) dummyView.findViewById(R.id.launcher_search_image);
		searchImg.setImageResource(2131034204);
		dummyView.setDrawingCacheEnabled(true);
		int iconSize = (int) context.getResources().getDimension(android.R.dimen.app_icon_size);

		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(iconSize, View.MeasureSpec.EXACTLY);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(iconSize, View.MeasureSpec.EXACTLY);
		dummyView.measure(widthMeasureSpec, heightMeasureSpec);
		dummyView.layout(0, 0, dummyView.getMeasuredWidth(), dummyView.getMeasuredHeight());
		String url = "https://wap.sogou.com/web/sl?bid=SOGOU_PARTNER_ID&keyword=";
		createDesktopShortcut(searchImg, dummyLabel, url, context);
		dummyView.setDrawingCacheEnabled(false);
	}

	/**
	 * Returns 0 when the theme sets windowFullscreen or the platform status_bar_height dimen is
	 * absent. Otherwise it returns that dimen in pixels.
	 */
	public static int getStatusBarHeight(Context context) {
		Resources.Theme theme = context.getTheme();
		int statusBarHeight = 0;
		TypedArray arr = theme.obtainStyledAttributes(new int[] { android.R.attr.windowFullscreen });
		boolean isFullscreen = arr.getBoolean(0, false);
		arr.recycle();
		if (!isFullscreen) {
			int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId > 0)
				statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
		}
		return statusBarHeight;
	}

	public static void showLongToast(Context context, String msg){
	    Toast toast = Toast.makeText(context,msg,Toast.LENGTH_LONG);
	    toast.show();
	}

	/**
	 * Also serves as the fallback intent in openFile when no type or extension matches.
	 */
	public static Intent createApkIntent(String filePath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
		return intent;
	}
	
	/**
	 * Takes the top-left square of side min(width, height) and scales it to outputSize with
	 * filtering. For example, 400×300 with outputSize 150 uses the 300×300 corner at scale 0.5.
	 */
	public static android.graphics.Bitmap cropSquare(android.graphics.Bitmap bitmap, int outputSize){
		int originalWidth = bitmap.getWidth();
		int originalHeight = bitmap.getHeight();
		int squareSize = Math.min(originalWidth, originalHeight);
		float scale = outputSize / (float) squareSize;
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		android.graphics.Bitmap targetBitmap = android.graphics.Bitmap.createBitmap(bitmap, 0, 0, squareSize, squareSize, matrix, true);
		return targetBitmap;
	}

	public static android.graphics.Point getDisplaySize(Context context) {
		Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		android.graphics.Point displaySize = new android.graphics.Point();
		display.getSize(displaySize);
		return displaySize;
	}

	/**
	 * A square display counts as landscape, since only a strictly greater height returns true.
	 */
	public static boolean isPortrait(Context context) {
		android.graphics.Point displaySize = getDisplaySize(context);
		return displaySize.y > displaySize.x;
	}

	public static Intent createImageIntent(String filePath) {
		Intent newIntent = new Intent(Intent.ACTION_VIEW);
		newIntent.addCategory(Intent.CATEGORY_DEFAULT);
		newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		newIntent.setDataAndType(Uri.fromFile(new File(filePath)), "image/*");
		return newIntent;
	}

	public static Intent createPptIntent(String filePath) {
		Intent newIntent = new Intent(Intent.ACTION_VIEW);
		newIntent.addCategory(Intent.CATEGORY_DEFAULT);
		newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		newIntent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.ms-powerpoint");
		return newIntent;
	}

	/**
	 * The audio and video builders use CLEAR_TOP instead of NEW_TASK and add oneshot and
	 * configchange extras set to 0. The other builders add the default category and NEW_TASK.
	 */
	public static Intent createVideoIntent(String filePath) {
		Intent newIntent = new Intent(Intent.ACTION_VIEW);
		newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		newIntent.putExtra("oneshot", 0);
		newIntent.putExtra("configchange", 0);
		newIntent.setDataAndType(Uri.fromFile(new File(filePath)), "video/*");
		return newIntent;
	}

	public static Intent createWordIntent(String filePath) {
		Intent newIntent = new Intent(Intent.ACTION_VIEW);
		newIntent.addCategory(Intent.CATEGORY_DEFAULT);
		newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		newIntent.setDataAndType(Uri.fromFile(new File(filePath)), "application/msword");
		return newIntent;
	}

	public static Intent createExcelIntent(String filePath) {
		Intent newIntent = new Intent(Intent.ACTION_VIEW);
		newIntent.addCategory(Intent.CATEGORY_DEFAULT);
		newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		newIntent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.ms-excel");
		return newIntent;
	}

	public static Intent createAudioIntent(String filePath) {
		Intent newIntent = new Intent(Intent.ACTION_VIEW);
		newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		newIntent.putExtra("oneshot", 0);
		newIntent.putExtra("configchange", 0);
		newIntent.setDataAndType(Uri.fromFile(new File(filePath)), "audio/*");
		return newIntent;
	}

	public static android.graphics.Bitmap loadBitmap(String cachePath) {
		android.graphics.Bitmap result = null;
		FileInputStream fis = null;
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// RGB_565 stores two bytes per pixel instead of four. A missing or undecodable file
			// returns null, and the stream is closed in either case.
			opt.inPreferredConfig = android.graphics.Bitmap.Config.RGB_565;
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			fis = new FileInputStream(cachePath);
			result = BitmapFactory.decodeStream(fis, null, opt);			
		} catch (Exception e) {
			result = null;
		} finally {
			if (fis != null) {
				try {
					fis.close();
					fis = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} 
		return result;
	}
}
