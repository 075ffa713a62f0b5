package com.drarivia.user.constant;

import android.os.Environment;

import com.drarivia.user.patient.R;

import java.io.File;

/**
 * Values shared by the whole app: the preference file of the logged-in user, the reminder sounds
 * and the folder that photos and files are saved in.
 */
public class Constant {

    /**
     * The SharedPreferences file that holds the logged-in user (uid, mobile, vip, ...), as
     * LoginActivity stores it.
     */
    public static final String INFO = "MyInfo";

    /**
     * Reminder sound names, shown by SelectAlermActivity. The chosen index is sent to the server
     * as the alarm's voice. Index 0 is silent.
     */
    public static final String[] alerms = {"无", "铃声", "闹钟", "叮咚", "清晨", "钢琴"};

    /**
     * The raw sound resource of each entry in alerms, index for index. Index 0 (silent) is never
     * played.
     */
    public static final int[] ids = {0, R.raw.alerm_ring, R.raw.alerm_clock, R.raw.alerm_dingdong,
            R.raw.alerm_morning, R.raw.alerm_piano};

    /**
     * Set while the IM chat screen is open, so a notification click does not open it a second
     * time.
     */
    public static boolean isOpenChatActivity = false;

    private static String user;

    /**
     * Sets the logged-in user (the mobile number), whose files get a folder of their own.
     */
    public static void setUser(String user) {
        Constant.user = user;
    }

    /**
     * The folder on the sd card where the current user's photos and files are saved, created when
     * missing. The path ends with a separator, so a file name can follow directly.
     */
    public static String get_savedir() {
        String dir = Environment.getExternalStorageDirectory().getPath() + "/hfw/";
        if (user != null && !"".equals(user)) {
            dir = dir + user + "/";
        }
        new File(dir + "temp/").mkdirs();
        return dir;
    }
}
