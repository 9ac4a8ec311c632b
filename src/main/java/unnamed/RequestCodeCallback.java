package unnamed;

/**
 * Told the request code before the permission prompt appears.
 */
public interface RequestCodeCallback {
	void onRequestCode(int requestCode);
}
