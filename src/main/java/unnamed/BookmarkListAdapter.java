/*
 * Each getView call either reuses a row or inflates a new one, then rebinds its text, tag and
 * checkbox listener to the bookmark at that position. A single shared set in BrowserState
 * therefore records the selection for all rows.
 */
package unnamed;

import com.talsaro.browser.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.List;

/**
 * Binds bookmarks to rows whose check state mirrors BrowserState.checkedBookmarkIds, so checks survive row
 * recycling and scrolling.
 */
public class BookmarkListAdapter extends ArrayAdapter<BookmarkManager.Bookmark> {
    /**
     * The layout resource is kept so that getView can inflate rows that have no recycled view.
     */
    public int layoutResId;
    public LayoutInflater inflater;

    public BookmarkListAdapter(Context context, int resId, List<BookmarkManager.Bookmark> data) {
        super(context, resId, data);
        layoutResId = resId;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // With a null root the inflated view is not attached to the list here, and the
            // ListView adds it itself once it is returned.
            convertView = inflater.inflate(layoutResId, null);
        }
        BookmarkManager.Bookmark item = getItem(position);
        TextView titleView = convertView.findViewById(R.id.bookmark_title);
        TextView urlView = convertView.findViewById(R.id.bookmark_url);
        CheckBox checkBox = convertView.findViewById(R.id.bookmark_checkbox);
        titleView.setText(item.title);
        urlView.setText(item.url);
        // The listener reads the id back from this tag, so it always acts on the bookmark
        // currently bound to this checkbox, not on one from an earlier binding.
        checkBox.setTag(item.id);
        // The checkbox reflects only checkedBookmarkIds, never state held by the view itself.
        checkBox.setChecked(BrowserState.checkedBookmarkIds.contains(item.id));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    BrowserState.checkedBookmarkIds.add((Integer) buttonView.getTag());
                } else {
                    BrowserState.checkedBookmarkIds.remove((Integer) buttonView.getTag());
                }
            }
        });
        return convertView;
    }
}
