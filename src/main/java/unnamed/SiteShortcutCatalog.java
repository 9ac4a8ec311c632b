/*
 * Keeps three static lists of site shortcuts, each holding an icon resource id, a title and a url.
 * populate clears and refills them from a fixed table, then prunes them with filterSite. sizeOf
 * and getEntry address the lists by number: 0 for searchSites, 1 for comicSites, 2 for otherSites.
 * populate must therefore run before those lists hold entries. filterSite reads the hidden-icon
 * set, per-channel deny lists and url overrides, and caches split deny lists in HiddenIconCache.
 * buildProxyUrl and buildHomeUrl append the same channel, platform level, version and timestamp
 * query to a configured base.
 */
package unnamed;

import android.os.Build;

import com.talsaro.browser.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SiteShortcutCatalog {
    public static class SiteEntry {

        /**
         * filterSite sets iconName from the drawable field name that matches iconId; it is null
         * before then. That name is the key for hiding, deny lists and overrides.
         */
        public int iconId;
        public String iconName;
        public String title;
        public String url;

        public SiteEntry(int iconId, String title, String url) {
            this.iconId = iconId;
            this.title = title;
            this.url = url;
        }
    }

    /**
     * populate clears all three lists before refilling them, so entries from an earlier call do
     * not survive.
     */
    public static List<SiteEntry> searchSites = new ArrayList<SiteEntry>(24);
    public static List<SiteEntry> comicSites = new ArrayList<SiteEntry>(24);
    public static List<SiteEntry> otherSites = new ArrayList<SiteEntry>(24);

    // Drops hidden or channel-denied entries and applies configured url overrides.
    public static void filterSite(Iterator it, Map iconMap) {
        // Precondition: it.hasNext() must be true, since next() is called at once. Removal goes
        // through the iterator, which keeps the caller's loop valid. If anything here throws, the
        // entry stays in its list, because populate catches the exception and moves on.
        SiteEntry entry = (SiteEntry) it.next();
        // iconMap is keyed by resource id, so iconId is boxed for the lookup. An id missing from
        // the map leaves iconName null.
        String iconName = (String) iconMap.get(entry.iconId);
        entry.iconName = iconName;
        String channel = AppInfo.getChannel();
        if (HiddenIconCache.getInstance().hiddenIconFids.contains(iconName)) {
            it.remove();
            return;
        }
        HiddenIconCache cache = HiddenIconCache.getInstance();
        // The deny list comes from preferences under deny_ plus the channel. It falls back to a
        // built-in semicolon-separated list for three channel names and to an empty string for any
        // other.
        String denyList = PrefsHelper.getString(StringBuilderFactory.concat("deny_", channel),
                channel.equals("wostore") ? "doudizhu;youxi;picnews"
                : channel.equals("xiaomi") ? "doudizhu;youxi;rdsp;youku;fengxing"
                : channel.equals("oppo") ? "doudizhu;mvtp;picnews" : "");
        boolean denied = false;
        if (denyList.length() != 0) {
            // The split array is rebuilt only when the stored string for this channel changes;
            // otherwise the cached parts are reused.
            if (!denyList.equals(cache.denyLists.get(channel))) {
                cache.denyLists.put(channel, denyList);
                String[] parts = StringUtils.splitString(denyList, ";");
                cache.denyListParts.put(channel, parts);
            }
            String[] deniedNames = cache.denyListParts.get(channel);
            for (int n = 0; n < deniedNames.length; n++) {
                if (iconName.equals(deniedNames[n])) {
                    denied = true;
                    break;
                }
            }
        }
        if (denied) {
            it.remove();
            return;
        }
        // The override under url_ plus the icon name has four handled forms. none keeps the entry,
        // an openable url replaces entry.url, and hidden removes the entry. yurl;title;url with
        // exactly three parts and an openable url replaces both: for yurl;A;B with B openable,
        // title becomes A and url becomes B. A value matching none of these leaves the entry
        // unchanged.
        String overrideUrl = UrlRewriter.config.optString(StringBuilderFactory.concat("url_", iconName), "");
        if (!overrideUrl.equals("none")) {
            if (FileDownloader.isOpenableUrl(overrideUrl)) {
                entry.url = overrideUrl;
            } else if (overrideUrl.equals("hidden")) {
                it.remove();
            } else if (overrideUrl.startsWith("yurl;")) {
                String[] parts = StringUtils.splitString(overrideUrl, ";");
                if (parts != null && parts.length == 3 && FileDownloader.isOpenableUrl(parts[2])) {
                    entry.title = parts[1];
                    entry.url = parts[2];
                }
            }
        }
    }

    /**
     * The base is dl_proxy from preferences, or AppConfig.defaultUrl. r is the current time in
     * milliseconds, so calls made at different times build different strings. If the result fails
     * isHttpUrl, the bare defaultUrl is returned with no query.
     */
    public static String buildProxyUrl() {
        String channel = AppInfo.getChannel();
        String proxyHost = PrefsHelper.getString("dl_proxy", AppConfig.defaultUrl);
        String proxyUrl = new StringBuilder(proxyHost)
            .append("?channel=")
            .append(channel)
            .append("&level=")
            .append(Build.VERSION.SDK_INT)
            .append("&versionCode=")
            .append(91)
            .append("&r=")
            .append(System.currentTimeMillis())
            .toString();
        if (FileDownloader.isHttpUrl(proxyUrl)) {
            return proxyUrl;
        }
        return AppConfig.defaultUrl;
    }

    /**
     * Builds the same query as buildProxyUrl on AppConfig.baseUrl and returns it without any
     * check.
     */
    public static String buildHomeUrl() {
        String channel = AppInfo.getChannel();
        StringBuilder sb = new StringBuilder(AppConfig.baseUrl);
        sb.append("?channel=").append(channel);
        sb.append("&level=").append(Build.VERSION.SDK_INT);
        sb.append("&versionCode=").append(91);
        sb.append("&r=").append(System.currentTimeMillis());
        return sb.toString();
    }

    /**
     * which must be 0, 1 or 2; any other value throws RuntimeException.
     */
    public static int sizeOf(int which) {
        switch (which) {
            case 0:
                return searchSites.size();
            case 1:
                return comicSites.size();
            case 2:
                return otherSites.size();
            default:
                throw new RuntimeException("impossible");
        }
    }

    /**
     * Uses the same numbering as sizeOf. An index out of range throws from List.get.
     */
    public static SiteEntry getEntry(int which, int index) {
        switch (which) {
            case 0:
                return searchSites.get(index);
            case 1:
                return comicSites.get(index);
            case 2:
                return otherSites.get(index);
            default:
                throw new RuntimeException("impossible");
        }
    }

    public static void populate(boolean force) {
        // Maps each drawable resource id to its R.drawable field name, which filterSite then
        // stores as iconName.
        Map<Integer, String> iconMap = new HashMap<Integer, String>(48);
        searchSites.clear();
        comicSites.clear();
        otherSites.clear();
        // map drawable resource ids to their field names
        Field[] fields = R.drawable.class.getFields();
        for (Field field : fields) {
            try {
                String name = field.getName();
                // R.drawable fields are static, so the object passed to getInt is ignored. A field
                // that can't be read as an int is logged and skipped.
                iconMap.put(field.getInt(field), name);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        StringBuilder sogouUrl = new StringBuilder("https://");
        sogouUrl.append("wap.sogou.com/web/sl?bid=YOUR_SOGOU_BID&keyword=");
        StringBuilderFactory.addSite(R.drawable.ic_baidu, "百度", "http://m.baidu.com/", searchSites);
        StringBuilderFactory.addSite(R.drawable.ic_sougou, "搜狗", sogouUrl.toString(), searchSites);
        StringBuilderFactory.addSite(R.drawable.ic_tencent, "腾讯网", "https://xw.qq.com/", searchSites);
        StringBuilderFactory.addSite(R.drawable.ic_bilibili, "哔哩哔哩", "https://m.bilibili.com/", searchSites);
        StringBuilderFactory.addSite(R.drawable.ic_sohu, "搜狐", "https://m.sohu.com/limit/", searchSites);
        StringBuilderFactory.addSite(R.drawable.ic_news_jrtt, "今日头条", "https://m.toutiao.com/", searchSites);
        StringBuilderFactory.addSite(R.drawable.ic_weibo, "新浪微博", "https://m.weibo.cn/", searchSites);
        StringBuilderFactory.addSite(R.drawable.ic_ifeng, "凤凰网", "https://i.ifeng.com/", searchSites);
        StringBuilderFactory.addSite(R.drawable.ic_163, "网易", "https://3g.163.com/touch/news", searchSites);
        StringBuilderFactory.addSite(R.drawable.ic_rmw, "人民网", "http://m.people.cn/", searchSites);
        searchSites.add(new SiteEntry(R.drawable.ic_hupu, "虎扑体育", "https://m.hupu.com/"));
        // Whether the WeChat SDK is set up picks which of the two entries fills this slot.
        if (WeChatHelper.isEnabled()) {
            searchSites.add(new SiteEntry(R.drawable.ic_minip, "小游戏", "wxapp://YOUR_MINIPROGRAM_ID"));
        } else {
            searchSites.add(new SiteEntry(R.drawable.ic_kugou, "酷狗音乐", "http://m.kugou.com/"));
        }
        // The url is built from PrefsHelper.getHost() when populate runs, so a host change takes
        // effect on the next populate.
        searchSites.add(new SiteEntry(R.drawable.ic_new_tenwords, "十句话",
                StringBuilderFactory.newBuilder("http://").append(PrefsHelper.getHost()).append("/tenword/index.jsp").toString()));
        StringBuilderFactory.addSite(R.drawable.ic_qidian, "起点中文", "https://m.qidian.com/", searchSites);
        StringBuilder wallpaperUrl = new StringBuilder("https://");
        wallpaperUrl.append("wap.sogou.com/web/sl?bid=YOUR_SOGOU_BID&keyword=");
        // Fills the keyword parameter with a fixed URL-encoded value.
        wallpaperUrl.append("%E6%89%8B%E6%9C%BA%E5%A3%81%E7%BA%B8");
        StringBuilderFactory.addSite(R.drawable.ic_dlzz, "美图欣赏", wallpaperUrl.toString(), searchSites);
        StringBuilderFactory.addSite(R.drawable.ic_hao123, "网址导航", "https://m.hao123.com/", searchSites);
        StringBuilderFactory.addSite(R.drawable.ic_kuaikan, "快看漫画", "https://m.kuaikanmanhua.com/", comicSites);
        StringBuilderFactory.addSite(R.drawable.ic_manhuatai, "漫画台", "https://m.manhuatai.com/", comicSites);
        StringBuilderFactory.addSite(R.drawable.ic_buka, "布卡漫画", "http://m.buka.cn/", comicSites);
        StringBuilderFactory.addSite(R.drawable.ic_youqiqi, "有妖气", "https://m.u17.com/", comicSites);
        StringBuilderFactory.addSite(R.drawable.ic_ximalaya, "喜马拉雅", "https://m.ximalaya.com/", comicSites);
        StringBuilderFactory.addSite(R.drawable.ic_aiqiyi, "爱奇艺", "https://m.iqiyi.com/", comicSites);
        StringBuilderFactory.addSite(R.drawable.ic_youxihezi, "淘宝", "https://main.m.taobao.com/", comicSites);
        StringBuilder jdUrl = new StringBuilder("https://");
        jdUrl.append("m.jd.com/?ad_od=4&cu=true&utm_source=kong&utm_medium=tuiguang&utm_campaign=YOUR_CAMPAIGN_ID&utm_term=YOUR_TRACKING_TERM");
        StringBuilderFactory.addSite(R.drawable.ic_jd, "京东", jdUrl.toString(), comicSites);
        StringBuilderFactory.addSite(R.drawable.ic_58tc, "58同城", "https://m.58.com/", comicSites);
        StringBuilderFactory.addSite(R.drawable.ic_qqqj, "QQ空间", "http://mobile.qzone.qq.com", comicSites);
        StringBuilderFactory.addSite(R.drawable.ic_tianya, "天涯", "http://3g.tianya.cn/", comicSites);
        StringBuilderFactory.addSite(R.drawable.ic_jrrb, "今日热榜", "https://tophub.today/", comicSites);
        StringBuilderFactory.addSite(R.drawable.ic_mgxh, "幽默笑话", "http://m.haha.sogou.com/hot/", comicSites);
        StringBuilder weatherUrl = new StringBuilder("https://");
        weatherUrl.append("wap.sogou.com/web/sl?bid=YOUR_SOGOU_BID&keyword=");
        weatherUrl.append("%E5%A4%A9%E6%B0%94%E9%A2%84%E6%8A%A5%E6%9F%A5%E8%AF%A2");
        StringBuilderFactory.addSite(R.drawable.ic_tianqi, "天气", weatherUrl.toString(), comicSites);
        StringBuilderFactory.addSite(R.drawable.ic_syuie, "实用工具", "http://tools.2345.com/m/", comicSites);
        // This url is also built from the host current at populate time.
        comicSites.add(new SiteEntry(R.drawable.ic_checkupdate, "检查更新",
                StringBuilderFactory.newBuilder("http://").append(PrefsHelper.getHost()).append("/33/checkupdate.jsp").toString()));
        // Each list is filtered only after every entry has been added. Exceptions are caught per
        // entry, so one failing entry neither stops the loop nor gets removed.
        Iterator<SiteEntry> it = searchSites.iterator();
        while (it.hasNext()) {
            try {
                filterSite(it, iconMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        it = comicSites.iterator();
        while (it.hasNext()) {
            try {
                filterSite(it, iconMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        it = otherSites.iterator();
        while (it.hasNext()) {
            try {
                filterSite(it, iconMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public SiteShortcutCatalog() { }
}
