package unnamed;

/**
 * Takes a new "full.js" from the server into use.
 */
public class FullJsTask implements DownloadListener2 {
	@Override
	public void onDownloaded() {
		ScriptCache.load();
	}
}
