package unnamed;

/**
 * These literals are compile-time constants inlined into callers, so changing one needs callers
 * recompiled.
 */
public final class ResourceIds2 {

	// center
	public static final int center = 0x7f060022;

	// bgaqrcode_camera_preview
	public static final int bgaqrcode_camera_preview = 0x7f060016;

	// inside
	public static final int inside = 0x7f06004a;
}
