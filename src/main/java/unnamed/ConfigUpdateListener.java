package unnamed;

/**
 * Told when ConfigUpdater has replaced a file from the server.
 */
public interface ConfigUpdateListener {
	void onDownloaded();
}
