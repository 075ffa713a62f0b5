/*
 * An empty screen whose message handler ignores every message.
 */
package com.drarivia.user.second_activity;

import android.os.Message;

public class GetdetectionActivity extends SecondActivity {
	@Override
	public void handleMsg(Message msg) {
	}
}
