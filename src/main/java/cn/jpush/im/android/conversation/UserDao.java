/*
 * Stores user profile rows in one local SQLite table through ConversationStore, and keeps
 * ConversationCache and UserIdCache in step with each successful write. A save first counts rows
 * with the same user name and app key, then updates the row if one exists or inserts a new one.
 * After a write, notifyUserSaved refreshes the single conversation's title, avatar extra and
 * cached user info, and records the name and key to id mapping. Single-column setters match rows
 * by user id and push only the changed values to the caches. Reads turn cursors into
 * InternalUserInfo objects, and every cursor helper closes its cursor on each path.
 */
package cn.jpush.im.android.conversation;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.jpush.android.AppResources;
import cn.jpush.android.util.Logger;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.dispatch.CallbackHelper;
import cn.jpush.im.android.dispatch.KeyJoiner;
import cn.jpush.im.android.dispatch.UserIdCache;
import cn.jpush.im.android.entity.InternalUserInfo;

import cn.jpush.im.android.task.ImTaskRunner;
import cn.jpush.im.android.task.TaskCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * All members are static, so the class holds no state of its own beyond the shared strings table.
 */
public final class UserDao {
    /**
     * Indexed text shared by every method: strings[4] is the table given to every query, insert
     * and update, and strings[11] with strings[12] form the user name and app key pair used as the
     * lookup key.
     */
    private static final String[] strings;

    /**
     * Inserts with every column group included, and notifies the caches only for a positive row
     * id. Returning the task itself leaves the row id as the caller's result.
     */
    protected static ImTaskRunner<Long> insertUser(final InternalUserInfo user) {
        final ContentValues values = toContentValues(user, true, true, true);
        return ConversationStore.insertAsync(strings[4], values).continueWithTask(new TaskCallback() {
            @Override
            public final Object then(ImTaskRunner task) throws Exception {
                if ((Long) task.getResult() > 0L) {
                    UserDao.notifyUserSaved(user, values);
                }

                return task;
            }
        });
    }

    /**
     * A null user gives false at once. Otherwise the gender is resolved, a count query checks for
     * an existing name and app key row, and that answer picks an update or an insert.
     */
    public static ImTaskRunner<Boolean> saveUserInfo(final InternalUserInfo user) {
        if (user == null) {
            Logger.e(strings[10], strings[13]);
            return ImTaskRunner.forResult(Boolean.valueOf(false));
        } else {
            resolveGender(user);
            String userName = user.getUserName();
            String appKey = user.getAppKey();
            return (!CallbackHelper.checkInitialized(strings[8]) ? ImTaskRunner.forResult(Boolean.valueOf(false)) : ConversationStore.rawQueryAsync(strings[9] + KeyJoiner.join(new String[]{strings[11], strings[12]}), new String[]{userName, appKey}).continueWith(new TaskCallback() {
                @Override
                public final Object then(ImTaskRunner task) throws Exception {
                    return Boolean.valueOf(UserDao.hasPositiveCount((Cursor) task.getResult()));
                }
            })).continueWithTask(new TaskCallback() {
                @Override
                public final Object then(ImTaskRunner task) throws Exception {
                    // an existing row is updated, a missing one inserted
                    if ((Boolean) task.getResult()) {
                        // The update includes every column group and asks for notification, so the
                        // caches follow a successful update.
                        return UserDao.updateUserAsync(user, true, true, true, true);
                    }
                    // insertUser has already notified the caches on success; this step only turns
                    // the row id into a boolean, so row id 7 gives true and 0 or less gives false.
                    return UserDao.insertUser(user).continueWith(new TaskCallback() {
                        @Override
                        public final Object then(ImTaskRunner task) throws Exception {
                            return Boolean.valueOf((Long) task.getResult() > 0L);
                        }
                    });
                }
            });
        }
    }

    /**
     * Sets the Gender enum from the stored gender string before the row is written. A string that
     * matches no branch leaves the gender as it was.
     */
    private static void resolveGender(InternalUserInfo user) {
        String str = user.getGenderString();
        if (str.equals("")) {
            user.setGender(UserInfo.Gender.unknown);
        } else if (str.equals("")) {
            user.setGender(UserInfo.Gender.male);
        } else if (str.equals("")) {
            user.setGender(UserInfo.Gender.female);
        }
    }

    /**
     * Keeps the count column strings[29] from the last row read, so one row with count 1 gives
     * true and 0 gives false. A null or empty cursor counts as 0, and the cursor is closed on both
     * paths.
     */
    private static boolean hasPositiveCount(Cursor cursor) {
        int initial = 0;
        int count;
        if (cursor != null && cursor.getCount() > 0) {
            count = initial;
            try {
                while (cursor.moveToNext()) {
                    count = cursor.getInt(cursor.getColumnIndex(strings[29]));
                }
            } finally {
                cursor.close();
            }
        } else {
            if (cursor != null) {
                cursor.close();
            }

            count = initial;
        }

        Logger.trace();
        return count > 0;
    }

    /**
     * Blocking counterpart of saveUserInfo. An existing row gets only the requested column groups,
     * and the caches are notified only when notify is set. A missing row is inserted with every
     * group and is always notified on success, whatever notify says.
     */
    public static boolean updateUser(InternalUserInfo user, boolean notify, boolean withBlacklist, boolean withNoDisturb, boolean withFriendInfo) {
        boolean updated = false;
        if (user == null) {
            Logger.e(strings[10], strings[17]);
            return false;
        } else {
            resolveGender(user);
            String userName = user.getUserName();
            String appKey = user.getAppKey();
            if (existsUser(userName, appKey)) {
                if (CallbackHelper.checkInitialized(strings[18]) && user != null) {
                    ContentValues values = toContentValues(user, withBlacklist, withNoDisturb, withFriendInfo);
                    updated = ConversationStore.update(strings[4], values, KeyJoiner.join(new String[]{strings[11], strings[12]}), new String[]{userName, appKey});
                    if (updated && notify) {
                        notifyUserSaved(user, values);
                    }
                }
            } else {
                // The insert path ignores the group flags, so a new row always gets its blacklist,
                // no-disturb and friend columns.
                ContentValues values = toContentValues(user, true, true, true);
                long rowId = ConversationStore.insert(strings[4], values);
                if (rowId > 0L) {
                    notifyUserSaved(user, values);
                }

                // Any positive row id counts as success; 0 or a negative id leaves updated false.
                if (rowId > 0L) {
                    updated = true;
                }
            }

            return updated;
        }
    }

    /**
     * Matches the row by user name and app key, not by id. It gives false without touching the
     * database when the SDK is not initialized or the user is null.
     */
    protected static ImTaskRunner<Boolean> updateUserAsync(final InternalUserInfo user, final boolean notify, boolean withBlacklist, boolean withNoDisturb, boolean withFriendInfo) {
        if (CallbackHelper.checkInitialized(strings[18]) && user != null) {
            final ContentValues values = toContentValues(user, withBlacklist, withNoDisturb, withFriendInfo);
            return ConversationStore.updateAsync(strings[4], values, KeyJoiner.join(new String[]{strings[11], strings[12]}), new String[]{user.getUserName(), user.getAppKey()}).continueWith(new TaskCallback() {
                @Override
                public final Object then(ImTaskRunner task) throws Exception {
                    boolean success = ((Boolean) task.getResult()).booleanValue();
                    // The caches change only when the update reports success and the caller asked
                    // for notification.
                    if (success && notify) {
                        UserDao.notifyUserSaved(user, values);
                    }

                    return Boolean.valueOf(success);
                }
            });
        } else {
            return ImTaskRunner.forResult(Boolean.valueOf(false));
        }
    }

    /**
     * Each single-column setter from here on builds ContentValues holding one column and passes it
     * to updateUserValues, which matches the row by user id.
     */
    protected static ImTaskRunner<Boolean> updateNickname(long userId, String value) {
        ContentValues values = new ContentValues();
        values.put(strings[16], value);
        return updateUserValues(values, userId);
    }

    protected static ImTaskRunner<Boolean> updateSignature(long userId, String value) {
        ContentValues values = new ContentValues();
        values.put(strings[30], value);
        return updateUserValues(values, userId);
    }

    protected static ImTaskRunner<Boolean> updateRegion(long userId, String value) {
        ContentValues values = new ContentValues();
        values.put(strings[7], value);
        return updateUserValues(values, userId);
    }

    protected static ImTaskRunner<Boolean> updateAvatar(long userId, String value) {
        ContentValues values = new ContentValues();
        values.put(strings[27], value);
        return updateUserValues(values, userId);
    }

    /**
     * Turns the enum into the stored gender string. Any value other than male or female, unknown
     * included, keeps the starting value of value.
     */
    protected static ImTaskRunner<Boolean> updateGender(long userId, UserInfo.Gender gender) {
        String value = "";
        switch(gender) {
            case male:
                value = "";
                break;
            case female:
                value = "";
                break;
            default:
                break;
        }

        ContentValues values = new ContentValues();
        values.put(strings[26], value);
        return updateUserValues(values, userId);
    }

    protected static ImTaskRunner<Boolean> updateAvatarPath(long userId, String value) {
        ContentValues values = new ContentValues();
        values.put(strings[0], value);
        return updateUserValues(values, userId);
    }

    protected static ImTaskRunner<Boolean> updateNote(long userId, String value) {
        ContentValues values = new ContentValues();
        values.put(strings[15], value);
        return updateUserValues(values, userId);
    }

    protected static ImTaskRunner<Boolean> updateNoteText(long userId, String value) {
        ContentValues values = new ContentValues();
        values.put(strings[34], value);
        return updateUserValues(values, userId);
    }

    /**
     * The flag is stored as 1 or 0, the same integer that getNoDisturb reads back.
     */
    protected static ImTaskRunner<Boolean> updateNoDisturb(long userId, boolean enabled) {
        ContentValues values = new ContentValues();
        values.put(strings[2], Integer.valueOf(enabled ? 1 : 0));
        return updateUserValues(values, userId);
    }

    /**
     * Stored as 1 or 0, read back as an int by getBlacklist.
     */
    protected static ImTaskRunner<Boolean> updateBlacklist(long userId, boolean enabled) {
        ContentValues values = new ContentValues();
        values.put(strings[5], Integer.valueOf(enabled ? 1 : 0));
        return updateUserValues(values, userId);
    }

    /**
     * The int is stored as given, but readUser treats only 1 as a friend, so storing 2 reads back
     * as not a friend.
     */
    protected static ImTaskRunner<Boolean> updateFriend(long userId, int value) {
        ContentValues values = new ContentValues();
        values.put(strings[28], Integer.valueOf(value));
        return updateUserValues(values, userId);
    }

    /**
     * The update knows only the id, so on success the name and app key are looked up in
     * UserIdCache. The partial values then go to ConversationCache, and the conversation title is
     * refreshed. A failed update changes no cache.
     */
    private static ImTaskRunner<Boolean> updateUserValues(final ContentValues values, final long userId) {
        if (!CallbackHelper.checkInitialized(strings[18])) {
            return ImTaskRunner.forResult(Boolean.valueOf(false));
        } else {
            return ConversationStore.updateAsync(strings[4], values, KeyJoiner.join(new String[]{strings[1]}), new String[]{String.valueOf(userId)}).continueWith(new TaskCallback() {
                @Override
                public final Object then(ImTaskRunner task) throws Exception {
                    boolean success = ((Boolean) task.getResult()).booleanValue();
                    if (success) {
                        String userName = UserIdCache.getUserName(userId);
                        String appKey = UserIdCache.getAppKey(userId);
                        ConversationCache.getInstance().updateUserInfo(userName, appKey, values);
                        UserDao.syncConversationName(userId, userName, appKey, values);
                    }

                    return Boolean.valueOf(success);
                }
            });
        }
    }

    /**
     * Uses the same row reading as getUserByName and returns null when no row matches or the SDK
     * is not initialized.
     */
    protected static InternalUserInfo getUserById(long userId) {
        return queryUser(KeyJoiner.join(new String[]{strings[1]}), new String[]{String.valueOf(userId)});
    }

    protected static InternalUserInfo getUserByName(String userName, String appKey) {
        return queryUser(KeyJoiner.join(new String[]{strings[11], strings[12]}), new String[]{userName, appKey});
    }

    /**
     * readFirstUser keeps the last row it reads, so when several rows match, the last one wins.
     */
    private static InternalUserInfo queryUser(String selection, String[] selectionArgs) {
        return CallbackHelper.checkInitialized(strings[8]) ? readFirstUser(ConversationStore.query(strings[4], null, selection, selectionArgs, null, null)) : null;
    }

    /**
     * A null or empty list gives null, which getUsersByIds treats as nothing to query. Otherwise
     * it starts from the prefix at strings[6] and appends every id in list order. Each id is
     * followed by a suffix chosen by whether it is the last one.
     */
    private static String buildInValues(List<Long> userIds) {
        if (userIds != null && userIds.size() > 0) {
            StringBuilder builder = new StringBuilder();
            builder.append(strings[6]);
            int size = userIds.size();

            for(int index = 0; index < size; ++index) {
                if (index == size - 1) {
                    builder.append(userIds.get(index)).append("");
                } else {
                    builder.append(userIds.get(index)).append("");
                }
            }

            return builder.toString();
        } else {
            return null;
        }
    }

    /**
     * Gives an empty list when the SDK is not initialized or there are no ids. Otherwise it builds
     * the SQL from strings[22] and the id list, adds a limit when one is given, and filters the
     * rows through collectUsers.
     */
    protected static List<InternalUserInfo> getUsersByIds(List<Long> userIds, int limit) {
        ArrayList<InternalUserInfo> users = new ArrayList<>();
        if (!CallbackHelper.checkInitialized(strings[23])) {
            return users;
        } else {
            // Kept apart from userIds because collectUsers removes each id from this list as it is
            // matched.
            List<Long> pendingIds = new ArrayList<>();
            pendingIds.addAll(userIds);
            String inValues = buildInValues(userIds);
            String sql = null;
            if (TextUtils.isEmpty(inValues)) {
                Logger.trace();
            } else {
                StringBuilder builder = (new StringBuilder(UserDao.strings[22])).append(inValues);
                // -1 means no limit clause; any other value, 0 included, is appended after
                // strings[24].
                if (-1 != limit) {
                    builder.append(UserDao.strings[24]).append(limit);
                }

                sql = builder.toString();
            }

            return sql == null ? users : collectUsers(ConversationStore.rawQuery(sql, (String[])null), users, pendingIds);
        }
    }

    /**
     * Gives null when the SDK is not initialized, and otherwise a list that may be empty, read
     * with the fixed selection at strings[21].
     */
    public static List<UserInfo> getAllUsers() {
        return CallbackHelper.checkInitialized(strings[20]) ? readUserInfoList(ConversationStore.query(strings[4], null, strings[21], null, null, null)) : null;
    }

    /**
     * Gives 0 when the SDK is not initialized or no row matches the name and app key.
     */
    protected static long getUserIdByKey(String userName, String appKey) {
        return CallbackHelper.checkInitialized(strings[35]) ? readUserId(ConversationStore.query(strings[4], new String[0], KeyJoiner.join(new String[]{strings[11], strings[12]}), new String[]{userName, appKey}, null, null)) : 0L;
    }

    /**
     * The result holds the user name at index 0 and the app key at index 1. Both entries stay null
     * when no row matches, and the whole array is null when the SDK is not initialized.
     */
    protected static String[] getUserKeyById(long userId) {
        return CallbackHelper.checkInitialized(strings[25]) ? readUserKeys(ConversationStore.query(strings[4], new String[0], KeyJoiner.join(new String[]{strings[1]}), new String[]{String.valueOf(userId)}, null, null)) : null;
    }

    /**
     * Builds the selection from the column plus the text at strings[14], bound to selectionArgs,
     * and reads resultColumn from the first row.
     */
    private static int queryIntWhere(String column, String[] selectionArgs, String resultColumn) {
        return queryInt(ConversationStore.query(strings[4], new String[0], column + strings[14], selectionArgs, null, null), resultColumn);
    }

    /**
     * Gives 0 when the user has no row, the same as an explicit 0.
     */
    protected static int getNoDisturb(long userId) {
        return queryIntWhere(strings[1], new String[]{String.valueOf(userId)}, strings[2]);
    }

    protected static int getBlacklist(long userId) {
        return queryIntWhere(strings[1], new String[]{String.valueOf(userId)}, strings[5]);
    }

    protected static int getFriend(long userId) {
        return queryIntWhere(strings[1], new String[]{String.valueOf(userId)}, strings[28]);
    }

    /**
     * Reads only the first row, defaults to 0, and closes the cursor on every path.
     */
    private static int queryInt(Cursor cursor, String column) {
        int value = 0;
        if (cursor != null && cursor.getCount() > 0) {
            try {
                if (cursor.moveToNext()) {
                    value = cursor.getInt(cursor.getColumnIndex(column));
                }
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }

        return value;
    }

    /**
     * Gives false when the SDK is not initialized, and otherwise whether the count for the name
     * and app key pair is positive.
     */
    protected static boolean existsUser(String userName, String appKey) {
        if (!CallbackHelper.checkInitialized(strings[8])) {
            return false;
        } else {
            Cursor cursor = ConversationStore.rawQuery(strings[9] + KeyJoiner.join(new String[]{strings[11], strings[12]}), new String[]{userName, appKey});
            return hasPositiveCount(cursor);
        }
    }

    /**
     * Queries the caller's database directly instead of going through ConversationStore, and
     * matches on user name alone. If that name exists under several app keys, the first row
     * returned gives the id. It gives 0 when the SDK is not initialized or nothing matches.
     */
    protected static long findUserId(SQLiteDatabase database, String userName) {
        if (!CallbackHelper.checkInitialized(strings[19])) {
            return 0L;
        } else {

            long userId = 0L;
            Cursor cursor = database.query(strings[4], new String[]{strings[1]}, KeyJoiner.join(new String[]{strings[11]}), new String[]{userName}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                try {
                    if (cursor.moveToNext()) {
                        userId = cursor.getLong(cursor.getColumnIndex(strings[1]));
                    }
                } finally {
                    cursor.close();
                }
            } else {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return userId;
        }
    }

    /**
     * Reads the id from the first row only and defaults to 0 when the cursor is null or empty.
     */
    private static long readUserId(Cursor cursor) {
        long userId = 0L;
        if (cursor != null && cursor.getCount() > 0) {
            try {
                if (cursor.moveToNext()) {
                    userId = cursor.getLong(cursor.getColumnIndex(strings[1]));
                }
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }

        return userId;
    }

    /**
     * The array is always two long, so callers can index it without a length check even when no
     * row was found.
     */
    private static String[] readUserKeys(Cursor cursor) {
        String[] keys = new String[2];
        if (cursor != null && cursor.getCount() > 0) {
            try {
                if (cursor.moveToNext()) {
                    keys[0] = cursor.getString(cursor.getColumnIndex(strings[11]));
                    keys[1] = cursor.getString(cursor.getColumnIndex(strings[12]));
                }
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }

        return keys;
    }

    /**
     * Reads every row and keeps the last, so the result is null only for a null or empty cursor.
     */
    private static InternalUserInfo readFirstUser(Cursor cursor) {
        InternalUserInfo user = null;
        if (cursor != null && cursor.getCount() > 0) {
            try {
                while (cursor.moveToNext()) {
                    user = readUser(cursor);
                }
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }

        return user;
    }

    /**
     * A row is added only if its id can still be removed from pendingIds, so each id appears at
     * most as often as it was requested. For example, ids [3, 4] with rows 3, 3, 4 give users 3
     * and 4.
     */
    private static List<InternalUserInfo> collectUsers(Cursor cursor, List<InternalUserInfo> users, List<Long> pendingIds) {
        if (cursor != null && cursor.getCount() > 0) {
            try {
                while (cursor.moveToNext()) {
                    InternalUserInfo user = readUser(cursor);
                    if (pendingIds.remove(Long.valueOf(user.getUserID()))) {
                        users.add(user);
                    }
                }
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }

        return users;
    }

    /**
     * Gives an empty list, not null, for a null or empty cursor, and keeps rows in cursor order.
     */
    private static List<UserInfo> readUserInfoList(Cursor cursor) {
        List<UserInfo> users = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            try {
                while (cursor.moveToNext()) {
                    users.add(readUser(cursor));
                }
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }

        return users;
    }

    /**
     * Maps the row at the cursor's current position without moving the cursor. Friend is true only
     * when the stored int is 1, and the raw gender string is kept next to the enum.
     */
    private static InternalUserInfo readUser(Cursor cursor) {
        if (cursor == null) {
            return null;
        } else {
            InternalUserInfo user = new InternalUserInfo();
            user.setUserID(cursor.getLong(cursor.getColumnIndex(strings[1])));
            user.setUserName(cursor.getString(cursor.getColumnIndex(strings[11])));
            user.setNickname(cursor.getString(cursor.getColumnIndex(strings[16])));
            user.setNotename(cursor.getString(cursor.getColumnIndex(strings[15])));
            user.setNoteText(cursor.getString(cursor.getColumnIndex(strings[34])));
            user.setSignature(cursor.getString(cursor.getColumnIndex(strings[30])));
            user.setAvatarPath(cursor.getString(cursor.getColumnIndex(strings[0])));
            user.setRegion(cursor.getString(cursor.getColumnIndex(strings[7])));
            user.setStar(cursor.getInt(cursor.getColumnIndex(strings[31])));
            user.setBlacklist(cursor.getInt(cursor.getColumnIndex(strings[5])));
            user.setNoDisturbFlag(cursor.getInt(cursor.getColumnIndex(strings[2])));
            // The gender is mapped with the same comparisons as resolveGender, so reads and writes
            // agree on the enum.
            String gender = cursor.getString(cursor.getColumnIndex(strings[26]));
            user.setFriend(cursor.getInt(cursor.getColumnIndex(strings[28])) == 1);
            if (gender.equals("")) {
                user.setGender(UserInfo.Gender.unknown);
            } else if (gender.equals("")) {
                user.setGender(UserInfo.Gender.male);
            } else if (gender.equals("")) {
                user.setGender(UserInfo.Gender.female);
            }

            user.setGenderString(gender);
            user.setAvatar(cursor.getString(cursor.getColumnIndex(strings[27])));
            String appKey = cursor.getString(cursor.getColumnIndex(strings[12]));
            if (TextUtils.isEmpty(appKey)) {
                // rows without an app key get the default one, also written back
                String defaultAppKey = AppResources.appKey;
                // The default key is set on the returned object whatever happens to the
                // write-back.
                user.setAppKey(defaultAppKey);
                String userName = user.getUserName();
                if (CallbackHelper.checkInitialized(strings[33])) {
                    if (userName != null) {
                        ContentValues values = new ContentValues();
                        values.put(strings[12], AppResources.appKey);
                        // The write-back is started but not awaited, so the user is returned
                        // before the row may have changed.
                        ConversationStore.updateAsync(strings[4], values, KeyJoiner.join(new String[]{strings[11]}), new String[0]);
                        return user;
                    }
                    // Reached only when the SDK is initialized but the user name is null, so
                    // nothing is written back.
                    Logger.d(strings[10], strings[32]);
                }
                ImTaskRunner.forResult(Boolean.valueOf(false));
            } else {
                user.setAppKey(appKey);
            }

            return user;
        }
    }

    /**
     * Picks a new title for the single conversation. A note in values always wins; otherwise a
     * nickname in values is used only when the stored note is empty. For example, note "A" gives
     * "A"; nickname "N" with an empty stored note gives "N"; a stored note "B" with only a
     * nickname leaves the title unchanged.
     */
    private static void syncConversationName(long userId, String userName, String appKey, ContentValues values) {
        boolean changed = false;
        // The stored note is read after the write, so it already reflects any note carried in
        // values.
        String storedNote = queryString(ConversationStore.query(strings[4], new String[0], strings[1] + strings[14], new String[]{String.valueOf(userId)}, null, null), strings[15]);
        String title = values.getAsString(strings[16]);
        String note = values.getAsString(strings[15]);
        if (!TextUtils.isEmpty(note)) {
            Logger.trace();
            title = note;
            changed = true;
        } else if (TextUtils.isEmpty(storedNote) && !TextUtils.isEmpty(title)) {
            Logger.trace();
            changed = true;
        } else {
            title = null;
        }

        if (changed) {
            Logger.trace();
            ConversationCache.getInstance().updateSummary(ConversationType.single, userName, appKey, title);
        }

    }

    /**
     * Defaults to the empty string when there is no row. A null column value comes back as null,
     * which callers check with TextUtils.isEmpty.
     */
    private static String queryString(Cursor cursor, String column) {
        String value = "";
        if (cursor != null && cursor.getCount() > 0) {
            try {
                if (cursor.moveToNext()) {
                    value = cursor.getString(cursor.getColumnIndex(column));
                }
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }

        return value;
    }

    /**
     * Identity, profile, app key and star columns are always written; each flag adds its own
     * group. Columns left out are not part of the write, so an update keeps their stored values.
     */
    private static ContentValues toContentValues(InternalUserInfo user, boolean withBlacklist, boolean withNoDisturb, boolean withFriendInfo) {
        ContentValues values = new ContentValues();
        values.put(strings[1], Long.valueOf(user.getUserID()));
        values.put(strings[11], user.getUserName());
        values.put(strings[16], user.getNickname());
        values.put(strings[30], user.getSignature());
        values.put(strings[26], user.getGenderString());
        values.put(strings[0], user.getAvatarPath());
        values.put(strings[7], user.getRegion());
        values.put(strings[27], user.getAvatar());
        values.put(strings[12], user.getAppKey());
        values.put(strings[31], Integer.valueOf(user.getStar()));
        if (withBlacklist) {
            values.put(strings[5], Integer.valueOf(user.getBlacklist()));
        }

        if (withNoDisturb) {
            values.put(strings[2], Integer.valueOf(user.getNoDisturb()));
        }

        if (withFriendInfo) {
            // Friend is stored as 1 or 0, which readUser maps back with its equals-1 test.
            values.put(strings[28], Integer.valueOf(user.isFriend()?1:0));
            values.put(strings[15], user.getNotename());
            values.put(strings[34], user.getNoteText());
        }

        return values;
    }

    /**
     * Refreshes the conversation title first, then sets the avatar extra to the file's absolute
     * path when a file is present, then updates the cached user info. It stores the name and key
     * to id mapping last; updateUserValues depends on that mapping to resolve an id back to a name
     * and key.
     */
    private static void notifyUserSaved(InternalUserInfo user, ContentValues values) {
        String userName = user.getUserName();
        String appKey = user.getAppKey();
        long userId = user.getUserID();
        syncConversationName(userId, userName, appKey, values);
        if (user.getAvatarFile() != null) {
            new StringBuilder(strings[3]).append(user.getAvatarFile());
            Logger.trace();
            ConversationCache.getInstance().updateExtra(ConversationType.single, userName, appKey, user.getAvatarFile().getAbsolutePath());
        }

        ConversationCache.getInstance().updateUserInfo(userName, appKey, values);
        UserIdCache.put(userName, appKey, userId);
    }

    static {
        // every entry is stored XOR-masked and unmasked once when the class loads
        String[] encoded = new String[]{
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", ""
        };
        // Each entry is interned, so equal strings built elsewhere share one instance.
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int mask;
                // The mask repeats every five characters. Position 7, for example, gives 7 % 5 = 2
                // and mask 59, and XOR with the same mask reverses itself.
                switch (position % 5) {
                    case 0:
                        mask = 46;
                        break;
                    case 1:
                        mask = 110;
                        break;
                    case 2:
                        mask = 59;
                        break;
                    case 3:
                        mask = 25;
                        break;
                    default:
                        mask = 2;
                        break;
                }
                chars[position] = (char) (chars[position] ^ mask);
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }
}
