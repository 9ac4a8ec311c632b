/*
 * Holds an int position; the ViewGroup given to the constructor is not kept.
 */
package unnamed;

import android.view.ViewGroup;

public class GroupHolder {
	public GroupHolder(ViewGroup viewGroup) {
	}

	public int position;
}
