package unnamed;

import java.util.List;

public class StringBuilderFactory {
	public static StringBuilder newBuilder(String text) {
		return new StringBuilder(text);
	}

	public static String concat(String first, String second) {
		return first + second;
	}

	public static void addSite(int iconId, String title, String url, List<SiteShortcutCatalog.SiteEntry> list) {
		list.add(new SiteShortcutCatalog.SiteEntry(iconId, title, url));
	}
}
