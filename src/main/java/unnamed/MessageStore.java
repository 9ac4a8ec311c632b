package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.talsaro.browser.ui.DetailsActivity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * New-window requests waiting for DetailsActivity to take them, by id.
 */
public class MessageStore {
	public static Map<Long, Message> resultMessages = new ConcurrentHashMap<Long, Message>();
	/** Ids start at 1, as 0 is what a request without an id reads. */
	public static final AtomicLong nextId = new AtomicLong(1);

	/**
	 * Keeps a page's new-window request and opens the details window, which answers it with its
	 * own web view.
	 */
	public static void openDetails(Context context, Message resultMsg) {
		long id = nextId.getAndIncrement();
		resultMessages.put(id, resultMsg);
		context.startActivity(new Intent(context, DetailsActivity.class).putExtra("details_url", "CREATE_NEW_WIN")
				.putExtra("result_msg_id", id));
	}
}
