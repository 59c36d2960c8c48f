/*
 * Reports whether external storage is mounted. A read-only mount has a different state, so it
 * yields false.
 */
package net.Renreren.PicSelect;

import android.os.Environment;

public class UserAvatarTools {
	public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }
}
