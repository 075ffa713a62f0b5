package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK (not served): the engine-init listener type that the
 * recognizer factories take (the app passes null).
 */
public interface InitListener {

    void onInit(int code);
}
