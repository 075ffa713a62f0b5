package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK (not served): the listener of an update check.
 */
public interface UmengUpdateListener {

    /** updateStatus 0: a newer version (updateResponse), 1: no update. */
    void onUpdateReturned(int updateStatus, UpdateResponse updateResponse);
}
