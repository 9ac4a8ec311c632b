package unnamed;

/**
 * Told when ConfigUpdater has replaced a file from the server.
 */
public interface DownloadListener2 {
	void onDownloaded();
}
