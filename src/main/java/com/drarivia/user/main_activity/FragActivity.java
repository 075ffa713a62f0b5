/*
 * Hosts the main screen: a content area whose tab fragments are switched by four bottom buttons,
 * plus left and right sliding menus. Tab fragments are created lazily and then hidden and shown
 * rather than replaced, with mContent, preBtnIndex and mPrevious tracking the current one. A
 * "push" broadcast, registered in onCreate and removed in onDestroy, is relayed through a Handler
 * that may post a notification leading to MessageCenter. onStop and onResume together detect a
 * return from the background and then ask for the privacy password, and an online "upgrade_mode"
 * setting can force the user to update or exit.
 */
package com.drarivia.user.main_activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.drarivia.user.activity.R;
import com.drarivia.user.app.AppConfig;
import com.drarivia.user.fragment.HomeFragment;
import com.drarivia.user.fragment.MenuLeftFragment;
import com.drarivia.user.fragment.MenuRightFragment;
import com.drarivia.user.third_activity.MessageCenter;
import com.drarivia.user.third_activity.SetPwdActivity;
import com.drarivia.user.util.BroadcastController;
import com.drarivia.user.util.LogUtils;
import com.drarivia.user.util.MSharePrefsUtils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.List;

public class FragActivity extends SlidingFragmentActivity{

	private FragActivity context = this;
	/**
	 * Five slots, but only indexes 0 to 3 are ever filled, one per tab button; slot 0 holds the
	 * HomeFragment from onCreate, and the rest fill on first click.
	 */
	private Fragment[] mFragments = new Fragment[5];
	/**
	 * preBtnIndex is the selected button and mPrevious is the fragment last shown; both start at
	 * the home tab.
	 */
	private int preBtnIndex = 0, mPrevious = 0;
	private View[] btns;
	private Fragment mContent;
	/**
	 * Index i of this array, of btns, of mFragments and of AppConfig.MAIN_TAB_FRAGMENTS all refer
	 * to the same tab, so the orders must match.
	 */
	private int[] views = {R.id.Btn_tab_home, R.id.Btn_tab_perseon, R.id.Btn_tab_news, R.id.Btn_tab_bbs};
	/**
	 * Starts true so the first onResume after onCreate does not ask for the privacy password; only
	 * onStop while in the background sets it false.
	 */
	private boolean isActive = true;
	/**
	 * Set by prepare4UmengUpdate when the installed version is listed in "upgrade_mode"; it makes
	 * declining an update end the app.
	 */
	boolean must=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		btns = new View[4];
		// On a fresh instance mContent is always null, so the home tab is built and placed in the
		// container here.
		if (mContent == null) {
			mContent = mFragments[0] = new HomeFragment();
		}
		getSupportFragmentManager().beginTransaction().replace(R.id.contanierMain, mContent).commit();
		initRightMenu();
		initViews();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("push");
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(receiver, mFilter);
		prepare4UmengUpdate(context);
		// Fills the static MSharePrefsUtils.prefs with the "MyInfo" file when it is still null;
		// onNewIntent repeats the same check.
		if (MSharePrefsUtils.prefs == null) {
			MSharePrefsUtils.prefs = getSharedPreferences("MyInfo", MODE_PRIVATE);
		}
		}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (MSharePrefsUtils.prefs == null) {
			MSharePrefsUtils.prefs = getSharedPreferences("MyInfo", MODE_PRIVATE);
		}
	}
	
	public void prepare4UmengUpdate(Context context) {
		UmengUpdateAgent.setUpdateAutoPopup(true);
		 MobclickAgent.updateOnlineConfig(context);
		 // "upgrade_mode" is a semicolon-separated list of version names; nothing below runs when
		 // it is empty.
		 String upgrade_mode = MobclickAgent.getConfigParams(context, "upgrade_mode");
		 if (!TextUtils.isEmpty(upgrade_mode)) {
			 final String[] upgrade_mode_array = upgrade_mode.split(";");
	          UmengUpdateAgent.setUpdateOnlyWifi(false); 
	          // If any entry equals the installed versionName, the update becomes mandatory: for
	          // "1.0;1.2" with version "1.2", must becomes true. A failed package lookup leaves
	          // versionName null, which no entry equals.
	          for(String mode : upgrade_mode_array){
	        	  String versionName=null;
	        	  		try {
							versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
						} catch (PackageManager.NameNotFoundException e1) {
							e1.printStackTrace();
						}
	        	  if (mode.equals(versionName)) {
	        		  must=true;
					break;
				}
	          }
	          UmengUpdateAgent.forceUpdate(context);
	          // The dialog listener is installed only once an update check returns, so it holds
	          // that response for the download call.
	          UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
  				
  				@Override
  				public void onUpdateReturned(final int updateStatus, final UpdateResponse updateResponse) {
  					 Log.w("mark", "bbbbbbbbbbbbbbbbbbb");
  					UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
  					    @Override
  					    public void onClick(int status) {
  					    	Log.w("mark", "=============status = "+ status + "========");
  					        switch (status) {
  					        case 5: // update button
								UmengUpdateAgent.startDownload(context, updateResponse);
  					            break;
  					        default:
  					        	// Any status other than 5 means the prompt was left without
  					        	// updating. When must is set, a non-cancelable dialog then offers
  					        	// only downloading or ending the process with System.exit.
  					        	if (must) {
  					        		 new AlertDialog(context).builder()
	  							      .setMsg("您需要更新应用才能继续使用")
	  							      .setCancelable(false)
	  							      .setNegativeButton("我要更新", new View.OnClickListener() {
	  										
	  										@Override
	  										public void onClick(View v) {
	  											 UmengUpdateAgent.startDownload(context, updateResponse);
	  										}
	  								}).setPositiveButton("不要更新", new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											System.exit(0);
										}
								}).show();
								}
  					        }
  					    }

  					});
  				}
  			});
		}
	}

	private void initRightMenu() {
		Fragment leftMenuFragment = new MenuLeftFragment();
		// The left menu sits behind the content and the right menu is the secondary menu;
		// LEFT_RIGHT mode below enables both sides.
		setBehindContentView(R.layout.left_menu_frame);
		getSupportFragmentManager().beginTransaction().replace(R.id.id_left_menu_frame, leftMenuFragment).commit();
		// 实例化滑动菜单对象
		SlidingMenu menu = getSlidingMenu();
		menu.setMode(SlidingMenu.LEFT_RIGHT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);// 设置触摸屏幕的模式
		menu.setShadowWidthRes(R.dimen.shadow_width);// 设置菜单阴影的宽度
		menu.setShadowDrawable(R.drawable.shadow);// 设置菜单阴影图片
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);// 设置滑动菜单视图的宽度
		menu.setFadeDegree(0.35f);// 设置淡入淡出的比例
		menu.setSecondaryShadowDrawable(R.drawable.shadow);
		menu.setSecondaryMenu(R.layout.right_menu_frame);
		Fragment rightMenuFragment = new MenuRightFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.id_right_menu_frame, rightMenuFragment).commit();
	}

	@SuppressLint("ResourceAsColor") 
	private void initViews() {
		for (int i=0; i < btns.length; i++) {
			btns[i] = findViewById(views[i]);
		}
		// Marks the home button selected to match the fragment shown by onCreate.
		btns[preBtnIndex].setSelected(true);
		for (int i=0; i < btns.length; i++) {
			final int index = i;
			btns[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicking the tab that is already selected does nothing.
					if (index != preBtnIndex) {
						btns[preBtnIndex].setSelected(false);
						btns[index].setSelected(true);
						try {
							if (mFragments[index] == null) 

								{
									// Built by reflection from the class at the same index; a
									// failure is only logged, and the previous fragment stays
									// visible.
									mFragments[index] = (Fragment) AppConfig.MAIN_TAB_FRAGMENTS[index].newInstance();
									}
								switchContent(mFragments[mPrevious], mFragments[index]);
								mPrevious = index;
							} catch (InstantiationException e) {
								e.printStackTrace();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							}
							// preBtnIndex moves even when creation throws, whereas mPrevious moves
							// only after switchContent runs.
							preBtnIndex = index;
						}
					}
				});
			}
	}
	

	public void showLeftMenu(View v) {
		// The View argument is ignored; each of these two methods just opens one side of the
		// sliding menu.
		getSlidingMenu().showMenu();
	}
	
	public void showRightMenu(View v) {
		getSlidingMenu().showSecondaryMenu();
	}

	public void switchContent(Fragment from, Fragment to) {
		// Skips the transaction when the target is already current. Fragments are hidden instead
		// of removed, so each keeps its state between tab switches.
		if (mContent != to) {
			mContent = to;
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			if (!to.isAdded()) { // 先判断是否被add过
				transaction.hide(from).add(R.id.contanierMain, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
			} else {
				transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
			}
		}
	}

	/***
	 * 程序是否在前台运行
	 */
	public boolean isAppOnForeground() {
		// Returns a list of application processes that are running on the
		// device
		ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		// Scans the running processes for this package with IMPORTANCE_FOREGROUND; a null process
		// list counts as background.
		String packageName = getApplicationContext().getPackageName();
		List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null) return false;
		for (RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName) && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) { return true; }
		}
		return false;
	}

	@Override
	public void onStop() {
		super.onStop();
		// The flag drops only when no process of this package is in the foreground, so an onStop
		// caused by another screen of this app, while the process stays foreground, keeps isActive
		// true.
		if (!isAppOnForeground()) {
			isActive = false;
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// For example, pressing Home sets isActive false in onStop; on return this branch runs
		// once, resets the flag and, if a non-empty privacy_pwd is stored in "HFW", opens
		// SetPwdActivity.
		if (isAppOnForeground() && !isActive) {
			isActive = true;
			if (!TextUtils.isEmpty(MSharePrefsUtils.getStringPrefs("privacy_pwd", getApplicationContext(), "HFW"))) {
				Intent intent = new Intent();
				intent.setClass(this, SetPwdActivity.class);
				startActivity(intent);
			}

		}

	}

	/**
	 * 推送接受广播
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("push")) {
				String str = intent.getStringExtra("data");
				// Only a non-null, non-empty "data" extra is forwarded as message what 1; the log
				// line runs for every "push" broadcast.
				if (str != null && !"".equals(str)) {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = str;
					handler.sendMessage(msg);
				}
				LogUtils.v("receiver msg:" + str);
			}
		}
	};

	/**
	 * Created on the thread that builds this activity, so messages are handled on that thread's
	 * looper. The message content is never read.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Notifies only when the "Consult" flag is false and the "ischeck" flag read by
			// getBooleanPrefsOfFirstUsedApp is true; both come from "MyInfo".
			if (!MSharePrefsUtils.getBooleanPrefs("Consult", context, "MyInfo")&&MSharePrefsUtils.getBooleanPrefsOfFirstUsedApp("ischeck", context, "MyInfo")) {
				BroadcastController.sendUserChangeBroadcase(context, true);
				StartNotification();
			}
		};
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and replaced by a confirm dialog: "是" finishes the activity and the
		// other button has an empty handler. All other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog(this).builder().setTitle("").setMsg("是否退出?")
								.setNegativeButton("是", new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										FragActivity.this.finish();
									}
								}).setPositiveButton("否", new View.OnClickListener() {

									@Override
									public void onClick(View v) {
									}
								}).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the registerReceiver call in onCreate.
		unregisterReceiver(receiver);
	}

	private void StartNotification() {
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// 定制Notification，设置属性
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context);
		mBuilder.setContentTitle("提醒")// 设置标题
				.setContentText("你有新的消息")// 设置文本
				.setTicker("您有新的消息").setAutoCancel(true)
				.setWhen(System.currentTimeMillis()).setAutoCancel(true)
				.setOngoing(false).setDefaults(Notification.DEFAULT_VIBRATE)
				.setSmallIcon(R.drawable.ic_launcher);
		// 点击后跳转
		Intent resultIntent = new Intent(context, MessageCenter.class);
		// CLEAR_TOP brings an existing MessageCenter forward by clearing the activities above it,
		// instead of stacking another copy.
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// FLAG_UPDATE_CURRENT with request code 0 reuses one PendingIntent and refreshes its
		// extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(pendingIntent);
		// The fixed id 2 makes each new message replace the previous notification rather than add
		// another.
		mNotificationManager.notify(2, mBuilder.build());
	}

}
