package com.yuntongxun.ecsdk;

/**
 * Stand-in for the Yuntongxun call SDK (not served): one user's state as ECDevice.getUsersState
 * reports it. Only the members the app calls.
 */
public class ECUserState {

    private boolean online;
    private String networkType;
    private String deviceType;

    ECUserState(boolean online, String networkType, String deviceType) {
        this.online = online;
        this.networkType = networkType;
        this.deviceType = deviceType;
    }

    public boolean isOnline() {
        return online;
    }

    public String getNetworkType() {
        return networkType;
    }

    public String getDeviceType() {
        return deviceType;
    }
}
