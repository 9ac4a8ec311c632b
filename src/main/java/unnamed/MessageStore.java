package unnamed;

import android.os.Message;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * New-window requests waiting for DetailsActivity to take them, by id.
 */
public class MessageStore {
	public static Map<Long, Message> resultMessages = new ConcurrentHashMap<Long, Message>();
}
