/*
 * Routes results from the IM library's operations to the callbacks that callers registered, and
 * holds the argument and state checks that run before those operations. notifyCallback and
 * notifyCallbackOn pick an executor from each callback's isRunInUIThread flag. invokeCallback then
 * casts the callback to the subtype named by a CallbackType code and unpacks the varargs payload
 * into that subtype's result method. reportProgress and notifyAndClear first look the callback up
 * in CallbackRegistry by target id, app key and request id, then send it through the same path.
 * Log messages come from a static string table that a static initializer fills once when the class
 * loads.
 */
package cn.jpush.im.android.dispatch;

import a.b.a.a.a.q;

import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.jpush.android.util.Logger;
import cn.jpush.im.android.ImClient;
import cn.jpush.im.android.ImRuntime;
import cn.jpush.im.android.api.callback.CreateGroupCallback;
import cn.jpush.im.android.api.callback.DownloadAvatarCallback;
import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.api.callback.GetBlacklistCallback;
import cn.jpush.im.android.api.callback.GetGroupIDListCallback;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.callback.GetGroupMembersCallback;
import cn.jpush.im.android.api.callback.GetNoDisurbListCallback;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.callback.IntegerCallback;
import cn.jpush.im.android.api.callback.ProgressUpdateCallback;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.helpers.RequestCache;
import cn.jpush.im.android.internal.InternalGroupInfo;
import cn.jpush.im.android.internal.InternalUserInfo;
import cn.jpush.im.android.storage.UserInfoDao;
import cn.jpush.im.android.task.TaskRunner;
import cn.jpush.im.api.BasicCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * Every member is static, so the class acts as a holder of shared helpers.
 */
public final class CallbackHelper {

    /**
     * Creates the shared q instance on first use and returns that same object afterwards. The
     * method is synchronized, so threads racing on the first call still see only one instance
     * created.
     */
    public static synchronized q getInstance() {
        if (instance == null) {
            instance = new q();
        }
        return instance;
    }

    /**
     * Maps a list of user ids to user names by looking them up in the local user table. A null
     * list gives back an empty list, never null.
     */
    public static List<String> getUsernames(List<Long> strings) {
        List<String> usernames = new ArrayList<String>();
        if (strings != null) {
            UserInfoDao.getInstance();
            // The result holds one name per row that queryUserInfos returns, in that order. Each
            // row is cast to InternalUserInfo so getUserName(true) can be called on it.
            for (UserInfo info : UserInfoDao.queryUserInfos(strings, -1)) {
                usernames.add(((InternalUserInfo) info).getUserName(true));
            }
        }
        return usernames;
    }


    /**
     * Integer codes that tell invokeCallback which callback subtype to cast to and which payload
     * layout to expect. A new code needs a matching case in invokeCallback, or callbacks sent with
     * it are only logged and never called.
     */
    public static final class CallbackType {

        public static final int TYPE_BASIC = 1;
        public static final int TYPE_CREATE_GROUP = 2;
        public static final int TYPE_GROUP_ID_LIST = 3;
        public static final int TYPE_GROUP_INFO = 4;
        public static final int TYPE_GROUP_MEMBERS = 5;
        public static final int TYPE_USER_INFO = 6;
        public static final int TYPE_USER_INFO_LIST = 7;
        public static final int TYPE_PROGRESS = 8;
        public static final int TYPE_DOWNLOAD_COMPLETE = 9;
        public static final int TYPE_DOWNLOAD_AVATAR = 10;
        public static final int TYPE_AVATAR_BITMAP = 11;
        public static final int TYPE_BLACKLIST = 12;
        public static final int TYPE_IMAGE_CONTENT = 13;
        public static final int TYPE_NO_DISTURB = 14;
        public static final int TYPE_INTEGER = 15;


        /**
         * Lists all fifteen codes, 1 through 15, in ascending order.
         */
        private static final int VALUES[] = {TYPE_BASIC, TYPE_CREATE_GROUP, TYPE_GROUP_ID_LIST,
                TYPE_GROUP_INFO, TYPE_GROUP_MEMBERS, TYPE_USER_INFO, TYPE_USER_INFO_LIST, TYPE_PROGRESS, TYPE_DOWNLOAD_COMPLETE,
                TYPE_DOWNLOAD_AVATAR, TYPE_AVATAR_BITMAP, TYPE_BLACKLIST, TYPE_IMAGE_CONTENT, TYPE_NO_DISTURB, TYPE_INTEGER};

        /**
         * Returns a copy, so a caller that edits the array cannot change the shared list.
         */
        public static int[] getValues() {
            return VALUES.clone();
        }

        /**
         * The constructor is protected, so other code cannot create an instance except from this
         * package or a subclass.
         */
        protected CallbackType() {
        }

    }


    /**
     * Message table of 17 entries, filled by the static initializer below. The helpers here use
     * entries 0 to 16 as log tags, log text and callback messages.
     */
    private static final java.lang.String[] strings;

    /**
     * Lazily created by getInstance and guarded by that method's class-level lock.
     */
    private static q instance;

    // 解密字符串表
    static {
        // The initializer is a state machine that makes one pass per slot. State -1 writes slot 0,
        // and states 0 to 15 write slots 1 to 16. After the last slot, the whole array is
        // published to the field.
        String[] decoded = new String[17];
        String encoded = "";
        int state = -1;
        int slot = 0;
        outer:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length;
            int count = length = chars.length;
            int pos = 0;
            int decode;
            // Decoding starts at once for inputs of length 0 or 1. Longer inputs first pass the
            // end-of-input test and then switch to decoding, so both paths visit every character.
            if (count <= 1) {
                decode = 1;
            } else {
                decode = 0;
            }
            while (true) {
                if (decode != 0) {
                    int keyIndex = pos;
                    // Transforms exactly one character per entry, because the break fires whenever
                    // length is non-zero. The outer loop then moves pos forward and comes back for
                    // the next one.
                    while (true) {
                        char ch = chars[pos];
                        // The key value depends only on the character's index modulo 5, so the
                        // same five values repeat every five characters.
                        int mod = keyIndex % 5;
                        int key = 106;
                        switch (mod) {
                            case 0:
                                key = 28;
                                break;
                            case 2:
                                key = 113;
                                break;
                            case 3:
                                key = 13;
                                break;
                            default:
                                break;
                        }
                        // XOR is its own inverse, so applying the same key at the same index
                        // undoes the step.
                        chars[pos] = (char) (ch ^ key);
                        keyIndex++;
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = keyIndex;
                    decode = 0;
                    continue;
                }
                // Once every character has been processed, the text is interned and stored in the
                // current slot. The switch then chooses the next slot and state.
                if (length <= pos) {
                    String value = new String(chars).intern();
                    switch (state) {
                        case 0:
                            decoded[slot] = value;
                            encoded = "";
                            state = 1;
                            slot = 2;
                            break;
                        case 1:
                            decoded[slot] = value;
                            encoded = "";
                            state = 2;
                            slot = 3;
                            break;
                        case 2:
                            decoded[slot] = value;
                            encoded = "";
                            state = 3;
                            slot = 4;
                            break;
                        case 3:
                            decoded[slot] = value;
                            encoded = "";
                            state = 4;
                            slot = 5;
                            break;
                        case 4:
                            decoded[slot] = value;
                            encoded = "";
                            state = 5;
                            slot = 6;
                            break;
                        case 5:
                            decoded[slot] = value;
                            encoded = "";
                            state = 6;
                            slot = 7;
                            break;
                        case 6:
                            decoded[slot] = value;
                            encoded = "";
                            state = 7;
                            slot = 8;
                            break;
                        case 7:
                            decoded[slot] = value;
                            encoded = "";
                            state = 8;
                            slot = 9;
                            break;
                        case 8:
                            decoded[slot] = value;
                            encoded = "";
                            state = 9;
                            slot = 10;
                            break;
                        case 9:
                            decoded[slot] = value;
                            encoded = "";
                            state = 10;
                            slot = 11;
                            break;
                        case 10:
                            decoded[slot] = value;
                            encoded = "";
                            state = 11;
                            slot = 12;
                            break;
                        case 11:
                            decoded[slot] = value;
                            encoded = "";
                            state = 12;
                            slot = 13;
                            break;
                        case 12:
                            decoded[slot] = value;
                            encoded = "";
                            state = 13;
                            slot = 14;
                            break;
                        case 13:
                            decoded[slot] = value;
                            encoded = "";
                            state = 14;
                            slot = 15;
                            break;
                        // Slot 16 is the last one, so the next pass takes the case-15 branch.
                        case 14:
                            decoded[slot] = value;
                            slot = 16;
                            encoded = "";
                            state = 15;
                            break;
                        case 15:
                            decoded[slot] = value;
                            // The field is assigned only after all 17 slots are written, so no
                            // reader sees a half-filled table.
                            strings = decoded;
                            break outer;
                        default:
                            decoded[slot] = value;
                            encoded = "";
                            state = 0;
                            slot = 1;
                            break;
                    }
                    break;
                }
                decode = 1;
            }
        }
    }

    /**
     * Shorthand for notifyCallbackOn(false, ...): the callback always runs later on its executor,
     * never on the calling thread.
     */
    public static void notifyCallback(final BasicCallback callback, final int status, final String desc, final int type, final Object... param) {
        notifyCallbackOn(false, callback, status, desc, type, param);
    }

    /**
     * When on is true, the callback runs right away on the caller's thread and the executor choice
     * is ignored. When on is false, it is queued through TaskRunner. The status, message, type and
     * payload are passed through to invokeCallback unchanged.
     */
    public static void notifyCallbackOn(Boolean on, final BasicCallback callback, final int status, final String desc, int type, final Object... param) {

        if (callback != null) {
            Executor executor;

            // Each callback states whether it wants the UI thread, and that decides the executor.
            // This matters for callbacks that touch views.
            if (callback.isRunInUIThread()) {
                executor = TaskRunner.UI_EXECUTOR;
            } else {
                executor = TaskRunner.BACKGROUND_EXECUTOR;
            }

            if (!on) {
                TaskRunner.run(new Callable<Void>() {
                    @Override
                    public Void call() {
                        invokeCallback(callback, status, desc, type, param);
                        return null;
                    }
                }, executor);
                return;
            } else {
                // Runs synchronously, so any exception is caught inside invokeCallback and never
                // reaches the caller.
                invokeCallback(callback, status, desc, type, param);
            }
        } else {
            // A null callback is allowed: nothing runs and only a trace is logged. This is why the
            // check helpers can take a null callback.
            Logger.trace();
        }
    }

    /**
     * 用于进度更新的回调
     */
    public static void reportProgress(final String targetId, final String appKey, int requestID, final double progress) {

        // The progress callback is found by the same target id, app key and request id triple that
        // other requests use. This method does not remove the entry, so later updates for the same
        // request find it again.
        final ProgressUpdateCallback callback = CallbackRegistry.getProgressCallback(targetId, appKey, requestID);

        // If no callback is registered for the request, the update is dropped without any logging.
        if (callback != null) {
            Executor executor;

            if (callback.isRunInUIThread()) {
                executor = TaskRunner.UI_EXECUTOR;
            } else {
                executor = TaskRunner.BACKGROUND_EXECUTOR;
            }

            // The update takes two hops on the executor. This task calls notifyCallback, which
            // queues one more task that finally calls onProgressUpdate.
            TaskRunner.run(new Callable<Void>() {
                private static final java.lang.String[] strings;

                private final Void notifyProgress() throws Exception {
                    try {
                        // Status is always 0 here. The double is boxed to Double, and the
                        // TYPE_PROGRESS branch of invokeCallback unboxes it again.
                        CallbackHelper.notifyCallback(callback, 0, strings[2], CallbackType.TYPE_PROGRESS, progress);
                    } catch (Throwable e) {
                        // Any failure while dispatching is logged and swallowed, so the executor
                        // task always returns normally.
                        Logger.logThrowable(strings[1], strings[0], e);
                    }
                    return null;
                }

                @Override
                public final Void call() throws Exception {
                    return notifyProgress();
                }

                // 解密字符串表
                static {
                    // Same decoder as the outer class, but with three slots and its own five key
                    // values. State -1 writes slot 0, state 0 writes slot 1, and state 1 writes
                    // slot 2 and then publishes the array.
                    String[] decoded = new String[3];
                    String encoded = "";
                    int state = -1;
                    int slot = 0;
                    outer:
                    while (true) {
                        char[] chars = encoded.toCharArray();
                        int length;
                        int count = length = chars.length;
                        int pos = 0;
                        int decode;
                        if (count <= 1) {
                            decode = 1;
                        } else {
                            decode = 0;
                        }
                        while (true) {
                            if (decode != 0) {
                                int keyIndex = pos;
                                while (true) {
                                    char ch = chars[pos];
                                    int key;
                                    switch (keyIndex % 5) {
                                        case 0:
                                            key = 15;
                                            break;
                                        case 1:
                                            key = 119;
                                            break;
                                        case 2:
                                            key = 1;
                                            break;
                                        case 3:
                                            key = 54;
                                            break;
                                        default:
                                            key = 99;
                                            break;
                                    }
                                    chars[pos] = (char) (ch ^ key);
                                    keyIndex++;
                                    if (length != 0) {
                                        break;
                                    }
                                    pos = length;
                                }
                                pos = keyIndex;
                                decode = 0;
                                continue;
                            }
                            if (length <= pos) {
                                String value = new String(chars).intern();
                                switch (state) {
                                    case 0:
                                        decoded[slot] = value;
                                        slot = 2;
                                        encoded = "";
                                        state = 1;
                                        break;
                                    case 1:
                                        decoded[slot] = value;
                                        strings = decoded;
                                        break outer;
                                    default:
                                        decoded[slot] = value;
                                        encoded = "";
                                        state = 0;
                                        slot = 1;
                                        break;
                                }
                                break;
                            }
                            decode = 1;
                        }
                    }
                }
            }, executor);
        }
    }

    /**
     * Finishes a request with an error. It tells the basic callback, then drops both the
     * registered callback and the cached request for that triple.
     */
    public static void notifyAndClear(String targetId, String appKey, int requestID, int codeUnknownError, String errMsg) {
        // The lookup has to happen before removeCallback, because afterwards the registry would
        // return nothing for this triple.
        BasicCallback basicCallback = CallbackRegistry.getBasicCallback(targetId, appKey, requestID);
        // The reference is taken before removal, so the queued notification still reaches the
        // callback after the registry entry is gone.
        CallbackHelper.notifyCallback(basicCallback, codeUnknownError, errMsg, CallbackType.TYPE_BASIC);
        CallbackRegistry.removeCallback(targetId, appKey, requestID);
        RequestCache.remove(targetId, appKey, requestID);
    }


    /**
     * A user id of 0 is treated as not logged in. The method logs the calling method's name and
     * returns false.
     */
    public static boolean checkSession(final String methodName) {
        if (0 == ImClient.getMyUid()) {
            Logger.e(strings[5], methodName + strings[7]);
            return false;
        }

        return true;
    }

    /**
     * Checks run in a fixed order: initialized, then connected, then logged in. Only the first
     * failure is reported to the callback. Not initialized sends 871308, not connected sends
     * 871310, and no session sends 871300, each under the given callback type.
     */
    public static boolean checkReady(String methodName, BasicCallback callback, int type) {
        if (!checkInitialized(methodName)) {
            notifyCallback(callback, 871308, strings[1], type);
            return false;
        }

        if (!ImClient.isConnected()) {
            notifyCallback(callback, 871310, strings[2], type);
            return false;
        }

        // The session check comes after the connection check. An initialized but disconnected
        // client therefore reports 871310 even if no one is logged in.
        if (!checkSession(methodName)) {
            notifyCallback(callback, 871300, strings[0], type);
            return false;
        }

        return true;
    }

    // 只检查第一个参数
    public static boolean checkNotNull(String methodName, Object... param) {
        // The loop runs exactly once, and only param[0] is examined; any other arguments are
        // ignored.
        for (int i = 0; i <= 0; i++) {
            if (param[0] == null) {
                Logger.e(strings[5], "" + methodName + strings[6]);
                return false;
            } else if (param[0] instanceof Collection) {

                // A collection passed as the first argument must also pass the size limits in
                // checkCollectionSize.
                if (!checkCollectionSize(methodName, (Collection<?>) param[0])) {
                    return false;
                }

            }
        }

        return true;

    }

    /**
     * Every string must be non-null and non-empty, as judged by TextUtils.isEmpty. For example,
     * ("a", "", null) fails at index 1, and that index goes into the log line.
     */
    public static boolean checkNotEmpty(String methodName, String... param) {
        if (0 < param.length) {
            for (int i = 0; i <= param.length - 1; i++) {
                if (TextUtils.isEmpty(param[i])) {
                    Logger.e(strings[5], "" + methodName + strings[10] + i + strings[9]);
                    return false;
                }
            }
        } else {
            // Calling with no strings at all counts as a failure, not a pass.
            Logger.e(strings[5], "" + methodName + strings[8]);
            return false;
        }

        return true;

    }

    // 只检查第一个集合
    private static boolean checkCollectionSize(String methodName, Collection<?>... collection) {
        // Runs once and examines only the first collection given.
        for (int i = 0; i <= 0; i++) {
            // An empty collection is rejected. So is one larger than 500: 500 elements pass and
            // 501 fail.
            if (collection[0].isEmpty()) {
                Logger.e(strings[5], "" + methodName + strings[13]);
                return false;
            } else if (500 < collection[0].size()) {
                Logger.e(strings[5], "" + methodName + strings[12]);
                return false;
            }
        }

        return true;
    }


    /**
     * Synchronized on the class, so it shares a lock with getInstance. It returns whatever
     * ImClient reports, with no adjustment.
     */
    public static synchronized long getServerTime() {
        long serverTime = ImClient.getServerTime();
        Logger.trace();
        return serverTime;
    }

    public static boolean checkInitialized(String methodName) {
        // The library counts as initialized exactly when ImRuntime.appContext has been set.
        if (ImRuntime.appContext == null) {
            Logger.e(strings[5], "" + methodName + strings[11]);
            return false;
        }

        return true;
    }

    /**
     * Same as checkReady but without the connection test, for operations that can run while
     * offline. The same codes are sent: 871308 for not initialized and 871300 for no session.
     */
    public static boolean checkInitAndSession(String methodName, BasicCallback callback, int type) {
        if (!checkInitialized(methodName)) {
            notifyCallback(callback, 871308, strings[1], type);
            return false;
        }

        if (!checkSession(methodName)) {
            notifyCallback(callback, 871300, strings[0], type);
            return false;
        }

        return true;
    }

    /**
     * Estimates the current server time by adding the local time elapsed since the last snapshot
     * to the server time taken at that snapshot.
     */
    public static long getCurrentServerTime() {
        long tempServerTime = ImClient.getServerTimeSnapshot();
        long tempLocalTime = ImClient.getLocalTimeSnapshot();

        new StringBuilder(strings[4]).append(tempServerTime).append(strings[3]).append(tempLocalTime);
        Logger.trace();

        long currentTime = System.currentTimeMillis();
        long deltaTime = currentTime - tempLocalTime;
        // Example: a server snapshot of 1000, a local snapshot of 400 and a current local time of
        // 900 give 1000 + (900 - 400) = 1500. Because wall-clock time is used, a change to the
        // device clock after the snapshot moves the result by the same amount.
        long serverTime = tempServerTime + deltaTime;
        return serverTime;
    }


    /**
     * Casts the callback to the subtype for the given type and fills that subtype's arguments from
     * param. Missing or null payload entries fall back to a default value.
     */
    private static void invokeCallback(BasicCallback callback, int code, String msg, int type, Object... param) {
        try {
            // If the type and the callback's real class do not match, the cast throws
            // ClassCastException. The catch below logs it and the callback is never called.
            switch (type) {
                case CallbackType.TYPE_BASIC:
                    new StringBuilder(strings[15]).append(System.currentTimeMillis());
                    Logger.trace();

                    ((BasicCallback) callback).gotResult(code, msg);
                    break;
                case CallbackType.TYPE_CREATE_GROUP:
                    long gid = 0;
                    // The group id defaults to 0 when no payload is given.
                    if (null != param && param.length > 0 && null != param[0]) {
                        gid = (Long) param[0];
                    }
                    ((CreateGroupCallback) callback).gotResult(code, msg, gid);
                    break;
                case CallbackType.TYPE_GROUP_ID_LIST:
                    List<Long> ids = null;
                    if (null != param && param.length > 0 && null != param[0]) {
                        ids = (List<Long>) param[0];
                    }
                    ((GetGroupIDListCallback) callback).gotResult(code, msg, ids);
                    break;
                case CallbackType.TYPE_GROUP_INFO:
                    InternalGroupInfo groupInfo = null;
                    if (null != param && param.length > 0 && null != param[0]) {
                        groupInfo = (InternalGroupInfo) param[0];
                    }
                    ((GetGroupInfoCallback) callback).gotResult(code, msg, groupInfo);
                    break;
                case CallbackType.TYPE_GROUP_MEMBERS:
                    List groupMembers = null;
                    if (null != param && param.length > 0 && null != param[0]) {
                        groupMembers = (List) param[0];
                    }
                    ((GetGroupMembersCallback) callback).gotResult(code, msg, groupMembers);
                    break;
                case CallbackType.TYPE_USER_INFO:
                    InternalUserInfo userInfo = null;
                    if (null != param && param.length > 0 && null != param[0]) {
                        userInfo = (InternalUserInfo) param[0];
                    }
                    ((GetUserInfoCallback) callback).gotResult(code, msg, userInfo);
                    break;
                case CallbackType.TYPE_USER_INFO_LIST:
                    List userInfos = null;
                    if (null != param && param.length > 0 && null != param[0]) {
                        userInfos = (List) param[0];
                    }
                    ((GetUserInfoListCallback) callback).gotResult(code, msg, userInfos);
                    break;
                case CallbackType.TYPE_PROGRESS:
                    // Progress defaults to 0 when no value is supplied.
                    double progress = 0;
                    if (null != param && param.length > 0 && null != param[0]) {
                        progress = (Double) param[0];
                    }
                    ((ProgressUpdateCallback) callback).onProgressUpdate(progress);
                    break;
                case CallbackType.TYPE_DOWNLOAD_COMPLETE:
                    File completeFile = null;
                    if (null != param && param.length > 0 && null != param[0]) {
                        completeFile = (File) param[0];
                    }
                    ((DownloadCompletionCallback) callback).onComplete(code, msg, completeFile);
                    break;
                case CallbackType.TYPE_DOWNLOAD_AVATAR:
                    File avatarFile = null;
                    if (null != param && param.length > 0 && null != param[0]) {
                        avatarFile = (File) param[0];
                    }
                    ((DownloadAvatarCallback) callback).gotResult(code, msg, avatarFile);
                    break;
                case CallbackType.TYPE_AVATAR_BITMAP:
                    Bitmap avatarBitmap = null;
                    if (null != param && param.length > 0 && null != param[0]) {
                        avatarBitmap = (Bitmap) param[0];
                    }
                    ((GetAvatarBitmapCallback) callback).gotResult(code, msg, avatarBitmap);
                    break;
                case CallbackType.TYPE_BLACKLIST:
                    List blackInfos = null;
                    if (null != param && param.length > 0 && null != param[0]) {
                        blackInfos = (List) param[0];
                    }
                    ((GetBlacklistCallback) callback).gotResult(code, msg, blackInfos);
                    break;
                case CallbackType.TYPE_IMAGE_CONTENT:
                    ImageContent imageContent = null;
                    if (null != param && param.length > 0 && null != param[0]) {
                        imageContent = (ImageContent) param[0];
                    }
                    ((ImageContent.CreateImageContentCallback) callback).gotResult(code, msg, imageContent);
                    break;
                case CallbackType.TYPE_NO_DISTURB:
                    List disturbBeans = null;
                    List disturbGroups = null;
                    // This case needs at least two payload entries. With fewer, both lists stay
                    // null, even if param[0] was supplied.
                    if (null != param && param.length > 1) {
                        if (null != param[0]) {
                            disturbBeans = (List) param[0];
                        }
                        if (null != param[1]) {
                            disturbGroups = (List) param[1];
                        }
                    }
                    ((GetNoDisurbListCallback) callback).gotResult(code, msg, disturbBeans, disturbGroups);
                    break;
                case CallbackType.TYPE_INTEGER:
                    // The count defaults to -1 when no value is supplied.
                    Integer integerCount = -1;
                    if (null != param && param.length > 0 && null != param[0]) {
                        integerCount = (Integer) param[0];
                    }
                    ((IntegerCallback) callback).gotResult(code, msg, integerCount);
                    break;
                // An unknown type code is only logged at debug level, and no callback method runs.
                default:
                    Logger.d(strings[5], strings[14]);
                    break;
            }
        } catch (Exception e) {
            Logger.e(strings[5], strings[16] + e.getMessage());
            e.printStackTrace();
        }
    }

}
