/*
 * Runs HTTP downloads into files in one shared directory and reports each step to registered
 * DownloadListeners. start creates or reuses a Task per URL, then either reports it as existing,
 * reports the finished file, starts a Run thread, or queues it. Run streams the response into the
 * temp file, retries on IOException, and ends in complete or fail; finished then hands its slot to
 * the next queued task. All shared state (tasks, waiting, running, listeners) is guarded by the
 * instance lock, while every listener call and notification is posted to the main looper. The
 * paired public methods are aliases of a few private ones.
 */
package com.norvania.downloader.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.norvania.dianjinbibei.cache.HttpDownloader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * The download engine, one per process. Tasks are keyed by download URL; a task's file is
 * getDownloadDir() + url.hashCode(), written as that name + ".temp" until complete, and a paused
 * or broken task resumes from the partial file with an HTTP Range request. At most MAX_THREADS
 * tasks run at once, the rest wait in order. Listeners hear every event on the main thread.
 *
 * The listeners show a task as running (state 3, pause control) in onTaskRunning and as stopped
 * (state 4) in onTaskCancel, so a run fires onTaskStart and onTaskRunning, and a user's pause fires
 * onTaskCancel.
 */
public class DataObserverRegistry {

    /**
     * Stored in Task.status and returned by getStatus.
     */
    public static final int STATUS_UNKNOWN = 0;
    public static final int STATUS_RUNNING = 101;
    public static final int STATUS_WAITING = 102;
    public static final int STATUS_PAUSED = 103;
    public static final int STATUS_FINISHED = 104;
    public static final int STATUS_FAILED = 105;

    /** onError code when the download would pass the maximum cache size. */
    public static final int ERROR_CACHE_FULL = -2;
    /** onError code for a broken connection after the last retry. */
    public static final int ERROR_NETWORK = -1;

    /**
     * Cap on the number of Run threads counted by running.
     */
    private static final int MAX_THREADS = 3;
    /**
     * Retries after the first failure, so a run makes at most three transfer attempts before
     * ERROR_NETWORK.
     */
    private static final int MAX_RETRIES = 2;
    private static final String TAG = "DataObserverRegistry";
    private static final String CHANNEL = "download";

    private static DataObserverRegistry instance;

    private final ArrayList<DownloadListener> listeners = new ArrayList<DownloadListener>();
    /**
     * Holds every started task by URL until deleteDownload. Finished, paused and failed tasks stay
     * here, so getStatus still reports them.
     */
    private final HashMap<String, Task> tasks = new HashMap<String, Task>();
    /**
     * Tasks in STATUS_WAITING, in start order; finished() takes from the head.
     */
    private final LinkedList<Task> waiting = new LinkedList<Task>();
    /**
     * Counts a Run from run(Task) until its finished(). A paused run keeps its slot until its
     * thread actually exits.
     */
    private int running;

    private int logLevel = Log.INFO;
    private boolean debugMode;
    /**
     * Default: one second.
     */
    private int progressInterval = 1000;
    private long maxCacheSize;
    private String downloadDir = "/download/";

    public static synchronized DataObserverRegistry getInstance() {
        if (instance == null) {
            instance = new DataObserverRegistry();
        }
        return instance;
    }

    /** Priority (android.util.Log) of the engine's log lines, written only in debug mode. */
    public void setLogLevel(int level) {
        logLevel = level;
    }

    public void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** Least milliseconds between two onUpdateProgress calls of one task. */
    public void setProgressInterval(int millis) {
        progressInterval = millis;
    }

    /** Most bytes the download directory may hold; a download that would pass it fails. 0: no limit. */
    public void setMaxCacheSize(long bytes) {
        maxCacheSize = bytes;
    }

    /** Directory relative to the external storage root (or to the app's files dir without one). */
    public void setDownloadDir(String dir) {
        downloadDir = dir;
    }

    /** Absolute download directory with a trailing '/', created when missing. */
    public String getDownloadDir(Context context) {
        String root;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            root = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            root = context.getFilesDir().getAbsolutePath();
        }
        // Example: root /r with downloadDir "cache" gives /r/cache/, and the default "/download/"
        // gives /r/download/.
        String dir = root + (downloadDir.startsWith("/") ? "" : "/") + downloadDir;
        if (!dir.endsWith("/")) {
            dir += "/";
        }
        // mkdirs runs on every call, so a removed directory is created again.
        new File(dir).mkdirs();
        return dir;
    }

    public String getDownloadPath(Context context) {
        return getDownloadDir(context);
    }

    /** 101 running, 102 waiting, 103 paused, 104 finished, 105 failed, 0 unknown URL. */
    public synchronized int getStatus(String url) {
        Task task = tasks.get(url);
        return task == null ? STATUS_UNKNOWN : task.status;
    }

    public int getDownloadState(String url) {
        return getStatus(url);
    }

    /** Starts a new download, or resumes a known or partial one. */
    public void startDownload(Context context, String url) {
        start(context, url);
    }

    public void startDownloads(Context context, String[] urls) {
        for (String url : urls) {
            start(context, url);
        }
    }

    public void resumeDownload(Context context, String url) {
        start(context, url);
    }

    public void pauseDownload(Context context, String url) {
        pause(url);
    }

    public void pauseDownloads(Context context, String[] urls) {
        for (String url : urls) {
            pause(url);
        }
    }

    /** Stops the task and forgets it; callers remove its file and their own entry. */
    public void deleteDownload(Context context, final String url) {
        final Task task;
        // Removal and stop happen under the lock. A run that is still finishing then either finds
        // its task gone in complete and deletes the temp file, or is ignored by fail because it is
        // stopped. The temp file of a paused or failed task stays for the caller.
        synchronized (this) {
            task = tasks.remove(url);
            if (task == null) {
                return;
            }
            waiting.remove(task);
            if (task.run != null) {
                task.run.stop();
            }
        }
        log("delete " + url);
        cancelNotification(task);
        post(new Event() {
            void deliver(DownloadListener listener) {
                // The path reported is the temp file's.
                listener.onTaskDelete(task.context, url, task.temp.getPath());
            }
        });
    }

    public void addObserver(DownloadListener listener) {
        add(listener);
    }

    public void removeObserver(DownloadListener listener) {
        remove(listener);
    }

    public void registerListener(DownloadListener listener) {
        add(listener);
    }

    public void unregisterListener(DownloadListener listener) {
        remove(listener);
    }

    public void addListener(DownloadListener listener) {
        add(listener);
    }

    public void removeListener(DownloadListener listener) {
        remove(listener);
    }

    public void register(DownloadListener listener) {
        add(listener);
    }

    public void unregister(DownloadListener listener) {
        remove(listener);
    }

    private synchronized void add(DownloadListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    private synchronized void remove(DownloadListener listener) {
        listeners.remove(listener);
    }

    private void start(Context context, final String url) {
        // The Task holds this context for as long as it stays in tasks, so the application context
        // is used when there is one.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The file is named by the URL's hashCode in decimal; for example, hash -123 gives
        // <dir>-123 and <dir>-123.temp.
        File file = new File(getDownloadDir(appContext) + String.valueOf(url.hashCode()));
        synchronized (this) {
            // A known task keeps its last Run, so a resumed task's new Run joins the old thread
            // before touching the same temp file.
            final Task task = tasks.containsKey(url) ? tasks.get(url) : new Task(appContext, url, file);
            tasks.put(url, task);
            // A running or waiting task is only reported. An existing final file means the task is
            // finished without touching the network. Otherwise the task runs now if a slot is
            // free, or is queued. Paused and failed tasks take these last branches and resume from
            // their temp file.
            if (task.status == STATUS_RUNNING || task.status == STATUS_WAITING) {
                post(new Event() {
                    void deliver(DownloadListener listener) {
                        listener.onTaskExist(task.context, url);
                    }
                });
            } else if (file.exists()) {
                task.status = STATUS_FINISHED;
                post(new Event() {
                    void deliver(DownloadListener listener) {
                        listener.onFileExist(task.context, url, task.file.getPath());
                    }
                });
            } else if (running < MAX_THREADS) {
                run(task);
            } else {
                task.status = STATUS_WAITING;
                waiting.add(task);
                log("waiting " + url);
                post(new Event() {
                    void deliver(DownloadListener listener) {
                        // This event carries no context.
                        listener.onTaskWaiting(url, false);
                    }
                });
            }
        }
    }

    /** Caller holds the lock. */
    private void run(final Task task) {
        // Status, count and Run are all set under the caller's lock before the thread starts, so
        // an immediate pause sees STATUS_RUNNING and has a Run to stop.
        task.status = STATUS_RUNNING;
        task.run = new Run(task, task.run);
        running++;
        log("start " + task.url);
        post(new Event() {
            void deliver(DownloadListener listener) {
                // Posted before the thread starts, so listeners hear these events ahead of any
                // progress from this run.
                listener.onTaskStart(task.context, task.url, task.temp.getPath());
                listener.onTaskRunning(task.context, task.url, task.temp.getPath());
            }
        });
        task.run.thread.start();
    }

    private void pause(final String url) {
        final Task task;
        synchronized (this) {
            task = tasks.get(url);
            // Only running or waiting tasks can pause; pausing twice, or pausing a finished or
            // failed task, does nothing.
            if (task == null || (task.status != STATUS_RUNNING && task.status != STATUS_WAITING)) {
                return;
            }
            if (task.status == STATUS_WAITING) {
                waiting.remove(task);
            } else {
                // This only flags the Run and aborts its request. The thread exits by itself and
                // calls finished, so the slot frees a little later.
                task.run.stop();
            }
            task.status = STATUS_PAUSED;
        }
        log("pause " + url);
        cancelNotification(task);
        post(new Event() {
            void deliver(DownloadListener listener) {
                // The temp file's length is read when the event is delivered on the main thread.
                listener.onTaskCancel(task.context, url, task.temp.length(), task.temp.getPath());
            }
        });
    }

    /** A run's thread ends: its slot goes to the first waiting task. */
    private synchronized void finished(Run run) {
        // Called from every Run's finally, including after a pause or delete. Example: with 3
        // running and 2 queued, one run ends, running drops to 2, the head of waiting starts, and
        // running is 3 again.
        running--;
        if (running >= MAX_THREADS) {
            return;
        }
        final Task next = waiting.poll();
        if (next != null) {
            run(next);
            post(new Event() {
                void deliver(DownloadListener listener) {
                    listener.onWaitingTaskAutoStarted(next.url);
                }
            });
        } else {
            post(new Event() {
                void deliver(DownloadListener listener) {
                    listener.onHasFreeThread();
                }
            });
        }
    }

    private void progress(final Task task, final long done, final long total, final long speed, final long passed) {
        // Percent done, or 0 for an unknown total (-1). Example: 512 of 2048 bytes gives 25.0,
        // which is also passed as the fraction 0.25.
        final float progress = total > 0 ? done * 100f / total : 0;
        post(new Event() {
            void deliver(DownloadListener listener) {
                listener.onUpdateProgress(task.context, task.url, task.temp.getPath(), progress, speed, total,
                        progress / 100f, passed);
            }
        });
        final Notification notification = buildNotification(task, android.R.drawable.stat_sys_download)
                .setOngoing(true).setProgress(100, (int) progress, total <= 0).build();
        postNotification(task, notification, new Event() {
            void deliver(DownloadListener listener) {
                listener.onPrepareTaskUpdatedNotification(task.context, task.url, notification);
            }
        });
    }

    private void complete(final Run run, final long total) {
        final Task task = run.task;
        synchronized (this) {
            // A deleted task, or one deleted and started again as a new Task, no longer maps to
            // this object, so its temp file is discarded.
            if (tasks.get(task.url) != task) {
                // deleted meanwhile
                task.temp.delete();
                return;
            }
            // The final file exists only after the rename, and start treats an existing final file
            // as finished.
            if (!task.temp.renameTo(task.file)) {
                fail(run, ERROR_NETWORK, "cannot rename " + task.temp);
                return;
            }
            task.status = STATUS_FINISHED;
        }
        log("completed " + task.url);
        final String path = task.file.getPath();
        post(new Event() {
            void deliver(DownloadListener listener) {
                // The last progress event is at 100% with speed 0. It is posted before the
                // completed notification and onCompleted, which arrive in that order.
                listener.onUpdateProgress(task.context, task.url, path, 100f, 0, total, 1f, run.passed());
            }
        });
        final Notification notification = buildNotification(task, android.R.drawable.stat_sys_download_done)
                .setAutoCancel(true).build();
        postNotification(task, notification, new Event() {
            void deliver(DownloadListener listener) {
                listener.onPrepareTaskCompletedNotification(task.context, task.url, path, notification);
            }
        });
        post(new Event() {
            void deliver(DownloadListener listener) {
                listener.onCompleted(task.context, task.url, task.file.getName(), path);
            }
        });
    }

    private void fail(Run run, final int code, final String message) {
        final Task task = run.task;
        synchronized (this) {
            // A stopped run (paused or deleted), or one replaced by a newer Run, reports nothing,
            // so a pause never shows as an error.
            if (run.stopped || task.run != run) {
                return;
            }
            task.status = STATUS_FAILED;
        }
        log("error " + code + " " + task.url + ": " + message);
        cancelNotification(task);
        post(new Event() {
            void deliver(DownloadListener listener) {
                listener.onError(task.context, task.url, code, message);
            }
        });
    }

    private Notification.Builder buildNotification(Task task, int icon) {
        Notification.Builder builder = new Notification.Builder(task.context)
                .setSmallIcon(icon)
                .setContentTitle(Uri.parse(task.url).getLastPathSegment());
        // Channel ids exist only from API 26.
        if (Build.VERSION.SDK_INT >= 26) {
            builder.setChannelId(CHANNEL);
        }
        return builder;
    }

    /** Listeners see the notification first, then it is posted. */
    private void postNotification(final Task task, final Notification notification, final Event hook) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                hook.deliverAll(copyListeners());
                NotificationManager manager = (NotificationManager) task.context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (Build.VERSION.SDK_INT >= 26) {
                    manager.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL,
                            NotificationManager.IMPORTANCE_LOW));
                }
                // The id is the URL's hashCode, so a task's progress and completed notifications
                // replace each other, and cancelNotification removes them.
                manager.notify(task.url.hashCode(), notification);
            }
        });
    }

    private void cancelNotification(final Task task) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                ((NotificationManager) task.context.getSystemService(Context.NOTIFICATION_SERVICE))
                        .cancel(task.url.hashCode());
            }
        });
    }

    /**
     * A copy taken under the lock, so listeners can register or unregister during delivery without
     * breaking the loop.
     */
    private synchronized ArrayList<DownloadListener> copyListeners() {
        return new ArrayList<DownloadListener>(listeners);
    }

    /** Delivers on the main thread to the listeners registered at that time. */
    private void post(final Event event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                event.deliverAll(copyListeners());
            }
        });
    }

    /**
     * Sums direct entries only; subdirectories are not walked.
     */
    private long directorySize(File dir) {
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                size += f.length();
            }
        }
        return size;
    }

    private void log(String message) {
        if (debugMode) {
            Log.println(logLevel, TAG, message);
        }
    }

    /**
     * A single listener callback; deliverAll applies it to a snapshot of the listeners on the main
     * thread.
     */
    private abstract static class Event {
        abstract void deliver(DownloadListener listener);

        final void deliverAll(ArrayList<DownloadListener> listeners) {
            for (DownloadListener listener : listeners) {
                deliver(listener);
            }
        }
    }

    private static class Task {
        final Context context;
        final String url;
        final File file;
        final File temp;
        volatile int status = STATUS_UNKNOWN;
        /**
         * The latest Run, kept after it ends so the next Run can join its thread.
         */
        Run run;

        Task(Context context, String url, File file) {
            this.context = context;
            this.url = url;
            this.file = file;
            this.temp = new File(file.getPath() + ".temp");
        }
    }

    /** One run of a task on its own thread; a new run first waits for the task's previous one. */
    private class Run implements Runnable {
        final Task task;
        Run previous;
        /**
         * Started only by run(Task), after the setup done under the lock.
         */
        final Thread thread = new Thread(this, TAG);
        volatile boolean stopped;
        /**
         * Published so that stop() on another thread can abort a blocking execute or read.
         */
        volatile HttpGet request;
        long startTime;

        Run(Task task, Run previous) {
            this.task = task;
            this.previous = previous;
        }

        void stop() {
            stopped = true;
            HttpGet get = request;
            if (get != null) {
                get.abort();
            }
        }

        long passed() {
            return System.currentTimeMillis() - startTime;
        }

        public void run() {
            startTime = System.currentTimeMillis();
            DefaultHttpClient client = null;
            try {
                // Waits for the task's previous run to exit, so two threads never write the temp
                // file at once.
                if (previous != null) {
                    previous.thread.join();
                    previous = null;
                }
                client = HttpDownloader.createHttpClient();
                // Each retry calls transfer again, which rereads the temp file's length and
                // resumes from there; the loop ends once stopped.
                for (int retry = 0; !stopped; retry++) {
                    try {
                        transfer(client);
                        return;
                    } catch (IOException e) {
                        if (stopped) {
                            return;
                        }
                        if (retry >= MAX_RETRIES) {
                            fail(this, ERROR_NETWORK, e.toString());
                            return;
                        }
                        final int attempt = retry + 1;
                        post(new Event() {
                            void deliver(DownloadListener listener) {
                                listener.onTaskRetry(task.context, task.url, attempt);
                            }
                        });
                    }
                }
            } catch (InterruptedException e) {
                fail(this, ERROR_NETWORK, e.toString());
            } finally {
                if (client != null) {
                    // Runs whether the run finished, failed or was stopped.
                    client.getConnectionManager().shutdown();
                }
                // Always frees the slot, including after an InterruptedException or fail.
                finished(this);
            }
        }

        private void transfer(DefaultHttpClient client) throws IOException {
            // The kept bytes set the Range start; for example, a 4096-byte temp file asks for
            // bytes=4096-.
            long done = task.temp.length();
            HttpGet get = new HttpGet(task.url.trim());
            if (done > 0) {
                get.addHeader("Range", "bytes=" + done + "-");
            }
            // The request is published before the flag is checked. A concurrent stop either sees
            // this request and aborts it, or has already set stopped and is seen here.
            request = get;
            if (stopped) {
                return;
            }
            HttpResponse response = client.execute(get);
            int code = response.getStatusLine().getStatusCode();
            HttpEntity entity = response.getEntity();
            // Any other HTTP code fails at once, with the status code as the error code and no
            // retry.
            if (code != 200 && code != 206) {
                get.abort();
                fail(this, code, response.getStatusLine().getReasonPhrase());
                return;
            }
            // A 200 restarts the file, and the stream below then overwrites the temp file instead
            // of appending to it.
            if (code == 200) {
                // the server sent the whole file
                done = 0;
            }
            // Full file size is the kept bytes plus the body length; for example, 4096 kept and a
            // 6000-byte 206 body give 10096. It is -1 when the server gives no length.
            long total = entity.getContentLength() < 0 ? -1 : done + entity.getContentLength();
            File dir = task.file.getParentFile();
            // Adds the directory's size, minus this task's own kept bytes, plus the full file.
            // Example: 9000 in the directory, 4096 kept and a total of 10096 give 15000, which is
            // checked against the limit.
            if (maxCacheSize > 0 && total > 0 && directorySize(dir) - done + total > maxCacheSize) {
                get.abort();
                fail(this, ERROR_CACHE_FULL, "download directory would pass " + maxCacheSize + " bytes");
                return;
            }
            InputStream in = entity.getContent();
            FileOutputStream out = new FileOutputStream(task.temp, done > 0);
            long first = done;
            long lastReport = 0;
            try {
                byte[] buffer = new byte[8192];
                int read;
                while (!stopped && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    long now = System.currentTimeMillis();
                    // lastReport starts at 0, so the first buffer always reports.
                    if (now - lastReport >= progressInterval) {
                        lastReport = now;
                        long passed = Math.max(1, now - startTime);
                        // Speed is this response's bytes per second over the time since the run
                        // started, including retries and the wait for the previous run. Example:
                        // 200000 new bytes after 4000 ms gives 50000.
                        progress(task, done, total, (done - first) * 1000 / passed, passed);
                    }
                }
            } finally {
                out.close();
                if (stopped) {
                    get.abort();
                }
                in.close();
            }
            if (stopped) {
                return;
            }
            // A body shorter than announced becomes an IOException, so the loop retries and
            // resumes from what was written.
            if (total >= 0 && done < total) {
                throw new IOException("connection closed at " + done + " of " + total + " bytes");
            }
            // done is the full size here, and it is reported as the total in the last progress
            // event.
            complete(this, done);
        }
    }
}
