/*
 * Null-tolerant string helpers for middle abbreviation, literal replacement, an IPv4 check and
 * literal splitting, where only the IPv4 check uses a regular expression.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class StringUtils {

    // 中间... 省略字符串
    public static String abbreviateMiddle(String src, int max) {
        String result = "";
        if (src == null) {
            result = "";
        } else if (src.length() > max) {
            // Keeps max / 2 characters from each end around six dots, so the result can exceed
            // max: abcdefghijkl with max 10 gives abcde......hijkl, and an odd max drops one
            // character.
            int half = max / 2;
            result = src.substring(0, half) + "......" + src.substring(src.length() - half);
        } else {
            result = src;
        }

        return result;
    }

    /**
     * Replaces every occurrence of {@code searchString} in {@code text} with {@code replacement}.
     * Returns {@code text} unchanged if any argument is null or {@code searchString} is empty.
     * No regular expressions are involved.
     */
    public static String replaceAll(String text, String searchString, String replacement) {
        if (text == null || searchString == null ||
                replacement == null || searchString.length() == 0) {
            return text;
        }
        int start = 0;
        int end = text.indexOf(searchString, start);
        if (end < 0) {
            return text;
        }
        int replLength = searchString.length();
        int capacity = replacement.length() > replLength ? text.length() * 2 : text.length();
        StringBuilder buf = new StringBuilder(capacity);
        while (end >= 0) {
            buf.append(text, start, end);
            buf.append(replacement);
            // Matches never overlap: replacing aa in aaa changes the first two characters and
            // leaves the last one.
            start = end + replLength;
            end = text.indexOf(searchString, start);
        }
        buf.append(text, start, text.length());
        return buf.toString();
    }

    public static Pattern ipv4Pattern;

    /**
     * 判断Ip地址是否为IPv4类型 <br>
     */
    public static boolean isIpv4Address(String address) {
        if (address == null || address.length() < 7 || address.length() > 15) {
            return false;
        }

        if (ipv4Pattern == null) {
            synchronized (StringUtils.class) {
                if (ipv4Pattern == null) {
                    // The first octet must be 1 to 255 and the others 0 to 255, none with a
                    // leading zero; matches() needs the whole string to fit.
                    ipv4Pattern = Pattern.compile("([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}");
                }
            }
        }
        return ipv4Pattern.matcher(address).matches();
    }

    // 字符串分割，代替String.split，避免了split使用正则表达式，提高效率。
    public static String[] splitString(String content, String separator) {
        if (content == null || separator == null || separator.length() == 0) {
            return null;
        }

        List<String> list = new ArrayList<>();
        int start = 0;
        int end = 0;
        int length = separator.length();
        while (true) {
            end = content.indexOf(separator, start);
            if (end < 0) { // 未匹配
                list.add(content.substring(start));
                break;
            } else {
                list.add(content.substring(start, end));
                // Pieces between adjacent separators are kept as empty strings.
                start = end + length;
            }
        }

        // 去掉末尾的空串
        for (int i = list.size() - 1; i >= 0; i--) {
            // Only trailing empties are removed: a,,b,, split on a comma gives a, an empty string
            // and b, and empty content gives an empty array.
            String str = list.get(i);
            if (str != null && str.length() == 0) {
                list.remove(i);
            } else {
                break;
            }
        }

        return list.toArray(new String[0]);
    }

}
