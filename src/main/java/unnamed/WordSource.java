package unnamed;

/**
 * Counts the search words handed to the server since the app started.
 */
public class WordSource {
	public static WordSource instance;
	public int count;

	public static synchronized WordSource getInstance() {
		if (instance == null) {
			instance = new WordSource();
		}
		return instance;
	}

	public synchronized int getCount() {
		return count;
	}

	public synchronized void add() {
		count++;
	}
}
