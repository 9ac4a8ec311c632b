/*
 * Static networking and classification helpers. Three of them use HttpURLConnection with the
 * browser user agent and 15-second timeouts: streaming a download into a file, fetching a JSON
 * document, and posting a binary body whose JSON reply decides success. Other helpers map a MIME
 * type or file name to a FileType; resolveFileType tries the MIME type first and falls back to the
 * name. The remaining helpers classify URL schemes, and newHttpClient builds an Apache client with
 * its own timeout settings.
 */
package unnamed;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;
import android.webkit.WebSettings;

import com.talsaro.browser.util.DLApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.regex.Pattern;

import org.apache.http.client.HttpClient;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

public class FileDownloader {

    public static Pattern pattern;

    /**
     * Connect and socket-read timeouts are both 30000 ms, with a 4096-byte socket buffer and
     * redirects followed.
     */
    public static HttpClient newHttpClient() {
        BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 30000);
        HttpConnectionParams.setSoTimeout(params, 30000);
        HttpConnectionParams.setSocketBufferSize(params, 4096);
        HttpClientParams.setRedirecting(params, true);
        return new DefaultHttpClient(params);
    }

    // Reads into buffer from offset up to (not including) end; returns the position reached
    public static int readFully(InputStream in, byte[] buffer, int offset, int end) throws IOException {
        while (offset < end) {
            int n = in.read(buffer, offset, end - offset);
            if (n < 0) {
                break;
            }
            // Each call asks for end - offset bytes, which is always positive inside the loop, so
            // a zero result is rejected instead of looping forever. A negative result ends the
            // loop early, and the caller sees a return value below end.
            if (n == 0) {
                throw new IOException("impossiable thing: read() return zero");
            }
            offset += n;
        }
        return offset;
    }

    /**
     * Streams the response body into file, appending when append is true. maxSize is enforced
     * twice: once against the declared Content-Length and again against the running byte total.
     */
    public static void downloadToFile(String urlString, File file, boolean append, int maxSize) throws IOException {
        HttpURLConnection conn = null;
        InputStream inStream = null;
        FileOutputStream out = null;
        try {
            URL url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("User-Agent", userAgent());
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoInput(true);
            conn.connect();
            inStream = conn.getInputStream();
            int contentLen = conn.getContentLength();
            // getContentLength returns -1 when the length is unknown, which always passes this
            // check, so the running total below is the binding limit.
            if (contentLen > maxSize) {
                throw new RuntimeException("Content-Length is too big: " + contentLen);
            }
            out = new FileOutputStream(file, append);
            byte[] buf = new byte[4096];
            int readLen = 0;
            while (true) {
                int n = inStream.read(buf);
                if (n < 0) {
                    break;
                }
                readLen += n;
                // A chunk that would push the total past maxSize aborts before it is written.
                // Earlier chunks stay in the file. With maxSize 5000 and two reads of 4096, the
                // second read brings the total to 8192 and throws.
                if (readLen <= maxSize) {
                    out.write(buf, 0, n);
                } else {
                    throw new RuntimeException("Content is too big: " + n);
                }
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Matching is by suffix of the lowercased string, so a full file name works as well as a bare
     * extension. The order is .apk first, then video (.avi .mpg .mp4 .3gp), then .mp3 as music,
     * then four image suffixes; anything else is DOWNLOAD.
     */
    public static FileType getTypeFromExtension(String extension) {
        String ext = extension.toLowerCase();
        FileType type = FileType.DOWNLOAD;
        if (ext.endsWith(".apk")) {
            return FileType.APK;
        }
        if (!ext.endsWith(".avi") && !ext.endsWith(".mpg") && !ext.endsWith(".mp4") && !ext.endsWith(".3gp")) {
            if (ext.endsWith(".mp3")) {
                return FileType.MUSIC;
            }
            if (ext.endsWith(".jpg") || ext.endsWith(".gif") || ext.endsWith(".png") || ext.endsWith(".bmp")) {
                return FileType.PIC;
            }
            return type;
        }
        return FileType.VIDEO;
    }

    /**
     * Null, or a string of three characters or fewer, yields DOWNLOAD. Otherwise the image/
     * prefix, the exact Android package type, audio/ and video/ are checked in that order, all
     * case-sensitive.
     */
    public static FileType getTypeFromMime(String mime) {
        FileType type = FileType.DOWNLOAD;
        if (mime == null || mime.length() <= 3) {
            return type;
        }
        if (mime.startsWith("image/")) {
            return FileType.PIC;
        }
        if (mime.equals("application/vnd.android.package-archive")) {
            return FileType.APK;
        }
        if (mime.startsWith("audio/")) {
            return FileType.MUSIC;
        }
        if (mime.startsWith("video/")) {
            return FileType.VIDEO;
        }
        return type;
    }

    /**
     * Only a DOWNLOAD result from the MIME type triggers the baseName check. For example, mime
     * application/octet-stream with baseName a.MP4 gives VIDEO.
     */
    public static FileType resolveFileType(DownloadTask task) {
        FileType type = getTypeFromMime(task.mimeType);
        if (type == FileType.DOWNLOAD) {
            return getTypeFromExtension(task.baseName);
        }
        return type;
    }

    /**
     * Returns true only for HTTP 200 or 206 when the UTF-8 reply parses as JSON with errCode 0.
     * Any exception, including a parse error or a missing errCode, is caught below and turned into
     * false.
     */
    public static boolean postAndCheckResult(String url, byte[] body, String keyHeader) {
        HttpURLConnection conn = null;
        InputStream inStream = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestProperty("User-Agent", userAgent());
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            int contentLen = body.length;
            // The body is sent raw, with keyHeader carried in the Yd-K header.
            conn.setRequestProperty("Content-Length", "" + contentLen);
            conn.setRequestProperty("Yd-Version", "1.0");
            conn.setRequestProperty("Yd-K", keyHeader);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.flush();
            // getResponseCode completes the request and reads the status. Any status other than
            // 200 or 206 returns false without reading the body.
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL) {
                inStream = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, "UTF-8"));
                StringBuilder builder = new StringBuilder();
                // Lines are joined without separators, which is harmless for JSON because a
                // newline between tokens is only whitespace.
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    builder.append(line);
                }
                if (new JSONObject(builder.toString()).getInt("errCode") == 0) {
                    if (inStream != null) {
                        try {
                            inStream.close();
                        } catch (Exception e) {
                        }
                    }
                    if (conn != null) {
                        try {
                            conn.disconnect();
                        } catch (Exception ignored) {
                        }
                    }
                    return true;
                }
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (Exception ignored) {
                    }
                }
                try {
                    conn.disconnect();
                } catch (Exception ignored) {
                }
                return false;
            }
            try {
                conn.disconnect();
            } catch (Exception ignored) {
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (Exception ignored) {
                }
            }
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception ignored) {
                }
            }
            return false;
        } catch (Throwable th) {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (Exception ignored) {
                }
            }
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception ignored) {
                }
            }
            throw th;
        }
    }

    public static String fileNameFromUrl(String url, long id) {
        try {
            String path = new URI(url).getPath();
            int pos = path.lastIndexOf(47);
            if (pos >= 0) {
                String fileName = path.substring(pos + 1);
                if (fileName.length() > 0) {
                    return fileName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "" + id;
    }

    /**
     * Returns the parsed body of a GET, or null when connecting, reading or parsing fails. An
     * error status also yields null, because getInputStream throws for it. Failures are logged
     * under the samplebrowser tag.
     */
    public static JSONObject fetchJson(String urlString) {
        JSONObject obj = null;
        InputStream inStream = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("User-Agent", userAgent());
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoInput(true);
            conn.connect();
            inStream = conn.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, "UTF-8"));
            StringBuilder builder = new StringBuilder();
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                builder.append(line);
            }
            obj = new JSONObject(builder.toString());
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (Exception e) {
                }
            }
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception ignored) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("samplebrowser", "get json error:" + e.getMessage());
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (Exception ignored) {
                }
            }
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception ignored) {
                }
            }
        } catch (Throwable th) {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (Exception ignored) {
                }
            }
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception ignored) {
                }
            }
            throw th;
        }
        return obj;
    }

    /**
     * The scheme check ignores case; null gives false.
     */
    public static boolean isHttpUrl(String url) {
        if (url == null) {
            return false;
        }
        String tmp = url.toLowerCase();
        return tmp.startsWith("http://") || tmp.startsWith("https://");
    }

    /**
     * wxapp URLs count only while WeChatHelper.isEnabled() is true.
     */
    public static boolean isOpenableUrl(String url) {
        return isHttpUrl(url) ||
                isMarketUrl(url) ||
                (isWxappUrl(url) && WeChatHelper.isEnabled());
    }

    public static boolean isMarketUrl(String url) {
        return (url != null && url.toLowerCase().startsWith("market://"));
    }

    public static boolean isWxappUrl(String url) {
        return (url != null && url.toLowerCase().startsWith("wxapp://"));
    }

    /**
     * The WebView default agent plus " Ydb/91" is cached in BrowserState.userAgent and reused. Below
     * API 17 a fixed string is returned, which is not cached.
     */
    @TargetApi(17)
    public static String userAgent() {
        if (BrowserState.userAgent != null) {
            return BrowserState.userAgent;
        }
        // SDK_INT above JELLY_BEAN means API 17 or later, where WebSettings.getDefaultUserAgent
        // exists; the TargetApi annotation relies on this guard.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            BrowserState.userAgent = WebSettings.getDefaultUserAgent(DLApp.appContext) + " Ydb/91";
            return BrowserState.userAgent;
        }
        return "Mozilla/5.0 (Linux; U; Android 4.1.2; zh-cn; GT-I9300 Build/JZO54K) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30 Ydb/91";
    }
}
