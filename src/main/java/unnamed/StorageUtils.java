/*
 * Resolves and creates the app's storage directories and provides small file read and write
 * helpers. The static initializer runs initDirs when the class loads. initDirs sets internalDir to
 * the app's private directory and records whether external storage is mounted. It then points
 * baseDir at an app folder on external storage, or at internalDir when unmounted, and creates the
 * subdirectories. The path getters just concatenate onto these two fields, so they reflect
 * whatever initDirs last set. The read helpers return null when they fail, while writeBytes
 * rethrows.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.talsaro.browser.util.DLApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class StorageUtils {

    /**
     * Default only; initDirs replaces this value when the class loads.
     */
    public static String baseDir = "/storage/sdcard0/contosoApp";
    public static String internalDir;
    /**
     * Set by initDirs; it is also false when the storage state could not be read.
     */
    public static boolean storageMounted = true;

    static {
        // Exceptions here are only logged, so they do not stop the class from loading.
        try {
            initDirs();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static String getDirForType(FileType type) {
        final String base = baseDir;
        String dir = null;
        // This switches on the ordinal, so reordering FileType changes the mapping. Ordinal 1
        // maps to /Contoso and every other value maps to /download.
        switch (type.ordinal()) {
            case 1:
                dir = base + "/Contoso";
                break;
            default:
                dir = base + "/download";
                break;
        }
        return dir;
    }

    public static void initDirs() {
        try {
            // Every API level gets the directory in private mode.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                internalDir = DLApp.appContext.getDir("contosoApp", Context.MODE_PRIVATE)
                        .getAbsolutePath();
            } else {
                internalDir = DLApp.appContext.getDir("contosoApp", Context.MODE_PRIVATE)
                        .getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // mounted starts false, so a failure while reading the storage state counts as unmounted.
        boolean mounted = false;
        try {
            final String state = Environment.getExternalStorageState();
            mounted = Environment.MEDIA_MOUNTED.equals(state);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        storageMounted = mounted;
        // When unmounted, baseDir equals internalDir, so the download, tmp and type subdirectories
        // are created inside private storage.
        baseDir = storageMounted ? Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/contosoApp" : internalDir;
        createDirs();
    }

    public static void createDirs() {
        ensureDir(internalDir + "/ext");
        ensureDir(internalDir + "/confol");

        // The ext and confol directories are always requested. The public subdirectories are
        // created on private storage, or on external storage only with storage permission.
        // bookmark is created only on external storage, matching getBookmarkDir.
        if (!storageMounted || storageMounted && PermissionHelper.hasStoragePermissions()) {
            ensureDir(baseDir + "/download");
            ensureDir(baseDir + "/tmp");
            ensureDir(baseDir + "/Contoso");
            if (storageMounted) {
                ensureDir(baseDir + "/bookmark");
            }
        }
    }

    public static void ensureDir(String dir) {
        try {
            File f = new File(dir);
            // mkdirs also creates missing parents; its result and any exception are ignored, so
            // callers cannot rely on the directory existing.
            if (!f.exists()) {
                f.mkdirs();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回name目录的路径
     */
    public static String getExtPath(String name) {
        return internalDir + "/ext/" + name;
    }

    /**
     * 返回某个confol的完整路径
     */
    public static String getConfolPath(String name) {
        return internalDir + "/confol/" + name;
    }

    /**
     * 获取app收藏书签路径
     */
    public static String getBookmarkDir() {
        // Returns null when unmounted, since no bookmark directory is created on private storage.
        if (storageMounted) {
            return baseDir + "/bookmark";
        } else {
            return null;
        }
    }

    /**
     * 获取截屏所在路径
     */
    public static String getScreenShotPath() {
        return baseDir + "/tmp/ScreenShot.jpg";
    }

    @TargetApi(8)
    public static void scanMediaFile(String filePath) {
        try {
            // If the scanner call throws, the scan-file broadcast is sent instead.
            MediaScannerConnection.scanFile(DLApp.appContext, new String[] {
                    filePath
            }, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                DLApp.appContext
                        .sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                                .fromFile(new File(filePath))));
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    }

    public static byte[] readBytes(File path, int limit) {
        InputStream is = null;
        try {
            if (path.exists() == false) {
                return null;
            }
            is = new FileInputStream(path);
            // Returns exactly limit bytes or null. A shorter file reaches end of stream and fails:
            // limit 16 on a 10-byte file gives null. A negative limit fails on allocation, and a
            // missing file returns null without logging.
            byte[] data = new byte[limit];
            int offset = 0;
            while (offset < limit) {
                int n = is.read(data, offset, limit - offset);
                if (n >= 0) {
                    offset += n;
                } else {
                    throw new IOException("close by peer.");
                }
            }
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static JSONObject readJson(File f) {
        try {
            // Any exception, including one caused by readText returning null, ends in null.
            return new JSONObject(readText(f));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String readText(File f) {
        InputStream is = null;
        try {
            is = new FileInputStream(f);
            // Lines are joined without separators, so a file holding a, a line break and b yields
            // "ab".
            BufferedReader r = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuilder buf = new StringBuilder();
            String line;
            while ((line = r.readLine()) != null) {
                buf.append(line);
            }
            return buf.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
        return null;
    }

    /**
     * append chooses between extending and overwriting the file; write errors are logged and
     * rethrown, while errors on close are only logged.
     */
    public static void writeBytes(byte[] bytes, File f, boolean append) throws IOException {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f, append);
            out.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
