/*
 * Provides a per-install identifier. getGuid returns the value cached in the instance, or else the
 * one saved under "guid" in the app settings, or else a new random UUID that it saves, so later
 * calls and later runs get the same string. The shared instance also records the device model.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;

import com.talsaro.browser.util.DLApp;

import java.util.UUID;

public class DeviceId {
    public String guid;
    public String cpuSerial;
    public String model;
    public static DeviceId instance = new DeviceId();

    public DeviceId() {
        this.model = Build.MODEL;
    }


    public String getGuid() {
        if (!TextUtils.isEmpty(this.guid)) {
            return this.guid;
        }
        this.guid = DLApp.settings.getString("guid", "");
        if (!TextUtils.isEmpty(guid)) {
            return this.guid;
        }

        String newGuid = UUID.randomUUID().toString();
        if (TextUtils.isEmpty(newGuid)) {
            newGuid = "xxxxxxxxx";
        }
        this.guid = newGuid;
        // commit writes synchronously, so the new GUID is stored before it is returned.
        DLApp.settings.edit().putString("guid", newGuid).commit();

        return this.guid;
    }
}
