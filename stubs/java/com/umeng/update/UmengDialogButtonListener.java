package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK (not served): the listener of the update dialog's buttons.
 * The stand-in never finds an update, so it shows no such dialog.
 */
public interface UmengDialogButtonListener {

    void onClick(int status);
}
