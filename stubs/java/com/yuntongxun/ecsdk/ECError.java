package com.yuntongxun.ecsdk;

/**
 * Stand-in for the Yuntongxun call SDK (not served): the result code of a stand-in ECDevice
 * call, 200 for success. Only the members the app calls.
 */
public class ECError {

    public int errorCode;

    public ECError(int errorCode) {
        this.errorCode = errorCode;
    }
}
