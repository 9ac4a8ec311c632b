package unnamed;

/**
 * Takes a new "full.js" from the server into use.
 */
public class FullJsTask implements ConfigUpdateListener {
	@Override
	public void onDownloaded() {
		ScriptCache.load();
	}
}
