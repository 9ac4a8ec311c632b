/*
 * Stores codewords in an array indexed by position relative to the bounding box's minIndex, with a
 * nearest-neighbour lookup and a text dump.
 */
package unnamed;

import java.util.Formatter;

public class SymbolTable {
	public final BoundingBox config;
	public final Codeword[] entries;

	public SymbolTable(BoundingBox config) {
		// A copy of the box is kept, while the array gets maxIndex - minIndex + 1 slots.
		this.config = new BoundingBox(config);
		this.entries = new Codeword[config.maxIndex - config.minIndex + 1];
	}

	public final Codeword findEntry(int index) {
		int currentIndex = toIndex(index);
		Codeword nearBy = entries[currentIndex];
		if (nearBy != null) {
			return nearBy;
		}
		// If the exact slot is empty, slots 1 to 4 away are checked, the lower one first at each
		// distance; for index 10 with minIndex 0 the order is 9, 11, 8, 12 and so on.
		for (int distance = 1; distance < 5; distance++) {
			int distIdx = toIndex(index) - distance;
			if (distIdx >= 0) {
				if (entries[distIdx] != null) {
					return entries[distIdx];
				}
			}
			distIdx = toIndex(index) + distance;
			if (distIdx < entries.length && entries[distIdx] != null) {
				return entries[distIdx];
			}
		}
		return null;
	}

	public final int toIndex(int index) {
		return index - config.minIndex;
	}

	@Override
	public String toString() {
		try (Formatter formatter = new Formatter();) {
			int counter = 0;
			for (Codeword entry : entries) {
				if (entry == null) {
					formatter.format("%3d:    |   %n", counter++);
				} else {
					formatter.format("%3d: %3d|%3d%n", 
						counter++, entry.bucket, entry.value);
				}
			}
			return formatter.toString();
		}
	}
}
