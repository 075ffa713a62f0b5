package cn.jpush.im.android.api.model;

/**
 * Stand-in for the JMessage IM SDK (not served): a single chat with another account, as the
 * stand-in JMessageClient.getSingleConversation gives it. The stand-in keeps no chat messages,
 * so deleting them always succeeds.
 */
public class Conversation {

    private UserInfo targetInfo;

    public Conversation(UserInfo targetInfo) {
        this.targetInfo = targetInfo;
    }

    public Object getTargetInfo() {
        return targetInfo;
    }

    public boolean deleteAllMessage() {
        return true;
    }
}
