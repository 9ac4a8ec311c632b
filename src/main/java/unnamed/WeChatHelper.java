package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import com.talsaro.browser.util.DLApp;

/**
 * The app's use of WeChat through its open SDK. Scene 0 is a chat, scene 1 the moments.
 */
public class WeChatHelper {
	public static String appId = "YOUR_WECHAT_APP_ID";
	public static IWXAPI wxApi;

	public static void initialize(Context context) {
		wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
		wxApi.registerApp(appId);
	}

	/**
	 * The WeChat features (sync sign-in, mini games) are offered once the SDK is set up.
	 */
	public static boolean isEnabled() {
		return wxApi != null;
	}

	public static boolean isWeChatInstalled() {
		return wxApi != null && wxApi.isWXAppInstalled();
	}

	/**
	 * Saving a screenshot needs the shared storage.
	 */
	public static boolean isSaveDisabled() {
		return !StorageUtils.storageMounted;
	}

	public static boolean handleIntent(Activity activity, Intent intent, IWXAPIEventHandler handler) {
		if (wxApi == null) {
			initialize(activity);
		}
		return wxApi.handleIntent(intent, handler);
	}

	public static void shareLink(String url, int scene) {
		WXTextObject text = new WXTextObject();
		text.text = url;
		WXMediaMessage message = new WXMediaMessage(text);
		message.description = url;
		send(message, "text", scene);
	}

	public static void shareWebpage(String url, String title, String description, int scene, byte[] thumb) {
		WXWebpageObject page = new WXWebpageObject();
		page.webpageUrl = url;
		WXMediaMessage message = new WXMediaMessage(page);
		message.title = title;
		message.description = description;
		message.thumbData = thumb;
		send(message, "webpage", scene);
	}

	public static void shareImage(String imagePath, int scene) {
		WXImageObject image = new WXImageObject();
		image.imagePath = imagePath;
		send(new WXMediaMessage(image), "img", scene);
	}

	/**
	 * Hands the message to WeChat; when the SDK refuses, the user is told WeChat is missing.
	 */
	public static boolean send(WXMediaMessage message, String type, int scene) {
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = type + System.currentTimeMillis();
		req.message = message;
		req.scene = scene;
		boolean sent = wxApi != null && wxApi.sendReq(req);
		if (!sent) {
			AppHelper.showShortToast(DLApp.appContext, "您的手机没有安装微信，无法分享");
		}
		return sent;
	}

}
