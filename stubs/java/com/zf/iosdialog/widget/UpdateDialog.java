/*
 * Stand-in for the app-update dialog of the com.zf.iosdialog library (not served): the stand-in
 * AlertDialog titled "发现新版本", whose buttons read "立即更新" and "以后再说" when given no text.
 */
package com.zf.iosdialog.widget;

import android.content.Context;
import android.view.View;

public class UpdateDialog extends AlertDialog {

    public UpdateDialog(Context context) {
        super(context);
    }

    @Override
    public AlertDialog builder() {
        super.builder();
        return setTitle("发现新版本");
    }

    @Override
    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        return super.setPositiveButton("".equals(text) ? "立即更新" : text, listener);
    }

    @Override
    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        return super.setNegativeButton("".equals(text) ? "以后再说" : text, listener);
    }
}
