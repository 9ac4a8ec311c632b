package unnamed;

import java.io.File;

/**
 * The page script from the server's "full.js" file, injected when an http page gets its title; empty until one was fetched.
 */
public class ScriptCache {
	public static String script;

	public static void load() {
		String text = StorageUtils.readText(new File(StorageUtils.getConfolPath("full.js")));
		script = text == null ? "" : text;
	}
}
