package unnamed;

/**
 * Takes a new "normal" from the server into use.
 */
public class NormalTask implements ConfigUpdateListener {
	@Override
	public void onDownloaded() {
		InjectedScript.load();
	}
}
