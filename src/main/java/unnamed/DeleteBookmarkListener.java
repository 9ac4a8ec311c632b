package unnamed;

import android.view.View;

import com.talsaro.browser.ui.MainActivity;

public class DeleteBookmarkListener implements View.OnClickListener {

    public final MainActivity activity;

    public DeleteBookmarkListener (MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick (View v) {
        activity.dismissDialog(2);

        BookmarkManager manager = BookmarkManager.getInstance();
        // The bookmark _id comes from BrowserState.currentBookmarkId. As an int, it enters the SQL
        // as a plain number.
        int id = BrowserState.currentBookmarkId;
        
        String sql = "delete from bookmark where _id=" + id;
        DatabaseManager.getInstance().database.execSQL(sql);
        // Bookmarks are reloaded before notifying, so the adapter sees the list without the
        // deleted row.
        manager.loadBookmarks();
        activity.bookmarkAdapter.notifyDataSetChanged();

    }
}
