/*
 * Wraps one app-wide broadcast: the send method emits an ACTION_PUSH intent carrying a boolean
 * "show" extra, and the register method listens for that same action, so any receiver registered
 * here gets it. Unregistering catches and prints any exception, such as the one for a receiver
 * that was never registered.
 */
package com.drarivia.user.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class BroadcastController {
	public static final String ACTION_USERCHANGE = "com.hyfsoft.ACTION_MSG";
	public static final String ACTION_PUSH = "push";

	public static void sendUserChangeBroadcase(Context context,boolean hasNew){
		Intent intent = new Intent(ACTION_PUSH);
		intent.putExtra("show", hasNew);
		context.sendBroadcast(intent);
	}
	
	public static void registerUserChangeReceiver(Context context,BroadcastReceiver br){
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_PUSH);
		context.registerReceiver(br, filter);	
	}
	
	public static void unregisterReceiver(Context context,BroadcastReceiver br){
		try {
			context.unregisterReceiver(br);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
