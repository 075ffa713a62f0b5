package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Message;

/**
 * Stand-in for the JMessage IM SDK (not served): the event of a tap on a message notification,
 * handed to the receivers' onEvent(NotificationClickEvent) by JMessageClient.postEvent.
 */
public class NotificationClickEvent {

    private Message message;

    public NotificationClickEvent(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
