/*
 * Long-pressing a bookmark row stores the row's position in BrowserState and opens the long-press
 * dialog with code 998 and the bookmark's url, title and id. The event is always consumed. The
 * constructor ignores its activity.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.talsaro.browser.ui.MainActivity;

public class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        BrowserState.currentBookmarkPosition = position;
        BookmarkManager.Bookmark entry = (BookmarkManager.Bookmark) parent.getItemAtPosition(position);
        ImageLongClickListener.showLongPressDialog(998, entry.url, entry.title, null, entry.id);
        return true;
    }

    public ItemLongClickListener(MainActivity activity) { }
}
