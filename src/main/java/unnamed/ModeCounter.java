/*
 * Tallies how often each int is seen and reports all values sharing the highest tally, in HashMap
 * iteration order rather than sorted; with nothing counted, mode() returns an empty array.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ModeCounter {

	public final Map<Integer, Integer> counts = new HashMap<>();

	public void increment(int x) {
		Integer counterObj = counts.get(x);
		int counter = counterObj == null ? 0 : counterObj;
		counter++;
		counts.put(x, counter);
	}

	public int[] mode() {
		List<Integer> xs = new ArrayList<>();
		// Starting at -1 makes the first entry always take the lead.
		int xCount = -1;
		for (Map.Entry<Integer, Integer> iterator : counts.entrySet()) {
			if (iterator.getValue() > xCount) {
				xCount = iterator.getValue();
				xs.clear();
				xs.add(iterator.getKey());
			} else if (iterator.getValue() == xCount) {
				xs.add(iterator.getKey());
			}
		}
		return IntArrayUtils.toIntArray(xs);
	}
}
