/*
 * Turns incoming chat message events into stored messages, app-wide message events and system
 * notifications. Events reach dispatch, which holds them in a TaskQueue until start has been
 * called and otherwise hands them to processEvent. processEvent builds the message on
 * ImTaskRunner; for image and voice content it waits for MediaDownloadCallback before calling
 * handleReceivedMessage. handleReceivedMessage updates the conversation, fetches missing user or
 * group data, posts a MessageEvent, and decides whether and how loudly to notify, using
 * buildNotification. The single instance shares its context, notification manager, started flag
 * and last-notification time across these paths, and stop clears both the queue and the app's
 * shown notifications.
 */
package cn.jpush.im.android.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.jpush.android.util.t;
import cn.jpush.im.android.ImClient;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.content.MediaContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.conversation.ConversationCache;
import cn.jpush.im.android.conversation.GroupInfoCache;
import cn.jpush.im.android.conversation.UserInfoCache;
import cn.jpush.im.android.core.protocol.event.ChatMessageCommand;
import cn.jpush.im.android.core.protocol.event.ChatMessageEvent;
import cn.jpush.im.android.dispatch.JsonUtil;
import cn.jpush.im.android.dispatch.MediaDownloader;
import cn.jpush.im.android.dispatch.MessageFactory;
import cn.jpush.im.android.entity.ConversationRecord;
import cn.jpush.im.android.entity.InternalGroupInfo;
import cn.jpush.im.android.entity.InternalMessage;
import cn.jpush.im.android.entity.InternalUserInfo;
import cn.jpush.im.android.eventbus.EventBus;
import cn.jpush.im.android.executor.ImTaskRunner;
import cn.jpush.im.android.tasks.GetGroupInfoTask;
import cn.jpush.im.android.tasks.GetGroupMembersTask;
import cn.jpush.im.android.tasks.GetUserInfoTask;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

public final class MessageNotifier {
    /**
     * Holds the two strings read from a message's notification JSON; buildNotification shows a as
     * the content text and b as the ticker text.
     */
    public final class NotificationText {
        // Field names must match the keys of the parsed payload.
        public String a;
        public String b;

        public NotificationText() {
            super();
        }
    }

    /**
     * Completes delivery of an image or voice message once its media download ends, whether the
     * download succeeded or not.
     */
    private final class MediaDownloadCallback extends DownloadCompletionCallback {
        private InternalMessage message;

        /**
         * The context is written to the enclosing MessageNotifier's field, not to this callback,
         * so it replaces the notifier's shared context.
         */
        public MediaDownloadCallback(Context context, InternalMessage message) {
            super(false);
            MessageNotifier.this.context = context;
            this.message = message;
        }

        @Override
        public void onComplete(int status, String desc, File file) {
            // Looks the conversation up again; if it cannot be found or created, the outcome is
            // only logged and the message is neither notified nor given a status.
            String targetID = this.message.getTargetID();
            ConversationType targetType = this.message.getTargetType();
            ConversationRecord conv = ConversationCache.getInstance().getOrCreateConversation(
                    targetType, targetID, this.message.getTargetAppKey());
            if (conv == null) {
                t.d();
            } else {
                InternalMessage msg = this.message;
                // A status of 0 maps to receive_success, and any other value, for example -1, maps
                // to receive_fail.
                MessageStatus status0 = status == 0 ? MessageStatus.receive_success : MessageStatus.receive_fail;
                // handleReceivedMessage marks the message received, so the download's own status
                // is set after it.
                MessageNotifier.this.handleReceivedMessage(this.message);
                conv.updateMessageStatus(msg, status0);
            }
        }
    }

    /**
     * Created once by getInstance; Context arguments passed to later calls are ignored.
     */
    private static MessageNotifier instance;
    private Context context;
    private ApplicationInfo appInfo;
    /**
     * Time in milliseconds of the last notification that was allowed to sound or vibrate;
     * handleReceivedMessage compares against it to hold alerts to one per five seconds.
     */
    private long lastNotifyTime;
    private NotificationManager notificationManager;
    /**
     * Package-private; events land here while started is false.
     */
    TaskQueue taskQueue;
    /**
     * Set by start and cleared by stop; dispatch reads it to choose between queueing an event and
     * processing it at once.
     */
    private AtomicBoolean started;

    /**
     * Lookup table for the system service name, log text, the intent action and extra keys, the
     * event description and notification wording; it is filled by the static block below.
     */
    private static final String[] strings;

    /**
     * Three entries used only by processEvent for its log output.
     */
    private static final String[] processStrings;

    static {
        // Fills the 25 slots in a fixed order. Each pass turns the current string into characters,
        // XORs each with a key that cycles through five values by position, interns the result and
        // stores it at index. The state counter then moves index on, and at state 23 the array is
        // published as strings and the loop ends.
        String[] decoded = new String[25];
        String encoded = "";
        int state = -1;
        int index = 0;
        decode:
        while(true) {
            char[] chars = encoded.toCharArray();
            int length;
            int remaining = length = chars.length;
            int pos = 0;
            int xorPending;
            if(remaining <= 1) {
                xorPending = 1;
            }
            else {
                xorPending = 0;
            }

            while(true) {
                if(xorPending != 0) {
                    int keyPos = pos;
                    while(true) {
                        char ch = chars[pos];
                        int key;
                        // The key depends only on position modulo 5, so the same five values
                        // repeat along the string.
                        switch(keyPos % 5) {
                            case 0: {
                                key = 12;
                                break;
                            }
                            case 1: {
                                key = 64;
                                break;
                            }
                            case 2: {
                                key = 69;
                                break;
                            }
                            case 3: {
                                key = 46;
                                break;
                            }
                            default: {
                                key = 58;
                            }
                        }

                        chars[pos] = (char)(ch ^ key);
                        ++keyPos;
                        if(length != 0) {
                            break;
                        }

                        pos = length;
                    }

                    pos = keyPos;
                    xorPending = 0;
                    continue;
                }

                if(length <= pos) {
                    String value = new String(chars).intern();
                    // Each state stores the finished value and advances both slot and state by
                    // one; the first pass starts at state -1 and falls to default, which writes
                    // slot 0.
                    switch(state) {
                        case 0: {
                            decoded[index] = value;
                            encoded = "";
                            state = 1;
                            index = 2;
                            break;
                        }
                        case 1: {
                            decoded[index] = value;
                            encoded = "";
                            state = 2;
                            index = 3;
                            break;
                        }
                        case 2: {
                            decoded[index] = value;
                            encoded = "";
                            state = 3;
                            index = 4;
                            break;
                        }
                        case 3: {
                            decoded[index] = value;
                            encoded = "";
                            state = 4;
                            index = 5;
                            break;
                        }
                        case 4: {
                            decoded[index] = value;
                            encoded = "";
                            state = 5;
                            index = 6;
                            break;
                        }
                        case 5: {
                            decoded[index] = value;
                            encoded = "";
                            state = 6;
                            index = 7;
                            break;
                        }
                        case 6: {
                            decoded[index] = value;
                            encoded = "";
                            state = 7;
                            index = 8;
                            break;
                        }
                        case 7: {
                            decoded[index] = value;
                            encoded = "";
                            state = 8;
                            index = 9;
                            break;
                        }
                        case 8: {
                            decoded[index] = value;
                            encoded = "";
                            state = 9;
                            index = 10;
                            break;
                        }
                        case 9: {
                            decoded[index] = value;
                            encoded = "";
                            state = 10;
                            index = 11;
                            break;
                        }
                        case 10: {
                            decoded[index] = value;
                            encoded = "";
                            state = 11;
                            index = 12;
                            break;
                        }
                        case 11: {
                            decoded[index] = value;
                            encoded = "";
                            state = 12;
                            index = 13;
                            break;
                        }
                        case 12: {
                            decoded[index] = value;
                            encoded = "";
                            state = 13;
                            index = 14;
                            break;
                        }
                        case 13: {
                            decoded[index] = value;
                            encoded = "";
                            state = 14;
                            index = 15;
                            break;
                        }
                        case 14: {
                            decoded[index] = value;
                            encoded = "";
                            state = 15;
                            index = 16;
                            break;
                        }
                        case 15: {
                            decoded[index] = value;
                            encoded = "";
                            state = 16;
                            index = 17;
                            break;
                        }
                        case 16: {
                            decoded[index] = value;
                            encoded = "";
                            state = 17;
                            index = 18;
                            break;
                        }
                        case 17: {
                            decoded[index] = value;
                            encoded = "";
                            state = 18;
                            index = 19;
                            break;
                        }
                        case 18: {
                            decoded[index] = value;
                            encoded = "";
                            state = 19;
                            index = 20;
                            break;
                        }
                        case 19: {
                            decoded[index] = value;
                            encoded = "";
                            state = 20;
                            index = 21;
                            break;
                        }
                        case 20: {
                            decoded[index] = value;
                            index = 22;
                            encoded = "";
                            state = 21;
                            break;
                        }
                        case 21: {
                            decoded[index] = value;
                            index = 23;
                            encoded = "";
                            state = 22;
                            break;
                        }
                        case 22: {
                            decoded[index] = value;
                            index = 24;
                            encoded = "";
                            state = 23;
                            break;
                        }
                        case 23: {
                            decoded[index] = value;
                            strings = decoded;
                            break decode;
                        }
                        default: {
                            decoded[index] = value;
                            encoded = "";
                            state = 0;
                            index = 1;
                            break;
                        }
                    }

                    break;
                }

                xorPending = 1;
            }
        }
    }

    static {
        // Same scheme as the block above, with its own five keys, filling three slots; state 1
        // writes slot 2 and publishes processStrings.
        String[] decoded = new String[3];
        String encoded = "";
        int state = -1;
        int index = 0;
        decode:
        while(true) {
            char[] chars = encoded.toCharArray();
            int length;
            int remaining = length = chars.length;
            int pos = 0;
            int xorPending;
            if(remaining <= 1) {
                xorPending = 1;
            }
            else {
                xorPending = 0;
            }

            while(true) {
                if(xorPending != 0) {
                    int keyPos = pos;
                    while(true) {
                        char ch = chars[pos];
                        int key;
                        switch(keyPos % 5) {
                            case 0: {
                                key = 27;
                                break;
                            }
                            case 1: {
                                key = 70;
                                break;
                            }
                            case 2: {
                                key = 98;
                                break;
                            }
                            case 3: {
                                key = 24;
                                break;
                            }
                            default: {
                                key = 15;
                            }
                        }

                        chars[pos] = (char)(ch ^ key);
                        ++keyPos;
                        if(length != 0) {
                            break;
                        }

                        pos = length;
                    }

                    pos = keyPos;
                    xorPending = 0;
                    continue;
                }

                if(length <= pos) {
                    String value = new String(chars).intern();
                    switch(state) {
                        case 0: {
                            decoded[index] = value;
                            index = 2;
                            encoded = "";
                            state = 1;
                            break;
                        }
                        case 1: {
                            decoded[index] = value;
                            processStrings = decoded;
                            break decode;
                        }
                        default: {
                            decoded[index] = value;
                            encoded = "";
                            state = 0;
                            index = 1;
                            break;
                        }
                    }

                    break;
                }

                xorPending = 1;
            }
        }
    }

    /**
     * Only reachable through getInstance. It starts unstarted, with an empty queue and a
     * last-notify time of 0, so the first alert is not throttled.
     */
    private MessageNotifier(Context context0) {
        super();
        this.started = new AtomicBoolean(false);
        this.lastNotifyTime = 0;
        this.context = context0;
        this.taskQueue = new TaskQueue();
        // The result is cast to NotificationManager, so the table entry used here must name that
        // system service.
        this.notificationManager = ((NotificationManager)context0.getSystemService(strings[24]));
        this.appInfo = this.context.getApplicationInfo();
    }

    /**
     * Returns null when the conversation cannot be found or created. The text describes the
     * conversation's latest message rather than msg itself, so a burst of messages shows as one
     * notification with the newest message and the unread count.
     */
    private Notification buildNotification(InternalMessage msg, boolean isSound, boolean isVibration) {
        String targetID = msg.getTargetID();
        ConversationType conversationType = msg.getTargetType();
        ConversationRecord conversationRecord = ConversationCache.getInstance().getOrCreateConversation(conversationType, targetID, msg.getTargetAppKey());
        String content = "";
        if(conversationRecord == null) {
            t.d();
            return null;
        }

        // Read after handleReceivedMessage has increased the count, so it includes the message
        // being notified.
        int unReadMsgCount = conversationRecord.getUnReadMsgCnt();
        InternalMessage latestMsg = (InternalMessage)conversationRecord.getLatestMessage();
        InternalUserInfo conUserInfo = (InternalUserInfo)latestMsg.getFromUser();
        String userName = latestMsg.getFromName();
        // Sender label priority: the user's note name, then the message's from-name, then the
        // user's display name, then the raw sender ID.
        if(conUserInfo == null || TextUtils.isEmpty(conUserInfo.getNotename())) {
            if(TextUtils.isEmpty(userName)) {
                if(conUserInfo != null) {
                    userName = conUserInfo.getDisplayName(false);
                }
                else {
                    userName = latestMsg.getFromID();
                }
            }
        }
        else {
            userName = conUserInfo.getNotename();
        }

        String title = userName;
        // Group conversations are titled with the group name from the group info, falling back to
        // the conversation title and then to a fixed table entry; single conversations use the
        // sender label.
        if(ConversationType.group == conversationRecord.getType()) {
            InternalGroupInfo groupInfo = (InternalGroupInfo)conversationRecord.getTargetInfo();
            String groupName = latestMsg.getTargetName();
            groupName = conversationRecord.getTitle();
            if(TextUtils.isEmpty(groupInfo.getGroupName())) {
                groupName = TextUtils.isEmpty(groupName) ? MessageNotifier.strings[4] : groupName;
            }
            else {
                groupName = groupInfo.getGroupName();
            }

            title = groupName;
        }

        String text = "";
        // Without notification JSON on the latest message, content and ticker are built from an
        // optional unread prefix, the sender label and a per-type suffix; with JSON, both come
        // from the JSON of msg.
        if(latestMsg.getNotificationJson() == null) {
            // 构造 Notification 提示文本
            if(unReadMsgCount > 1) {
                // Only with more than one unread message. Example: 3 unread messages, the last
                // being text "hi" from "amy", give content format(strings[9], 3) + "amy" + "hi";
                // with 1 unread, the prefix is skipped and content is "amy" + "hi".
                content = String.format(MessageNotifier.strings[9], Integer.valueOf(unReadMsgCount));
            }

            content = content + userName + "";
            switch(latestMsg.getContentType()) {
                case image: {
                    // Ticker and content use different table entries for the same type, so the
                    // wording can differ between the status bar and the expanded notification.
                    text = content + strings[13];
                    content += strings[18];
                    break;
                }
                case voice: {
                    text = content + strings[1];
                    content += strings[16];
                    break;
                }
                case text: {
                    text = content + ((TextContent)latestMsg.getContent()).getText();
                    content += ((TextContent)latestMsg.getContent()).getText();
                    break;
                }
                case video: {
                    text = content + strings[12];
                    content += strings[6];
                    break;
                }
                case file: {
                    text = content + strings[7];
                    content += strings[5];
                    break;
                }
                case location: {
                    text = content + strings[2];
                    content += strings[11];
                    break;
                }
                default: {
                    text = content + strings[15];
                    content += strings[14];
                }
            }
        }
        else {
            NotificationText notificationText = JsonUtil.fromJson(msg.getNotificationJson(), new a.a.a.a.c.a_2<NotificationText>() {
            });
            content = notificationText.a;
            text = notificationText.b;
        }

        // The broadcast carries the target ID, app key, conversation type and message ID under
        // table-entry keys, with the app's package name as its category.
        Intent intent = new Intent(MessageNotifier.strings[10]);
        intent.addCategory(this.context.getPackageName());
        intent.putExtra(MessageNotifier.strings[3], latestMsg.getTargetID());
        intent.putExtra(MessageNotifier.strings[8], latestMsg.getTargetAppKey());
        intent.putExtra(MessageNotifier.strings[17], conversationRecord.getType().toString());
        intent.putExtra(MessageNotifier.strings[19], latestMsg.getId());
        // The request code and the notify ID in handleReceivedMessage both hash targetID + appKey,
        // so each conversation owns one notification slot. FLAG_UPDATE_CURRENT refreshes the
        // extras of an existing intent, and cancelNotification uses the same hash.
        PendingIntent pintent = PendingIntent.getBroadcast(this.context, (msg.getTargetID() + msg.getTargetAppKey()).hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The application icon serves as both the small and the large icon; auto-cancel removes
        // the notification when it is tapped.
        Notification noti = new Notification.Builder(this.context).setContentTitle(title).setContentText(content).setTicker(text).setSmallIcon(this.appInfo.icon).setLargeIcon(BitmapFactory.decodeResource(this.context.getResources(), this.appInfo.icon)).setAutoCancel(true).setContentIntent(pintent).build();
        // Bit 1 is Notification.DEFAULT_SOUND and bit 2 is DEFAULT_VIBRATE; each is added to
        // whatever defaults the builder set.
        if(isSound) {
            noti.defaults |= 1;
        }

        if(isVibration) {
            noti.defaults |= 2;
        }

        return noti;
    }

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized MessageNotifier getInstance(Context context) {
        if(MessageNotifier.instance == null) {
            MessageNotifier.instance = new MessageNotifier(context);
        }

        return MessageNotifier.instance;
    }

    /**
     * Publishes the message to EventBus subscribers with code 0, whether or not a notification is
     * later shown.
     */
    public static void postNewMessage(Message msg) {
        MessageEvent event = new MessageEvent(0, MessageNotifier.strings[23], msg);
        EventBus.getDefault().post(event);
    }

    /**
     * Removes the app's posted notifications, drops queued events that were never processed, and
     * makes later dispatch calls queue again.
     */
    public void stop() {
        this.notificationManager.cancelAll();
        this.started.set(false);
        this.taskQueue.clear();
    }

    /**
     * Until start, events accumulate in taskQueue in arrival order; after it, each event goes
     * straight to processEvent.
     */
    public void dispatch(ChatMessageEvent event) {
        if(!this.started.get()) {
            new StringBuilder(MessageNotifier.strings[0]).append(this.taskQueue.size);
            t.b();
            this.taskQueue.push(event);
        }
        else {
            t.b();
            this.processEvent(event);
        }
    }

    /**
     * Uses the same hash key as notify; does nothing if either argument is null.
     */
    public void cancelNotification(String targetID, String targetAppKey) {
        if(targetID != null && targetAppKey != null) {
            this.notificationManager.cancel((targetID + targetAppKey).hashCode());
        }
    }

    /**
     * Sets started first, so later dispatch calls skip the queue; each call starts a new
     * PendingEventDispatcher thread with this notifier.
     */
    public void start() {
        this.started.set(true);
        if(this.started.get()) {
            new StringBuilder(strings[20]).append(this.taskQueue.size);
            t.b();
            new Thread(new PendingEventDispatcher(this)).start();
        }
    }

    /**
     * Called from processEvent or from MediaDownloadCallback. Marks msg as received, updates the
     * unread count, makes sure the peer's data is cached, posts the MessageEvent, and then
     * notifies unless muted; if no conversation can be found or created, it only logs.
     */
    private void handleReceivedMessage(InternalMessage msg) {
        ConversationRecord conversationRecord = ConversationCache.getInstance().getOrCreateConversation(msg.getTargetType(), msg.getTargetID(), msg.getTargetAppKey());
        if(conversationRecord != null) {
            conversationRecord.updateMessageStatus(msg, MessageStatus.receive_success);
            // Custom messages never count as unread and, below, never raise a notification.
            if(msg.getContentType() != ContentType.custom) {
                conversationRecord.increaseUnreadCount();
            }

            if(conversationRecord.getType() == ConversationType.group) {
                long gid = -1;
                try {
                    // A non-numeric group ID is logged and ends handling before the event is
                    // posted or any notification is shown.
                    gid = Long.parseLong(conversationRecord.getTargetId());
                }
                catch(NumberFormatException e) {
                    t.e(MessageNotifier.strings[22], MessageNotifier.strings[21]);
                    return;
                }

                InternalGroupInfo groupInfo = GroupInfoCache.getGroupInfo(gid);
                // A missing group starts a full group fetch; a cached group without member IDs
                // starts a members fetch. Both are started with a null callback, and handling
                // continues without waiting for them.
                if(groupInfo == null) {
                    new GetGroupInfoTask(gid, null, false).execute();
                }
                else {
                    List<Long> memberUids = groupInfo.getMemberUids();
                    if(memberUids == null || memberUids.isEmpty()) {
                        new GetGroupMembersTask(gid, null, false).execute();
                    }
                }
            }
            else {
                UserInfoCache.getInstance();
                // Keyed by target ID and app key; an uncached peer is fetched in the background.
                if(UserInfoCache.getUserInfo(conversationRecord.getTargetId(), conversationRecord.getTargetAppKey()) == null) {
                    new GetUserInfoTask(conversationRecord.getTargetId(), conversationRecord.getTargetAppKey(), null, false, false).execute();
                }
            }

            // Posted before the mute checks, so subscribers see every message that reaches this
            // point, muted or not.
            postNewMessage(msg);
            int globalNoDisturb = ImClient.getGlobalNoDisturb();
            ConversationType conversationType = msg.getTargetType();
            String talkKey;
            int isNoDisturb;
            // Single chats are keyed by ID plus app key and groups by ID alone before the
            // comparison with JMessageClient.sChattingTarget; the target info is cast to UserInfo
            // or GroupInfo to match.
            if(ConversationType.single == conversationType) {
                talkKey = msg.getTargetID() + msg.getTargetAppKey();
                isNoDisturb = ((UserInfo)msg.getTargetInfo()).getNoDisturb();
            }
            else {
                talkKey = msg.getTargetID();
                isNoDisturb = ((GroupInfo)msg.getTargetInfo()).getNoDisturb();
            }

            // A value of 1 from either the global or the per-conversation setting mutes; so does
            // being in the conversation currently open for chatting.
            if(1 != globalNoDisturb && 1 != isNoDisturb && !talkKey.equals(JMessageClient.sChattingTarget)) {
                int notifyMode = ImClient.getNotificationMode();
                // Mode 0 turns notifications off entirely.
                if(notifyMode != 0 && msg != null && msg.getContentType() != ContentType.custom) {
                    long currentTime = System.currentTimeMillis();
                    // Within 5 seconds of the last notification, notify without sound or vibration
                    if(Math.abs(currentTime - this.lastNotifyTime) < 5000) {
                        notifyMode = 4;
                    }
                    else {
                        // Only alerts allowed to sound move the window. Alerts at 10000 ms and
                        // 13000 ms leave the second silent; a third at 15500 ms sounds again,
                        // because it is 5500 ms after 10000.
                        this.lastNotifyTime = currentTime;
                    }

                    Notification noti = null;
                    // Mode 1 gives sound and vibration, 2 vibration only, 3 sound only, and 4 or
                    // any other value neither.
                    switch(notifyMode) {
                        case 1: {
                            noti = this.buildNotification(msg, true, true);
                            break;
                        }
                        case 2: {
                            noti = this.buildNotification(msg, false, true);
                            break;
                        }
                        case 3: {
                            noti = this.buildNotification(msg, true, false);
                            break;
                        }
                        default: {
                            noti = this.buildNotification(msg, false, false);
                        }
                    }

                    if(noti != null) {
                        // Same key as the PendingIntent request code, so a newer message replaces
                        // the conversation's earlier notification.
                        this.notificationManager.notify((msg.getTargetID() + msg.getTargetAppKey()).hashCode(), noti);
                    }
                }
            }

            return;
        }

        t.b();
    }

    /**
     * Returns at once; message building and delivery run on ImTaskRunner.
     */
    void processEvent(ChatMessageEvent event) {
        ImTaskRunner.submit(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                ChatMessageCommand eventCommand = event.getCommand();
                new StringBuilder(MessageNotifier.processStrings[1]).append(eventCommand.getMessage().getContent());
                t.b();
                // The message is rebuilt from the command's content together with the event's uid
                // and rid; a null result is only logged.
                InternalMessage msg = (InternalMessage)MessageFactory.createMessage(eventCommand.getMessage().getContent(), event.getUid(), event.getRid());
                if(msg != null) {
                    // Media other than files waits for its download. Image and voice reach
                    // handleReceivedMessage through MediaDownloadCallback, while other media types
                    // hit the empty default branch and are not handled here.
                    if(msg.getContent() instanceof MediaContent && msg.getContentType() != ContentType.file) {
                        MessageNotifier notifier = MessageNotifier.this;
                        Context context = notifier.context;
                        if(msg != null) {
                            MediaDownloader downloader = new MediaDownloader();
                            switch(msg.getContentType()) {
                                case image: {
                                    downloader.downloadImage(msg, notifier.new MediaDownloadCallback(context, msg));
                                    break;
                                }
                                case voice: {
                                    downloader.downloadVoice(msg, notifier.new MediaDownloadCallback(context, msg));
                                    break;
                                }
                                default: {
                                    break;
                                }
                            }
                        }
                    }
                    else {
                        MessageNotifier.this.handleReceivedMessage(msg);
                    }
                }
                else {
                    t.d(MessageNotifier.processStrings[2], MessageNotifier.processStrings[0]);
                }

                return null;
            }
        });
    }
}
