package unnamed;

import java.io.File;

/**
 * The page script from the server's "normal" file, injected when an http page has finished loading; empty until one was fetched.
 */
public class InjectedScript {
	public static String source;

	public static void load() {
		String text = StorageUtils.readText(new File(StorageUtils.getConfolPath("normal")));
		source = text == null ? "" : text;
	}
}
