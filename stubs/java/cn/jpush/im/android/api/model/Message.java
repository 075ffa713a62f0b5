package cn.jpush.im.android.api.model;

/**
 * Stand-in for the JMessage IM SDK (not served): a received chat message, as the events of the
 * stand-in JMessageClient carry it. Only the members the app calls.
 */
public class Message {

    private String fromID;
    private String targetID;
    private String targetAppKey;

    public Message(String fromID, String targetID, String targetAppKey) {
        this.fromID = fromID;
        this.targetID = targetID;
        this.targetAppKey = targetAppKey;
    }

    public String getFromID() {
        return fromID;
    }

    public String getTargetID() {
        return targetID;
    }

    public String getTargetAppKey() {
        return targetAppKey;
    }
}
