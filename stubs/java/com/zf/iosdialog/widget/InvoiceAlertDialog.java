/*
 * Stand-in for the invoice notice dialog of the com.zf.iosdialog library (not served): the same
 * title, message and two buttons as the stand-in AlertDialog.
 */
package com.zf.iosdialog.widget;

import android.content.Context;

public class InvoiceAlertDialog extends AlertDialog {

    public InvoiceAlertDialog(Context context) {
        super(context);
    }
}
