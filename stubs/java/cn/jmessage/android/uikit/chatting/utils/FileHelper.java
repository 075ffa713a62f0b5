/*
 * Stand-in for the JMessage UI kit's file helper (not served): where a user's avatar file is kept.
 * Only the member the app calls.
 */
package cn.jmessage.android.uikit.chatting.utils;

import android.os.Environment;

public class FileHelper {

    public static String getUserAvatarPath(String userName) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/avatar/" + userName + ".png";
    }
}
