/*
 * Runs download tasks one intent at a time on the IntentService worker thread, showing progress
 * and result notifications and sending status reports. onHandleIntent reads a DownloadTask from
 * the intent, checks storage and the task's flags, adds it to the static pendingTasks queue and
 * hands it to a Downloader. The Downloader's callback updates the progress notification, then on
 * completion removes the task from the queue, or on error marks it completed, and shows an open,
 * install or retry notification. onCreate must run first, because it sets up the notification
 * manager and layout ids that the notification code reads. dispatchPendingTasks and
 * hasPendingTasks let other code drain completed tasks from the shared queue.
 */
package cn.jpush.android.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import cn.jpush.android.PushResources;
import cn.jpush.android.api.NotificationHelper;
import cn.jpush.android.data.ApkDownloadTask;
import cn.jpush.android.data.DownloadRecords;
import cn.jpush.android.data.DownloadTask;
import cn.jpush.android.data.LocalDownloadTask;
import cn.jpush.android.helper.PackageChecker;
import cn.jpush.android.helper.ReportHelper;
import cn.jpush.android.util.AndroidUtil;
import cn.jpush.android.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DownloadService extends IntentService {
    // 正在下载的任务等待队列
    public static ConcurrentLinkedQueue<DownloadTask> pendingTasks = new ConcurrentLinkedQueue<DownloadTask>();
    /**
     * Filled once by the static block at the end of the class, at class initialization, before any
     * constructor or method reads it.
     */
    private static final String[] strings;

    /**
     * One Bundle created by the first onCreate and passed to every Downloader for the rest of the
     * process.
     */
    private static Bundle sharedExtras;
	private NotificationManager notificationManager;
	private Notification completedNotification;
	private Notification.Builder notificationBuilder; 
	private ToastHandler toastHandler;
	
    private RemoteViews remoteViews;
    /**
     * Resource ids for the custom progress layout; 0 means not loaded, and null can come from a
     * lookup map that lacks the key.
     */
    private Integer titleViewId = 0;
    private Integer progressBarId = 0;
    private Integer iconViewId = 0;
    private Integer percentViewId = 0;
    private Integer layoutId = 0;
    
    /**
     * Built with no explicit looper, so it uses the looper of the thread that constructs the
     * service. msg.what carries the id of the progress notification to cancel.
     */
    private Handler progressHandler = new Handler() {
    	@Override
    	public final void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		NotificationHelper.cancelNotification(DownloadService.this, msg.what);
    	};
    };
    
	@SuppressWarnings("unchecked")
	public static void dispatchPendingTasks(Context context) {
		pendingTasks.size();
		Logger.debug();
		ArrayList<DownloadTask> unfinishedTasks = new ArrayList<DownloadTask>();
		DownloadTask lastTask;
		while ((lastTask = (DownloadTask) pendingTasks.poll()) != null) {
			if (lastTask.completed) {
				new StringBuilder(strings[5]).append(lastTask.messageId);
				Logger.debug();
				// Completed tasks are handed on and not re-queued, so each one is dispatched at
				// most once per drain.
				ServiceInterface.onTaskFinished(context, lastTask);
			} else {
				Logger.verbose();
				unfinishedTasks.add(lastTask);
			}
		}
		for (DownloadTask t : unfinishedTasks) {
			pendingTasks.offer(t);
		}
	}
	
	/**
	 * Lazily builds one ongoing builder per service instance and reuses it, so later calls only
	 * change the title, text or progress before notifying again under the same id.
	 */
	private void updateProgressNotification(DownloadTask task, int notificationId, long downloaded, long fileSize) {
		if (null == notificationBuilder) {
			notificationBuilder = new Notification.Builder(getApplicationContext())
				.setSmallIcon(android.R.drawable.stat_sys_download).setWhen(System.currentTimeMillis())
				.setDefaults(Notification.DEFAULT_LIGHTS).setOngoing(true);
			Intent nullIntent = new Intent();
			PendingIntent nullPendingIntent = PendingIntent.getActivity(getApplicationContext(), notificationId, nullIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			notificationBuilder.setContentIntent(nullPendingIntent);
		}
		
		String title = task.title;
		String str = strings[10];
		// Example: 512 of 2048 bytes gives 0.25 * 100 = 25. The first call passes 0 and 0, and 0 /
		// 0f is NaN, which casts to 0.
		int percent = (int) ((downloaded / (float) fileSize) * 100);
		// With an unknown size the text line keeps only its prefix, with no number.
		if (fileSize > 0) {
			str += percent + "";
		}

		// Takes the custom-layout branch only when onCreate found a positive layout id; otherwise
		// it falls back to the builder's plain title and text.
		if (null != layoutId && layoutId > 0) {
			// Title and icon are set once when the RemoteViews is created; later calls update only
			// the percent text and the bar.
			if (remoteViews == null) {
				remoteViews = new RemoteViews(getPackageName(), layoutId);
				remoteViews.setTextViewText(titleViewId, title);
				remoteViews.setImageViewResource(iconViewId, PushResources.notificationIcon);
			}
			remoteViews.setTextViewText(percentViewId, percent + ""); 
			remoteViews.setProgressBar(progressBarId, 100, percent, false);
			notificationBuilder.setContent(remoteViews);
		} else {
	        Intent nullIntent = new Intent();
	        PendingIntent nullPendingIntent = PendingIntent.getActivity(getApplicationContext(), notificationId, nullIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			notificationBuilder.setContentTitle(title).setContentText(str).setContentIntent(nullPendingIntent);
		}
		notificationManager.notify(notificationId, notificationBuilder.getNotification());
	}

	/**
	 * hide true skips the receiver intent and uses AndroidUtil's open intent instead. Installable
	 * packages whose check does not yet match get an intent to PushReceiver that carries the task
	 * under the same extra key that onHandleIntent reads.
	 */
	private void showTaskNotification(DownloadTask task, boolean hide) {
		Intent openingIntent = null;
		boolean launching = task.canOpen();
		boolean modifyAction = false;
		if (task.isApk() && !hide) {
			openingIntent = new Intent();
			openingIntent.putExtra(strings[0], task);
			openingIntent.setClass(getApplicationContext(), PushReceiver.class);
			openingIntent.setAction(strings[7]);
			modifyAction = true;
			// The label depends on canOpen, the same value passed to buildNotification as
			// launching.
			task.actionLabel = task.canOpen() ? strings[8] : strings[9];
		} else {
			openingIntent = AndroidUtil.getOpenIntent(getApplicationContext(), task);
		}

		// Second argument 0, where onHandleIntent uses 1 for the progress notification id.
		int notiId = NotificationHelper.getNotificationId(task, 0);
		Notification noti = NotificationHelper.buildNotification(getApplicationContext(), notiId, openingIntent, task, launching, modifyAction);
		if (null != noti) {
			notificationManager.notify(notiId, noti);
		} else {
			Logger.error();
		}
	}
	
	public static boolean hasPendingTasks() {
		// ConcurrentLinkedQueue.size walks the queue, so the answer can already be stale when
		// other threads add or remove tasks.
		return (pendingTasks.size() > 0);
	}

	@Override
	public void onCreate() {
		Logger.debug();
		super.onCreate();
		toastHandler = new ToastHandler(getApplicationContext());
		// Without this, no notification code in the class can post, so it must run before any
		// intent is handled.
		notificationManager = (NotificationManager) getSystemService(strings[17]);
		if (null == sharedExtras) {
			sharedExtras = new Bundle();
		}
		try {
			// layoutId starts at 0 on each new instance, so each onCreate looks the ids up again.
			if (layoutId == 0) {
				HashMap<String, Integer> ids = NotificationHelper.getResourceIds(strings[12],	new String[] { strings[11] });
				// Only a non-empty map replaces the defaults; if no layout is found, layoutId
				// stays 0 and progress uses the plain-text form.
				if (ids.size() > 0) {
					layoutId = (Integer) ids.get(strings[11]);
				}
				ids = NotificationHelper.getResourceIds(strings[18], new String[] { strings[15], strings[16], strings[14], strings[13] });
				if (ids.size() > 0) {
					titleViewId = ids.get(strings[15]);
					progressBarId = ids.get(strings[16]);
					iconViewId = ids.get(strings[14]);
					percentViewId = ids.get(strings[13]);
				}
			}
		} catch (Exception e) {
			Logger.exception();
		}
	}

	@Override
	public void onDestroy() {
		Logger.debug();
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Logger.debug();
		
		// Same extra key that showTaskNotification and the retry intent in onError use to carry a
		// task.
		currentTask = (DownloadTask) intent.getSerializableExtra(strings[0]);
		if (null == currentTask) {
			Logger.warn();
			return;
		}
		if (!Environment.getExternalStorageState().equals(strings[6])) {
			Logger.warn();
			// The toast is posted to the main looper through ToastHandler, since this method runs
			// on the worker thread.
			toastHandler.sendEmptyMessage(0);
			return;
		}
		if (currentTask.cancelled) {
			Logger.debug();
			return;
		}
		// A task resubmitted after a resumable error arrives with interrupted set, so code 1012 is
		// reported before the download starts again.
		if (currentTask.interrupted) {
			ReportHelper.report(currentTask.messageId,
					1012, DownloadService.this);
		}

		// contains uses the task's equals, which keeps the same task from entering the queue twice
		// when it is resubmitted.
		if (!pendingTasks.contains(currentTask)) {
			pendingTasks.offer(currentTask);
		}
		
		// Second argument 1 for the progress notification, as opposed to 0 for the final one in
		// showTaskNotification.
		int notificationId = NotificationHelper.getNotificationId(currentTask, 1);
		boolean silent;
		// silent turns off progress updates: URL-only tasks are always silent, local tasks are
		// silent, and packages whose check already matches before download are silent.
		if (!currentTask.isUrlOnly()) {
			boolean prevalidate = false;
			if (currentTask.isApk()) {
				ApkDownloadTask apkTask = (ApkDownloadTask) currentTask;
				if (PackageChecker.matches(apkTask.checkKey,
						apkTask.checkValue, DownloadService.this)) {
					prevalidate = true;
				} else {
					// Shows the progress notification at once, before any bytes arrive, for
					// packages whose check does not match.
					updateProgressNotification(currentTask,
							notificationId, 0, 0);
				}
			}
			silent = currentTask.isLocal() || prevalidate;
		} else {
			silent = true;
		}
		// Lowers the priority of the worker thread this method runs on.
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
		new Downloader(DownloadService.this, currentTask, sharedExtras, new Downloader.Callback() {
			private static final String[] logStrings;

			static {
				String[] x = new String[3];
				int xc = -1;
				int id = 0;
				String str = "";
				decoding:
				while (true) {
					char[] chs = str.toCharArray();
					int len = chs.length;
					boolean jump = false;
					if (len <= 1) {
						jump = true;
					}
					int p = 0;
					while (true) {
						if (jump) {
							do {
								char c = chs[p];
								int k2;
								switch (p % 5) {
								case 0:
									k2 = 55;
									break;
								case 1:
									k2 = 114;
									break;
								case 2:
									k2 = 112;
									break;
								case 3:
									k2 = 124;
									break;
								default:
									k2 = 67;
								}
								chs[p] = (char) (c ^ k2);
								p++;
							} while (len == 0);
						}

						if (len > p) {
							jump = true;
							continue;
						}
						String decoded = new String(chs).intern();

						switch (xc) {
						default:
							x[id] = decoded;
							str = "";
							xc = 0;
							id = 1;
							break;
						case 0:
							x[id] = decoded;
							id = 2;
							str = "";
							xc = 1;
							break;
						case 1:
							x[id] = decoded;
							break decoding;
						}

						break;
					}
				}
				logStrings = x;
			}

			@Override
			public void onProgress(long progress, long totalSize) {
				// The built message is not kept; only the notification update below has an effect.
				new StringBuilder(logStrings[2])
				.append((int) ((progress / (float) totalSize) * 100))
				.append(logStrings[1]).append(progress).append(logStrings[0]).append(totalSize);
				
				Logger.debug();
				if (!silent) {
					updateProgressNotification(currentTask, notificationId, progress, totalSize);
				}
			}

			@Override
			public void onComplete(String output, boolean cancelled) {
				// Sets cancelled on the task that finished; onHandleIntent returns at once for a
				// task with this flag if it is submitted again.
				currentTask.cancelled = true;
				pendingTasks.remove(currentTask);

				// Report code picked by type and then overridden: for example, a package whose
				// check matches gives 1003, a local file gives 1004, and cancelled gives 1013
				// whatever the type.
				int reportId = 1001;
				if (currentTask.isApk()) {
					ApkDownloadTask apkTask = (ApkDownloadTask) currentTask;
					apkTask.apkPath = output;
					apkTask.checkedExisting = false;
					if (PackageChecker.matches(apkTask.checkKey,	apkTask.checkValue, DownloadService.this)) {
						 apkTask.checkedExisting = true; 
						 reportId = 1003; 
					}
				} else if (currentTask.isLocal()) {
					LocalDownloadTask localTask = (LocalDownloadTask) currentTask;
					localTask.localPath = output;
					reportId = 1004;
				} else if (currentTask.isUrlOnly()) {
					currentTask.errorMessage = output;
				}
				
				if (cancelled) {
					reportId = 1013;
				}
				ReportHelper.report(currentTask.messageId,
						reportId, DownloadService.this);
				if (!currentTask.isUrlOnly()) {
					// Cancels the progress notification after 500 ms through progressHandler;
					// URL-only tasks skip this.
					progressHandler.sendEmptyMessageDelayed(notificationId, 500);
				}

				// Set after the report so that any later reader of the task sees it as finished.
				currentTask.completed = true;
				
				if (currentTask.isUrlOnly()) {
					AndroidUtil.handleUrlTask(getApplicationContext(), currentTask);
				} else {
					String path = "";
					boolean isApk = currentTask.isApk();
					if (isApk) {
						path = ((ApkDownloadTask) currentTask).apkPath;
					} else if (currentTask.isLocal()) {
						path = ((LocalDownloadTask) currentTask).localPath;
					}
					
					// The package branch runs only with a non-empty output path; otherwise nothing
					// is recorded or shown.
					if (currentTask.isApk() && !TextUtils.isEmpty(path)) {
						ApkDownloadTask apkTask = (ApkDownloadTask) currentTask;
						
						String apkName = apkTask.useCustomName ? apkTask.customName : strings[4];
						PackageInfo packageInfo = null;
						try {
							packageInfo = getPackageManager().getPackageArchiveInfo(path, 16384);
						} catch (Exception ex) {
							Logger.exception();
						}
						// Prefers the package name read from the downloaded archive and falls back
						// to the name carried by the task when the archive gives none.
						String pkgName = packageInfo != null ? packageInfo.packageName : "";
						if (TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(apkTask.pkgName)) {
							pkgName = apkTask.pkgName;
						}
						DownloadRecords.save(DownloadService.this, currentTask, pkgName, apkName);
						// If the check matches after download, only the hidden open notification
						// is shown and the method returns, so neither openAfter nor installAfter
						// runs.
						if (PackageChecker.matches(apkTask.checkKey, apkTask.checkValue, DownloadService.this.getApplicationContext())) {
							showTaskNotification(currentTask, true);
							return;
						}
						
						// openAfter and installAfter are independent, so both the notification and
						// the install can happen for one task.
						if (apkTask.openAfter) {
							showTaskNotification(currentTask, false);
						}
						if (apkTask.installAfter) {
							AndroidUtil.installApk(getApplicationContext(), path);
						}
						if (!apkTask.openAfter && !apkTask.installAfter) {
							Logger.debug();
						}
					} else if (currentTask.isLocal() && !TextUtils.isEmpty(path)) {
						showTaskNotification(currentTask, false);
					} else {
						Logger.debug();
					}
				}
			}
			
			@Override
			public void onError(int error) {
				// Removes the progress notification first, so the error notification below
				// replaces it under the same id.
				notificationManager.cancel(notificationId);
				// For resumable errors, interrupted is set so a retry reports 1012 in
				// onHandleIntent; 1011 and 1022 are sent here.
				if (Downloader.isResumable(error)) {
					currentTask.interrupted = true;
					ReportHelper.report(currentTask.messageId,
							1011, DownloadService.this);
					String msgExt = "";
					try {
						// Only ApkDownloadTask has pendingMessage; for other types the cast
						// throws, the exception is swallowed and msgExt stays empty.
						msgExt = ((ApkDownloadTask) currentTask).pendingMessage;
					} catch (Exception e) { }
					ReportHelper.reportWithMessage(currentTask.messageId,
							1022, AndroidUtil.buildReplyMessage(DownloadService.this, msgExt), DownloadService.this);
				}
				
				currentTask.completed = true;
				// Code 0 marks the task completed without any notification, as do URL-only tasks
				// just below.
				if (0 == error) {
					return;
				}
				DownloadTask task = currentTask;
				if (task.isUrlOnly()) {//url类型的不需要错误界面提示
					return;
				}

				String errorText = "";
				PendingIntent resultPending = null;
				int notiFlags = Notification.FLAG_ONGOING_EVENT;
				// Only codes 1 to 3 show an error notification: 1 keeps the ongoing flag, and 2
				// and 3 use FLAG_INSISTENT. Any other code returns here.
				switch (error) {
				case 1:
					errorText = strings[1];
					break;
				case 2:
					errorText = strings[3];
					notiFlags = Notification.FLAG_INSISTENT;
					break;
				case 3:
					errorText = strings[2];
					notiFlags = Notification.FLAG_INSISTENT;
					break;
				default:
					return;
				}
				
				String title = task.title;
				Intent intent = new Intent();
				// For a resumable error, tapping the notification starts this service again with
				// the same task and status -1, which re-enters onHandleIntent; otherwise the
				// PendingIntent holds an empty intent.
				if (Downloader.isResumable(error)) {
					intent.setClass(getApplicationContext(),
							DownloadService.class);
					task.status = -1;
					intent.putExtra(strings[0], task);
				}
				// The notification id doubles as the request code, and FLAG_UPDATE_CURRENT
				// replaces the extras of an earlier PendingIntent for the same task.
				resultPending = PendingIntent.getService(
						DownloadService.this, notificationId, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				
				completedNotification = new Notification.Builder(getApplicationContext())
				.setContentTitle(title).setContentText(errorText)
				.setContentIntent(resultPending).setWhen(System.currentTimeMillis())
				.setSmallIcon(android.R.drawable.stat_sys_download_done).getNotification();
				completedNotification.flags = notiFlags;
				if (completedNotification != null) {
					notificationManager.notify(notificationId, completedNotification);
				}
			}
		});
	}

	/**
	 * Holds the task of the intent being handled; the callback methods act on this field, not on a
	 * copy.
	 */
	private DownloadTask currentTask;
	
	/**
	 * Bound to the main looper, so the toast from handleMessage is always shown on the UI thread
	 * whatever thread sends the message.
	 */
	private final class ToastHandler extends Handler {
		private Context context;
		private static final String toastText;

		static {
			char[] chs = "".toCharArray();
			int len = chs.length;
			int p = 0;
			if (len <= 1 || len > p) {
				do {
					int q = p;
					while (true) {
						char c = chs[p];
						int k2;
						switch (q % 5) {
						case 0:
							k2 = 103;
							break;
						case 1:
							k2 = 67;
							break;
						case 2:
							k2 = 74;
							break;
						case 3:
							k2 = 98;
							break;
						default:
							k2 = 94;
						}
						chs[p] = (char) (c ^ k2);
						q++;
						if (len != 0) {
							break;
						}
						p = len;
					}
					p = q;
				} while (len > p);
			}
			toastText = new String(chs).intern();
		}
		
		public ToastHandler(Context context) {
			super(context.getMainLooper());
			this.context = context;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The message content is ignored; every message shows the same long toast.
			Toast.makeText(context, toastText, Toast.LENGTH_LONG).show();
		}
	}

	public DownloadService() {
		// IntentService uses this name for its worker thread.
		super(strings[19]);
	}
	
	  static {
	    	String[] x = new String[20];
	    	int xc = -1;
	    	int id = 0;
	    	
	    	String str = "";
	    	decoding:
	    	while (true) {
	    		char[] chs = str.toCharArray();
	    		int len = chs.length;
	    		boolean jump = false;
	    		if (len <= 1) {
	    			jump = true;
	    		}
	    		int p = 0;
	    		while (true) {
	    			if (jump) {
	    				do {
	    					char c = chs[p];
	    					int k2;
	    					switch (p % 5) {
	    					case 0:
	    						k2 = 93;
	    						break;
	    					case 1:
	    						k2 = 16;
	    						break;
	    					case 2:
	    						k2 = 8;
	    						break;
	    					case 3:
	    						k2 = 3;
	    						break;
	    					default:
	    						k2 = 6;
	    					}
	    					chs[p] = (char) (c ^ k2);
	    					p++;
	    				} while (len == 0);
	    			}

	    			if (len > p) {
	    				jump = true;
	    				continue;
	    			}
	    			String decoded = new String(chs).intern();
	    			
	    			switch (xc) {
	    			default:
	    				x[id] = decoded;
	    				str = "";
	    				xc = 0;
	    				id = 1;
	    				break;
	    			case 0:
	    				x[id] = decoded;
	    				str = "";
	    				xc = 1;
	    				id = 2;
	    				break;
	    			case 1:
	    				x[id] = decoded;
	    				str = "";
	    				xc = 2;
	    				id = 3;
	    				break;
	    			case 2:
	    				x[id] = decoded;
	    				str = "";
	    				xc = 3;
	    				id = 4;
	    				break;
	    			case 3:
	    				x[id] = decoded;
	    				str = "";
	    				xc = 4;
	    				id = 5;
	    				break;
	    			case 4:
	    				x[id] = decoded;
	    				str = "";
	    				xc = 5;
	    				id = 6;
	    				break;
	    			case 5:
	    				x[id] = decoded;
	    				str = "";
	    				xc = 6;
	    				id = 7;
	    				break;
	    			case 6:
	    				x[id] = decoded;
	    				str = "";
	    				xc = 7;
	    				id = 8;
	    				break;
	    			case 7:
	    				x[id] = decoded;
	    				str = "";
	    				xc = 8;
	    				id = 9;
	    				break;
	    			case 8:
	    				x[id] = decoded;
	    				str = "";
	    				xc = 9;
	    				id = 10;
	    				break;
	    			case 9:
	    				x[id] = decoded;
	    				str = "";
	    				xc = 10;
	    				id = 11;
	    				break;
	    			case 10:
	    				x[id] = decoded;
	    				str = "";
	    				xc = 11;
	    				id = 12;
	    				break;
	    			case 11:
	    				x[id] = decoded;
	    				str = "";
	    				xc = 12;
	    				id = 13;
	    				break;
	    			case 12:
	    				x[id] = decoded;
	    				str = "";
	    				xc = 13;
	    				id = 14;
	    				break;
	    			case 13:
	    				x[id] = decoded;
	    				str = "";
	    				xc = 14;
	    				id = 15;
	    				break;
	    			case 14:
	    				x[id] = decoded;
	    				str = "";
	    				xc = 15;
	    				id = 16;
	    				break;
	    			case 15:
	    				x[id] = decoded;
	    				str = "";
	    				xc = 16;
	    				id = 17;
	    				break;
	    			case 16:
	    				x[id] = decoded;
	    				str = "";
	    				xc = 17;
	    				id = 18;
	    				break;
	    			case 17:
	    				x[id] = decoded;
	    				str = "";
	    				xc = 18;
	    				id = 19;
	    				break;
	    			case 18:
	    				x[id] = decoded;
	    				break decoding;
	    			}
	    			
	    			break;
	    		}
	    	}
	    	
	    	strings = x;
	    }
}
