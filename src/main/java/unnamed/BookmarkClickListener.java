/*
 * Loads the tapped bookmark of the home list in the main screen.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.talsaro.browser.ui.MainActivity;

/**
 * Opens the tapped bookmark of the home list.
 */
public class BookmarkClickListener implements AdapterView.OnItemClickListener {
	public final MainActivity activity;

	public BookmarkClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItemAtPosition returns the adapter's item, so the cast needs an adapter that holds
		// Bookmark objects.
		BookmarkManager.Bookmark bookmark = (BookmarkManager.Bookmark) parent.getItemAtPosition(position);
		activity.loadUrl(bookmark.url);
	}
}
