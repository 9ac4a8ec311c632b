/*
 * Immutable value of two ResultPointRefs and one ResultPointInfo, with equality and hashing that
 * accept null in any field.
 */
package unnamed;

public final class ResultPointTriple {

	public final ResultPointRef first;
	public final ResultPointRef second;
	public final ResultPointInfo third;

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[ ").append(first).append(" , ").append(second).append(" : ");
		// Only the third element's index is printed, and a null third prints as null.
		sb.append(third == null ? "null" : third.index).append(" ]");
		return sb.toString();
	}

	public ResultPointTriple(ResultPointRef first, ResultPointRef second, ResultPointInfo third, boolean noEscape) {
		super();
		this.first = first;
		this.second = second;
		this.third = third;
	}

	public static int hashOf(Object obj) {
		return obj == null ? 0 : obj.hashCode();
	}

	public static boolean equalsNullSafe(Object a, Object b) {
		if (a == null) {
			return b == null;
		} else {
			return a.equals(b);
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ResultPointTriple)) {
			return false;
		}
		ResultPointTriple i = (ResultPointTriple) obj;
		return equalsNullSafe(this.first, i.first) && equalsNullSafe(this.second, i.second)
				&& equalsNullSafe(this.third, i.third);
	}

	@Override
	public int hashCode() {
		// XOR makes the hash ignore order, so swapping first and second keeps it while equals
		// still tells them apart; two equal hashes cancel out.
		return hashOf(this.first) ^
				hashOf(this.second) ^
				hashOf(this.third);
	}

}
