package unnamed;

/**
 * Takes a new "normal" from the server into use.
 */
public class NormalTask implements DownloadListener2 {
	@Override
	public void onDownloaded() {
		InjectedScript.load();
	}
}
