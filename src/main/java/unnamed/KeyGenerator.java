package unnamed;

/**
 * Characters of the random keys the server protocol uses.
 */
public class KeyGenerator {
	public static final char[] keyChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".toCharArray();
}
