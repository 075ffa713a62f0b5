/*
 * Keeps a process-wide in-memory map of conversation records in front of ConversationDao, keyed by
 * target id plus app key. Lookups check the map first, fall back to the database, and cache
 * whatever the DAO returns. Most update methods write to the DAO first and then copy the same
 * change onto the cached record, so a conversation that is not in the map only changes on disk.
 * Deletes clear the database row, the map entry and any shown notification. The group-member,
 * group-info and user-info methods change only cached records and never touch the database.
 */
package cn.jpush.im.android.conversation;

import android.content.ContentValues;
import android.text.TextUtils;

import cn.jpush.android.AppResources;
import cn.jpush.android.util.Logger;
import cn.jpush.im.android.ImRuntime;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.common.MessageNotifier;
import cn.jpush.im.android.dispatch.CallbackHelper;
import cn.jpush.im.android.dispatch.JsonUtils;
import cn.jpush.im.android.model.ConversationGroupInfo;
import cn.jpush.im.android.model.ConversationRecord;
import cn.jpush.im.android.model.ConversationUserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ConversationCache {
    private static final String[] strings;
    private static final String separator;
    private Map<String, ConversationRecord> conversations = new ConcurrentHashMap<>();
    private static ConversationCache instance;

    static {
        // 解码字符串表：每个字符按位置与循环的5个值做异或
        String[] encoded = {
                "", "", "", "", "", "", "",
                "", "", "", "", "", "", "",
                "", "", "", "", "", "", "",
                "", "", "", "", "", "", "",
                "", "", "", "", "", "", "",
                "", "", "", "", "", "", ""
        };
        // The loop reads encoded by the same index n, so encoded must have at least as many
        // entries as strs (42). Otherwise the static initializer fails with an
        // ArrayIndexOutOfBoundsException.
        String[] strs = new String[42];
        for (int n = 0; n < strs.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int key;
                // The key cycles through five values by character position. For example, the
                // character at index 7 has 7 % 5 == 2 and is XORed with 75. The next five
                // characters repeat the cycle.
                switch (index % 5) {
                    case 0:
                        key = 53;
                        break;
                    case 1:
                        key = 105;
                        break;
                    case 2:
                        key = 75;
                        break;
                    case 3:
                        key = 121;
                        break;
                    default:
                        key = 103;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
            }
            // Interning lets equal entries share one String instance for the life of the class.
            strs[n] = new String(chars).intern();
        }
        strings = strs;
        // buildKey places this platform separator between target id and app key.
        separator = File.separator;
    }

    /**
     * A lazy singleton behind a static lock. Every caller shares the same map, so the cache
     * reflects all updates made through any of them.
     */
    public static synchronized ConversationCache getInstance() {
        if (instance == null) {
            instance = new ConversationCache();
        }
        return instance;
    }

    private ConversationCache() {
    }

    /**
     * A null record is logged and rejected before it can reach the map, since ConcurrentHashMap
     * accepts no null values. A second record with the same id and app key replaces the first.
     */
    private boolean putConversation(ConversationRecord record) {
        if (record == null) {
            Logger.d(strings[1], strings[2]);
            return false;
        }
        String key = buildKey(record.getTargetId(), record.getTargetAppKey());
        conversations.put(key, record);
        return true;
    }

    /**
     * Empty ids are turned away before building a key, because ConcurrentHashMap.get throws on a
     * null key. The result is null both for an invalid id and for a simple cache miss.
     */
    private ConversationRecord findConversation(String targetId, String targetAppKey) {
        if (TextUtils.isEmpty(targetId)) {
            Logger.d(strings[1], strings[33]);
            return null;
        }
        String key = buildKey(targetId, targetAppKey);
        if (! TextUtils.isEmpty(key)) {
            return conversations.get(key);
        } else {
            Logger.d(strings[1], strings[33]);
            return null;
        }
    }

    /**
     * Returns true even when nothing was cached under the key, so the result only reports whether
     * the id was usable.
     */
    private boolean removeConversation(String targetId, String targetAppKey) {
        if (TextUtils.isEmpty(targetId)) {
            Logger.d(strings[1], strings[0]);
            return false;
        }
        String key = buildKey(targetId, targetAppKey);
        conversations.remove(key);
        return true;
    }

    /**
     * An empty or null app key yields the bare id, and any other key is appended after the
     * separator. For example, ("1001", "") gives "1001", and ("alice", "k1") gives "alice/k1" on
     * Android. This is why group lookups with "" or null hit the same entry.
     */
    private static String buildKey(String sessionId, String appKey) {
        return TextUtils.isEmpty(appKey) ? sessionId : sessionId + separator + appKey;
    }

    /**
     * 获得一个conversation，缓存中没有的话从数据库加载
     *
     * @param type         会话类型
     * @param targetId     对象的id
     * @param targetAppKey 对象所属appkey
     * @return 返回找到的Conversation，找不到为null
     */
    public final ConversationRecord getOrCreateConversation(ConversationType type, String targetId, String targetAppKey) {

        // Returns null without looking anything up when the SDK is not initialised or has no
        // session.
        if (!CallbackHelper.checkInitAndSession(strings[40], null, 0))
            return null;

        // Single chats with no app key default to the app's own key, so ("alice", "") and
        // ("alice", appKey) resolve to the same cache entry.
        if (ConversationType.single == type && TextUtils.isEmpty(targetAppKey))
            targetAppKey = AppResources.appKey;

        //先从现存中找
        ConversationRecord record = findConversation(targetId, targetAppKey);
        new StringBuilder(strings[38]).append(record);
        Logger.trace();
        //缓存中没有则从数据库加载
        if (null == record) {
            // Only a non-null DAO result is cached. A conversation missing from the database is
            // still looked up again on the next call.
            record = ConversationDao.loadConversation(type, targetId, targetAppKey);
            if (null != record) {
                putConversation(record);
            }
        }

        new StringBuilder(strings[39]).append(record);
        Logger.trace();
        return record;
    }


    public final ConversationRecord getOrCreateSingleConversation(String userName, String appKey) {
        return getOrCreateConversation(ConversationType.single, userName, appKey);
    }

    public final ConversationRecord getGroupConversation(long gId) {
        // Group conversations always use an empty app key, so their cache key is just the decimal
        // group id.
        return getOrCreateConversation(ConversationType.group, String.valueOf(gId), "");
    }

    public final ConversationRecord createConversation(ConversationType type, String targetId, String appKey) {
        // Unlike getOrCreateConversation, this skips the init check and the cache lookup, and
        // always asks the DAO. Any non-null result overwrites the cached entry. A null result is
        // returned as is and leaves the map unchanged.
        ConversationRecord record = ConversationDao.findConversation(type, targetId, appKey);
        putConversation(record);
        return record;
    }

    public final ConversationRecord getSingleConversation(String targetId, String targetAppKey) {
        return createConversation(ConversationType.single, targetId, targetAppKey);
    }

    public final ConversationRecord createSingleConversation(String targetId, String targetAppKey, String lastMsgId) {
        // The DAO call receives lastMsgId along with the target. Its result replaces any cached
        // record for the same key.
        ConversationRecord record = ConversationDao.getOrCreateConversation(ConversationType.single, targetId, targetAppKey, lastMsgId);
        putConversation(record);
        return record;
    }

    public final ConversationRecord createGroupConversation(long gId, String lastMsgId) {
        ConversationRecord record = ConversationDao.getOrCreateConversation(ConversationType.group, String.valueOf(gId), "", lastMsgId);
        putConversation(record);
        return record;
    }

    /**
     * Returns a new list, so sorting or changing it does not affect the map.
     */
    public final List<ConversationRecord> getConversations(boolean isSorted) {
        List<ConversationRecord> list = new ArrayList<ConversationRecord>();
        Collection<ConversationRecord> tmp = conversations.values();
        // The DAO total is compared with the number of cached records. When they differ, the whole
        // set is reloaded from the database and each record is put back into the map. When they
        // match, the cached values are copied as they are.
        int totalCount = ConversationDao.getTotalUnreadCount();
        new StringBuilder(strings[34]).append(totalCount).append(strings[35]).append(tmp.size());
        Logger.trace();
        // 数量与缓存不一致时从数据库重新加载
        if (totalCount != tmp.size()) {
            ConversationDao.loadConversations(list);
            for (ConversationRecord user : list) {
                putConversation(user);
            }
        } else {
            list.addAll(tmp);
        }

        new StringBuilder(strings[36]).append(list.size());
        Logger.trace();
        if (isSorted) {
            // Sorting happens after the list is filled, so it applies to both the cached and the
            // reloaded branch.
            Collections.sort(list, new ConversationDateComparator());
        }

        return list;
    }

    /**
     * Orders records by last message date, newest first: a later date returns -1 so it sorts
     * ahead. Equal dates return 0 and keep their relative order under the stable Collections.sort.
     * Arguments must be ConversationRecord, or the casts throw.
     */
    public final static class ConversationDateComparator implements Comparator {
        @Override
        public int compare(Object a, Object b) {

            if (((ConversationRecord) a).getLastMsgDate() > ((ConversationRecord) b).getLastMsgDate())
                return -1;
            else if (((ConversationRecord) a).getLastMsgDate() < ((ConversationRecord) b).getLastMsgDate())
                return 1;
            else
                return 0;

        }
    }

    /**
     * With replace set, the values are written with updateValues and the result is forced to true.
     * Otherwise the result comes from updateRecord. The cached record is patched only when the
     * database step reports success.
     */
    public final boolean updateConversation(ConversationType type, String targetId, String targetAppKey, ContentValues contentValues, boolean replace) {
        boolean result;
        if (replace) {
            ConversationDao.updateValues(type, targetId, targetAppKey, contentValues);
            result = true;
        } else {
            result = ConversationDao.updateRecord(type, targetId, targetAppKey, contentValues);
        }
        if (result) {
            // 更新后尝试从内存中获取
            ConversationRecord record = findConversation(targetId, targetAppKey);
            if (record != null) {
                // Each field is copied only when its key is present in contentValues, so absent
                // keys leave the cached value untouched. The type fields go through Enum.valueOf,
                // which throws if the stored string is not a constant name.
                if (contentValues.containsKey(strings[11])) {
                    record.setAvatar(contentValues.getAsString(strings[11]));
                }
                if (contentValues.containsKey(strings[10])) {
                    record.setTitle(contentValues.getAsString(strings[10]));
                }
                if (contentValues.containsKey(strings[13])) {
                    record.setUnreadCount(contentValues.getAsInteger(strings[13]));
                }
                if (contentValues.containsKey(strings[14])) {
                    record.setLastMsgDate(contentValues.getAsLong(strings[14]));
                }
                if (contentValues.containsKey(strings[17])) {
                    record.setLatestText(contentValues.getAsString(strings[17]));
                }
                if (contentValues.containsKey(strings[12])) {
                    record.setLatestType(ContentType.valueOf(contentValues.getAsString(strings[12])));
                }
                if (contentValues.containsKey(strings[16])) {
                    record.setExtra(contentValues.getAsString(strings[16]));
                }
                if (contentValues.containsKey(strings[15])) {
                    record.setType(ConversationType.valueOf(contentValues.getAsString(strings[15])));
                }
            } else {
                Logger.trace();
            }
        }
        return result;
    }

    /**
     * 更新某一个会话的最新消息
     *
     * @param type     会话类型
     * @param targetId 对应id
     * @param msg      要更新的信息
     * @return 始终为true
     */
    public final boolean updateLastMessage(ConversationType type, String targetId, String targetAppKey, Message msg) {
        // The database is updated unconditionally, so the method returns true whether or not a
        // record is cached.
        ConversationDao.updateFromMessage(type, targetId, targetAppKey, msg);
        ConversationRecord record = findConversation(targetId, targetAppKey);
        if (record != null) {
            String summary;
            if (msg != null) {
                record.setLatestMessage(msg);
                record.setLatestType(msg.getContentType());
                record.setLastMsgDate(msg.getCreateTime());
                // For a non-text message, the message, type and date are updated, but the early
                // return skips setLatestText. The cached latest text therefore keeps its previous
                // value.
                if (ContentType.text != msg.getContentType()) {
                    return true;
                }
                // Reached only for text messages, so the content can be cast to TextContent and
                // its text used as the summary.
                TextContent content = (TextContent) msg.getContent();
                summary = content.getText();
            } else {
                // A null message clears the cached latest message, resets the type to text and
                // sets the summary to an empty string.
                record.setLatestMessage((Message) null);
                record.setLatestType(ContentType.text);
                summary = "";
            }
            record.setLatestText(summary);
        } else {
            Logger.trace();
        }
        return true;
    }

    /**
     * 更新会话的avatar信息
     *
     * @param type     会话类型
     * @param targetId 对应id
     * @param avatar   avatar
     * @return 始终为true
     */
    public final boolean updateExtra(ConversationType type, String targetId, String targetAppKey, String avatar) {
        // The value goes to the avatar column and, when cached, to the record's avatar field.
        ConversationDao.updateAvatar(type, targetId, targetAppKey, avatar);
        // 如果内存中有这条conversation信息则更新到内存
        ConversationRecord record = findConversation(targetId, targetAppKey);
        if (record != null) {
            record.setAvatar(avatar);
        } else {
            Logger.trace();
        }

        return true;
    }

    /**
     * 更新会话的title信息
     *
     * @param type            会话类型
     * @param targetId        对应id
     * @param newConversationTitle title
     * @return 始终为true
     */
    public final boolean updateSummary(ConversationType type, String targetId, String targetAppKey, String newConversationTitle) {
        ConversationDao.updateTitle(type, targetId, targetAppKey, newConversationTitle);
        // 如果内存中有这条conversation信息则更新到内存
        ConversationRecord record = findConversation(targetId, targetAppKey);
        if (record != null) {
            // The new title is copied into both the title and the display name of the cached
            // record.
            record.setTitle(newConversationTitle);
            record.setDisplayName(newConversationTitle);
        } else {
            Logger.trace();
        }

        return true;
    }

    public final boolean resetUnreadCount(ConversationType type, String targetId, String targetAppKey) {
        // Clears the stored count first. The cached record, if any, is then set to zero to match.
        ConversationDao.clearUnreadCount(type, targetId, targetAppKey);
        // 如果内存中有这条conversation信息则更新到内存
        ConversationRecord conversation = findConversation(targetId, targetAppKey);
        if (conversation != null) {
            conversation.setUnreadCount(0);
        } else {
            Logger.trace();
        }

        return true;
    }

    /**
     * Reads straight from the DAO, so the result does not depend on what is cached.
     */
    public static int countUnread(ConversationType type, String targetId, String targetAppKey) {
        return ConversationDao.getUnreadCountOf(type, targetId, targetAppKey);
    }

    public final boolean deleteSingleConversation(String targetId, String appKey) {
        // Fails with false only when the init/session check fails. Otherwise the database row, the
        // cache entry and the notification for this target are all removed.
        if (!CallbackHelper.checkInitAndSession(strings[41], null, 0))
            return false;
        ConversationDao.removeConversation(ConversationType.single, targetId, appKey);
        removeConversation(targetId, appKey);
        MessageNotifier notifier = MessageNotifier.getInstance(ImRuntime.context);
        notifier.cancelNotification(targetId, appKey);
        return true;
    }

    public final boolean deleteGroupConversation(long groupId) {
        if (!CallbackHelper.checkInitAndSession(strings[37], null, 0))
            return false;

        String targetId = String.valueOf(groupId);
        // Group rows use an empty app key, matching how group conversations are created and
        // cached.
        ConversationDao.removeConversation(ConversationType.group, targetId, "");
        removeConversation(targetId, "");
        MessageNotifier notifier = MessageNotifier.getInstance(ImRuntime.context);
        notifier.cancelNotification(targetId, "");
        return true;
    }

    /**
     * A null contentValues returns false. A target that is not cached returns true, since there is
     * nothing in memory to update. A cached record whose target info is null returns false.
     */
    public final boolean updateUserInfo(String targetId, String targetAppKey, ContentValues contentValues) {
        ConversationRecord record = null;
        if (contentValues == null) {
            Logger.d(strings[1], strings[29]);
            return false;
        }

        record = findConversation(targetId, targetAppKey);
        if (record == null) {
            return true;
        }
        // 更新用户相关信息到内存
        ConversationUserInfo ui = (ConversationUserInfo) record.getTargetInfo();
        if (ui == null) {
            Logger.trace();
            return false;
        }

        new StringBuilder(strings[32]).append(contentValues.toString());
        Logger.trace();
        if (contentValues.containsKey(strings[11])) {
            ((ConversationUserInfo) ui).setAvatar(contentValues.getAsString(strings[11]));
        }

        if (contentValues.containsKey(strings[27])) {
            ((ConversationUserInfo) ui).setUserName(contentValues.getAsString(strings[27]));
        }

        if (contentValues.containsKey(strings[24])) {
            ((ConversationUserInfo) ui).setBlacklist(contentValues.getAsInteger(strings[24]));
        }

        if (contentValues.containsKey(strings[22])) {
            ((ConversationUserInfo) ui).setGender(contentValues.getAsString(strings[22]));
        }

        if (contentValues.containsKey(strings[21])) {
            ((ConversationUserInfo) ui).setNickname(contentValues.getAsString(strings[21]));
        }

        if (contentValues.containsKey(strings[19])) {
            ((ConversationUserInfo) ui).setSignature(contentValues.getAsString(strings[19]));
        }

        if (contentValues.containsKey(strings[26])) {
            ((ConversationUserInfo) ui).setRegion(contentValues.getAsString(strings[26]));
        }

        if (contentValues.containsKey(strings[23])) {
            ((ConversationUserInfo) ui).setStar(contentValues.getAsInteger(strings[23]));
        }

        if (contentValues.containsKey(strings[20])) {
            ((ConversationUserInfo) ui).setNotename(contentValues.getAsString(strings[20]));
        }

        if (contentValues.containsKey(strings[31])) {
            ((ConversationUserInfo) ui).setNoteText(contentValues.getAsString(strings[31]));
        }

        if (contentValues.containsKey(strings[25])) {
            ((ConversationUserInfo) ui).setBirthday(contentValues.getAsLong(strings[25]));
        }

        if (contentValues.containsKey(strings[4])) {
            new StringBuilder(strings[28]).append(contentValues.getAsInteger(strings[4]));
            Logger.trace();
            ui.setNoDisturb(contentValues.getAsInteger(strings[4]));
        }

        if (contentValues.containsKey(strings[30])) {
            // Friend status is stored as an integer flag, and only the value 1 marks the target as
            // a friend.
            ui.setFriend(1 == contentValues.getAsInteger(strings[30]));
        }


        return true;
    }

    public final boolean addGroupMembers(long gId, List<Long> memberIds) {
        if (memberIds == null) {
            Logger.d(strings[1], strings[18]);
            return false;
        }
        UserInfoManager.getInstance();
        // Member details are fetched before the cache is checked. A null result aborts with false
        // before any ids are added.
        List<UserInfo> memberInfos = UserInfoManager.getUserInfos(memberIds, -1);
        if (memberInfos == null) {
            Logger.d(strings[1], strings[18]);
            return false;
        }

        ConversationRecord record = findConversation(String.valueOf(gId), "");
        if (record != null) {
            ConversationGroupInfo groupInfo = (ConversationGroupInfo) record.getTargetInfo();
            // Ids are added before user infos, and each fetched UserInfo is added one at a time.
            groupInfo.addMemberIds(memberIds);
            for (UserInfo info : memberInfos) {
                groupInfo.addMemberInfo(info);
            }

        } else {
            Logger.trace();
            return false;
        }

        return true;
    }

    public final boolean removeGroupMembers(long gId, List<Long> memberIds) {
        if (memberIds == null) {
            Logger.d(strings[1], strings[3]);
            return false;
        }

        ConversationRecord record = findConversation(String.valueOf(gId), "");
        if (record != null) {
            ConversationGroupInfo groupInfo = (ConversationGroupInfo) record.getTargetInfo();
            // Ids are removed as a group, then each member's cached info is dropped by id.
            groupInfo.removeMemberIds(memberIds);
            for (Long memberId : memberIds) {
                groupInfo.removeMemberInfo(memberId);
            }
        } else {
            Logger.trace();
            return false;
        }
        return true;
    }

    public final boolean setGroupMembers(long gId, List<Long> memberIds) {
        if (memberIds == null) {
            Logger.d(strings[1], strings[3]);
            return false;
        }

        ConversationRecord record = findConversation(String.valueOf(gId), "");
        if (record != null) {
            ConversationGroupInfo groupInfo = (ConversationGroupInfo) record.getTargetInfo();
            // Replaces the id list and empties the member info list entirely. Details for the new
            // members are not fetched here.
            groupInfo.setMemberIds(memberIds);
            groupInfo.clearMemberInfos();
        } else {
            Logger.trace();
            return false;
        }
        return true;
    }

    public final boolean updateGroupInfo(long gId, ContentValues contentValues) {
        if (contentValues == null) {
            Logger.d(strings[1], strings[7]);
            return false;
        }

        // Passing null as the app key builds the same key as "", so this finds records cached by
        // the other group methods.
        ConversationRecord record = findConversation(String.valueOf(gId), null);
        if (record != null) {
            ConversationGroupInfo groupInfo = (ConversationGroupInfo) record.getTargetInfo();
            if (contentValues.containsKey(strings[6])) {
                groupInfo.setGroupName(contentValues.getAsString(strings[6]));
            }
            if (contentValues.containsKey(strings[5])) {
                groupInfo.setGroupDescription(contentValues.getAsString(strings[5]));
            }
            if (contentValues.containsKey(strings[9])) {
                groupInfo.setOwnerId(contentValues.getAsLong(strings[9]));
            }
            if (contentValues.containsKey(strings[8])) {
                // The member list arrives as a JSON string. It is parsed into a List<Long> that
                // replaces the group's member ids.
                List<Long> members = JsonUtils.fromJson(contentValues.getAsString(strings[8]), new a.a.a.a.c.a_2<List<Long>>() {
                });
                groupInfo.setMemberIds(members);
            }
            if (contentValues.containsKey(strings[4])) {
                groupInfo.setNoDisturb(contentValues.getAsInteger(strings[4]));
            }
        } else {
            Logger.trace();
            return false;
        }

        return true;
    }

    /**
     * Only the in-memory map is emptied, and database rows stay. Later lookups reload them through
     * the DAO.
     */
    public final void clearAll() {
        conversations.clear();
    }

    /**
     * Sets no-disturb to 0 on every cached group conversation. Groups not in the map, and the
     * database, are left as they are.
     */
    public final void clearGroupNotifications() {
        for (ConversationRecord item : conversations.values()) {
            if (ConversationType.group == item.getType()) {
                ConversationGroupInfo groupInfo = (ConversationGroupInfo) item.getTargetInfo();
                groupInfo.setNoDisturb(0);
            }
        }
    }
}
