package com.yuntongxun.ecsdk;

/**
 * Stand-in for the Yuntongxun call SDK (not served): the caller's details that go with the next
 * call (ECVoIPSetupManager.setVoIPCallUserInfo). Only the members the app calls.
 */
public class VoIPCallUserInfo {

    private String nickName;

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
