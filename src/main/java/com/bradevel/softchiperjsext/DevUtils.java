/*
 * Gives the app one persistent random device identifier, kept in a private preferences file under
 * device_uuid and created only when absent or empty.
 */
package com.bradevel.softchiperjsext;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

import javax.annotation.Nonnull;

public class DevUtils {
    public static String generateDeviceUUID(@Nonnull Context context) {
        SharedPreferences prefs = context.getSharedPreferences("HaiTai", Context.MODE_PRIVATE);
        String uuid = prefs.getString("device_uuid", "");
        // An empty value also triggers a new ID, so once Format blanks the key, the next call
        // stores and returns a fresh UUID.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("device_uuid", uuid);
            editor.apply();
        }
        return uuid;
    }
}
