/*
 * List adapter that shows history entries, filling in the title, the url and a formatted visit
 * time for each row, using the layout id given to the constructor.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talsaro.browser.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class HistoryAdapter extends ArrayAdapter<HistoryManager.Entry> {
	public int layoutResId;
	public LayoutInflater inflater;

	public HistoryAdapter(Context context, int id,
			List<HistoryManager.Entry> entries) {
		super(context, id, entries);
		layoutResId = id;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are inflated without a parent and reused through convertView, so each call sets
			// all three text views again.
			convertView = inflater.inflate(layoutResId, null);
		}
		HistoryManager.Entry entry = getItem(position);

		TextView titleView = (TextView) convertView.findViewById(R.id.item_title);
		TextView urlView = (TextView) convertView.findViewById(R.id.item_url);
		TextView timeView = (TextView) convertView.findViewById(R.id.item_time);

		titleView.setText(entry.title);
		urlView.setText(entry.url);

		// visitTime is treated as epoch milliseconds and printed with the device's default locale
		// and time zone; a new formatter is built for every row.
		SimpleDateFormat sdf = new 
			SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		String timeString = sdf.format(Long.valueOf(entry.visitTime));
		timeView.setText(timeString);

		return convertView;
	}
}
