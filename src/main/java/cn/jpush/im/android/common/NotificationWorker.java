/*
 * Runs queued WorkerTasks one at a time on a background-priority thread until it pops its own
 * stopTask. stopWorker cancels pending work and pushes stopTask as a sentinel, so the blocked loop
 * wakes and exits. currentTask records the task being executed and is written under this object's
 * lock.
 */
package cn.jpush.im.android.common;

import cn.jpush.android.util.t;

public final class NotificationWorker implements Runnable {
    private static NotificationWorker instance = null;
    private static Object LOCK = new Object();
    WorkerTask stopTask;
    WorkerQueue queue;
    WorkerTask currentTask;

    /**
     * Holds LOCK during teardown so instance is cleared once; with no instance, it only resets the
     * field to null.
     */
    public static void stopWorker() {
        synchronized(NotificationWorker.LOCK) {
            if(NotificationWorker.instance != null) {
                NotificationWorker.instance.queue.cancelAll();
                NotificationWorker.instance.stopTask.cancel();
                NotificationWorker.instance.stopTask.finish();
                NotificationWorker.instance.queue.push(NotificationWorker.instance.stopTask);
            }

            NotificationWorker.instance = null;
        }
    }

    private synchronized void setCurrentTask(WorkerTask currentTask) {
        this.currentTask = currentTask;
    }

    @Override
    public void run() {
        // Priority 10 is Android's background thread priority, below the default.
        android.os.Process.setThreadPriority(10);
        t.b();
        while(true) {
            try {
                while(true) {
                    this.setCurrentTask(null);
                    WorkerTask task = (WorkerTask)this.queue.pop();
                    // Compared by identity, so only the worker's own stopTask ends the loop.
                    if(this.stopTask == task) {
                        break;
                    }

                    if(task != null && task.getTask() != null) {
                        this.setCurrentTask(task);
                        // A canceled task is skipped; currentTask stays set to it until the next
                        // pass resets it.
                        if(task.getTask().isCanceled()) {
                            continue;
                        }

                        try {
                            task.getTask().execute();
                        }
                        catch(Throwable throwable) {
                            // Any Throwable from a task is logged, so one failing task does not
                            // stop the worker.
                            t.i();
                        }

                        if(task.getTask().isCanceled()) {
                            continue;
                        }

                        this.setCurrentTask(null);
                    }
                }
            }
            catch(Exception e) {
                e.toString();
                // An Exception outside a task's own execution is logged, and the loop restarts.
                t.e();
                continue;
            }

            t.b();
            return;
        }
    }
}
