/*
 * On click it closes dialog 2 and loads the bookmark row whose id is in
 * BrowserState.currentBookmarkId. For an ordinary bookmark it opens an edit dialog with the title
 * and URL filled in. For a bookmark whose URL starts with "$bookmark" it shows a toast instead.
 * One Handler and one HideKeyboardTask are shared by the delayed focus, the cancel listener and
 * the rename button listener.
 */
package unnamed;

import android.app.Dialog;
import android.database.Cursor;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.talsaro.browser.ui.MainActivity;

public class EditBookmarkClickListener implements View.OnClickListener {
    public final MainActivity activity;

    @Override
    public void onClick(final View v) {
        this.activity.dismissDialog(2);
        BookmarkManager.getInstance();
        // The bookmark id comes from BrowserState.currentBookmarkId, which showLongPressDialog sets.
        final int id = BrowserState.currentBookmarkId;
        BookmarkManager.Bookmark bookmark = null;
        final Cursor cursor = DatabaseManager.getInstance().database.rawQuery("select * from bookmark where _id=" + id, null);
        // Only the first matching row is read. If there is none, bookmark stays null and neither
        // branch below runs, so the click then only closes dialog 2.
        if (cursor.moveToNext()) {
            bookmark = new BookmarkManager.Bookmark();
            bookmark.id = cursor.getInt(cursor.getColumnIndex("_id"));
            bookmark.url = cursor.getString(cursor.getColumnIndex("url"));
            bookmark.title = cursor.getString(cursor.getColumnIndex("pageTitle"));
            bookmark.updateTime = cursor.getLong(cursor.getColumnIndex("updateTime"));
        }
        cursor.close();
        // A bookmark with a null URL can still be edited here; only URLs starting with "$bookmark"
        // go to the toast branch.
        if (this.activity != null && (bookmark != null && (bookmark.url == null || !bookmark.url.startsWith("$bookmark")))) {
            final Dialog dialog = new Dialog(this.activity, 2131427337);
            dialog.getWindow().setWindowAnimations(2131427339);
            dialog.setContentView(2131230721);
            dialog.setCanceledOnTouchOutside(true);
            final EditText titleEdit = (EditText)dialog.findViewById(2131099707);
            titleEdit.setText(bookmark.title);
            ((EditText)dialog.findViewById(2131099708)).setText(bookmark.url);// url editText
            final HideKeyboardTask refreshTask = new HideKeyboardTask(this.activity);
            final Handler handler = new Handler();
            dialog.setOnCancelListener(new DelayedCancelListener(handler, refreshTask));
            // The Handler is created on the current thread and the focus is posted 100 ms later,
            // so it runs after this onClick returns and after dialog.show() below.
            handler.postDelayed(new FocusRunnable(titleEdit), 100L);
            // The rename listener receives the same handler and keyboard task as the cancel
            // listener, together with the loaded bookmark.
            dialog.findViewById(2131099648).setOnClickListener(new BookmarkRenameListener(titleEdit, dialog, handler, refreshTask, bookmark));
            dialog.show();
            }
        else if (this.activity != null && bookmark != null && bookmark.url != null && bookmark.url.startsWith("$bookmark")) {
            AppHelper.showShortToast(this.activity, this.activity.getString(2131361808));
        }
    }

    public EditBookmarkClickListener(final MainActivity activity) {
        this.activity = activity;
    }
}
