package unnamed;

/**
 * Kind of a downloaded file. The order is fixed: callers switch on the ordinal.
 */
public enum FileType {
	APK, PIC, MUSIC, VIDEO, DOWNLOAD
}
