package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (not served): one result of the stand-in LocationClient,
 * its type (a fix or an error) and, for a fix, the address and city. Only the members the app
 * calls.
 */
public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private int locType;
    private String addrStr;
    private String city;

    BDLocation(int locType, String addrStr, String city) {
        this.locType = locType;
        this.addrStr = addrStr;
        this.city = city;
    }

    public int getLocType() {
        return locType;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getCity() {
        return city;
    }
}
