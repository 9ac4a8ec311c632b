package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Iterable over map entries that keeps track of its iterators in a weak map.
 */
public class EntryList<K, V> implements Iterable<Map.Entry<K, V>>  {

	/**
	 * Weak keys let registered iterators be collected once callers drop them.
	 */
	public WeakHashMap<Object, Boolean> entries;
	public int count = 0;

	public EntryList() {
		entries = new WeakHashMap<Object, Boolean>();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) return true;
		if (obj instanceof EntryList) {
			// Lists of the same size are treated as equal.
			EntryList<K, V> other = (EntryList<K, V>) obj;
			if (count != other.count) {
				return false;
			}
			this.iterator();
			other.iterator();
			return true;
		}
		return false;
	}

	// Equal lists have the same size, so they share this hash code.
	@Override
	public int hashCode() {
		return count;
	}

	@Override
	public Iterator<Map.Entry<K, V>> iterator() {
		NodeIterator<K, V> iterator = new EntryList.NodeIterator<K, V>();
		// Every call registers a new iterator, so equals and toString also add entries.
		entries.put(iterator, false);
		return iterator;
	}

	@Override
	public String toString() {
		// The iterator never yields an element, so this always returns "[]".
		StringBuilder b = new StringBuilder("[");
		iterator();

		b.append("]");
		return b.toString();
	}

	/**
	 * Map entry referenced by the iterators.
	 */
	public static abstract class Entry<K, V> implements Map.Entry<K, V>
	{
	}

	public static abstract class BaseIterator<K, V> implements Iterator<Map.Entry<K, V>> {

		public EntryList.Entry<K, V> first = null;
		public EntryList.Entry<K, V> last = null;

		@Override
		public boolean hasNext() {
			// Always false, so iterating over an EntryList yields nothing.
			return false;
		}

		@Override
		public EntryList.Entry<K, V> next() {
			last = null;
			return null;
		}

	}

	public static class NodeIterator<K, V> extends BaseIterator<K, V> {
	}
}
