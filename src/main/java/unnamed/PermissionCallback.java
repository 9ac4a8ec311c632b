package unnamed;

/**
 * Receives the answer to a permission request.
 */
public interface PermissionCallback {
	void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
