/*
 * Stand-in for the JMessage UI kit's preference store (not served): the last logged-in user's
 * name and avatar path, kept in memory (the app never reads them back). Only the members the app
 * calls.
 */
package cn.jmessage.android.uikit.chatting.utils;

public class SharePreferenceManager {
    private static String cachedUsername;
    private static String cachedAvatarPath;

    public static void setCachedUsername(String username) {
        cachedUsername = username;
    }

    public static void setCachedAvatarPath(String path) {
        cachedAvatarPath = path;
    }
}
