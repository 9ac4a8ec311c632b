package unnamed;

import java.util.HashMap;

/**
 * An index from key to the entries of the list.
 */
public class KeyedCache<K, V> extends EntryList<K,V>
{
	/**
	 * Maps each key to its list entry so an entry can be found by key without scanning the list.
	 */
	public HashMap<K, Entry<K,V>> index = new HashMap<K, Entry<K,V>>();
}
