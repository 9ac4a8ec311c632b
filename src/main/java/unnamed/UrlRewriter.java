/*
 * Rewrites URLs by rules from a JSON config named "sites". A copy in storage is preferred, the
 * bundled asset is the fallback, and an empty object is used if both fail. rewriteUrl reads the
 * array under "wakeup_" plus the URL's scheme. It returns the url of the first entry whose regex
 * matches the whole URL while its num is positive, decrementing num in memory. Compiled patterns
 * are cached.
 */
package unnamed;

import android.text.TextUtils;

import com.talsaro.browser.util.DLApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class UrlRewriter {
    /**
     * Replaced whole by loadConfig; rewriteUrl changes entries in place, so lowered num counts
     * last only until the next load.
     */
    public static JSONObject config = new JSONObject();
    public static ConcurrentHashMap<String, Pattern> patternCache = new ConcurrentHashMap<String, Pattern>();

    static {
        // Runs once when the class is first used, so config is filled before any rewrite.
        loadConfig();
    }

    public static void loadConfig() {
        JSONObject loaded = null;
        try {
            File configFile = new File(StorageUtils.getConfolPath("sites"));
            if (configFile.exists()) {
                loaded = StorageUtils.readJson(configFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // null when the stored file is missing or reading it failed.
        if (loaded == null) {
            try {
                InputStream is = DLApp.appContext.getAssets().open("sites");
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                String line;
                StringBuilder builder = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    // Lines are joined with no separator; JSON parsing still works because line
                    // breaks between tokens are only whitespace.
                    builder.append(line);
                }
                is.close();
                loaded = new JSONObject(builder.toString());
            } catch (Exception e) {
                e.printStackTrace();
                loaded = new JSONObject();
            }
        }
        config = loaded;
    }

    public static String rewriteUrl(String url) {
        try {
            String parts[] = StringUtils.splitString(url, ":/");
            if (parts == null || parts.length < 2) {
                return url;
            }
            String protocol = parts[0];
            if (TextUtils.isEmpty(protocol)) {
                return url;
            }
            String key = "wakeup_" + protocol;
            JSONArray array = config.optJSONArray(key);
            if (array == null) {
                return url;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject entry = array.optJSONObject(i);
                String reg = entry.optString("reg");
                String rewrittenUrl = entry.optString("url");
                int num = entry.optInt("num");
                // Entries with num 0 or less, or with an empty reg or url, are skipped; an entry
                // with num 2 rewrites the first two matching URLs and then stops matching.
                if (num > 0 && !TextUtils.isEmpty(reg) && !TextUtils.isEmpty(rewrittenUrl)) {
                    // The key includes the scheme, so one regex used under two schemes is compiled
                    // and cached twice.
                    String patternKey = reg + "_" + protocol;
                    Pattern pattern = patternCache.get(patternKey);
                    if (pattern == null) {
                        pattern = Pattern.compile(reg);
                        patternCache.put(patternKey, pattern);
                    }
                    Matcher matcher = pattern.matcher(url);
                    // matches() needs the regex to cover the entire URL, not just part of it.
                    if (matcher.matches()) {
                        entry.put("num", (num - 1));
                        return rewrittenUrl;
                    }
                }
            }
        } catch (Exception e) {
            // A bad regex or a JSON error falls through to returning the URL unchanged.
            e.printStackTrace();
        }
        return url;
    }
}
