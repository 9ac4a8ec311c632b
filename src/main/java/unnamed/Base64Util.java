package unnamed;

import android.util.Base64;

/**
 * The Base64 of the server protocol: the URL-safe alphabet with '.' for padding.
 */
public class Base64Util {
	public static String encode(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP).replace('=', '.');
	}

	public static byte[] decode(String text) {
		return Base64.decode(text.replace('.', '='), Base64.URL_SAFE);
	}
}
