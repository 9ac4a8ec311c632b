package unnamed;

import com.talsaro.browser.util.DLApp;

/**
 * The user's switches, kept in DLApp.settings. Each flag is 1 on, 0 off, and -1 until it is first
 * read from its preference; the settings screen writes flag and preference together.
 */
public class SettingSwitches {
	public static int fullscreenFlag = -1;
	public static int privacyAgreed = -1;
	public static int noPicFlag = -1;
	public static int noStackFlag = -1;
	public static int bookmarkOnFlag = -1;
	public static int screenOnFlag = -1;

	public static int load(int flag, String key) {
		if (flag < 0) {
			flag = DLApp.settings.getBoolean(key, false) ? 1 : 0;
		}
		return flag;
	}

	public static boolean isFullscreen() {
		return (fullscreenFlag = load(fullscreenFlag, "fullscreen_preference")) == 1;
	}

	public static boolean isPrivacyAgreed() {
		return (privacyAgreed = load(privacyAgreed, "agree_private_preference")) == 1;
	}

	/**
	 * Ad blocking, the fetched page scripts and the update check start only once the user agreed to
	 * the privacy policy.
	 */
	public static boolean isEnabled() {
		return isPrivacyAgreed();
	}

	public static boolean isNoPic() {
		return (noPicFlag = load(noPicFlag, "no_pic_preference")) == 1;
	}

	public static boolean isNoStack() {
		return (noStackFlag = load(noStackFlag, "no_stack_preference")) == 1;
	}

	public static boolean isBookmarkOn() {
		return (bookmarkOnFlag = load(bookmarkOnFlag, "book_on_preference")) == 1;
	}

	public static boolean isScreenOn() {
		return (screenOnFlag = load(screenOnFlag, "screen_on_preference")) == 1;
	}
}
