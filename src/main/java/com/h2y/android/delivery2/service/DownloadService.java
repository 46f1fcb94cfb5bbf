/*
 * Downloads a package file through the system DownloadManager and opens the installer for it once
 * the download completes. downNewFile first deletes any older copy, then enqueues the download,
 * and then starts a background thread. That thread queries the download's status every 100 ms
 * until it fails, succeeds or disappears. On success, installApk launches the package installer
 * for the saved file. All of this state is static and shared across calls, including the context,
 * which is captured when the service is created.
 */
package com.h2y.android.delivery2.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.h2y.android.delivery2.utils.DataCleanManager;
import com.h2y.android.delivery2.utils.L;

import java.io.File;

public class DownloadService extends Service {

    /**
     * Set only in onCreate. Every static method reads it, so downNewFile must run after the
     * service has been created.
     */
    public static Context context;

    public DownloadService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * This path is relative to the app's external files directory. Deletion, the download
     * destination and installation all rebuild paths from it, so it must stay the same for all
     * three.
     */
    private static String savePath = "/jyd-running/download/";
    private static long downLoadId;
    private static DownloadManager manager;

    public static void downNewFile(String url, String name) {
        // Removes an old copy at the target path, so the installer later opens the fresh download
        // rather than a stale file.
        DataCleanManager.deleteFilesByDirectory(new File(context.getExternalFilesDir(null).getPath() + savePath, name));
        showNotice(url, name);
    }

    private static void installApk(String apkName) {
        File apkfile = new File(context.getExternalFilesDir(null).getPath() + savePath, apkName);
        L.d("checkUpdate:savepath:" + apkfile.getAbsolutePath());
        if (!apkfile.exists()) {
            L.d("checkUpdate:文件不存在");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The context is a Service rather than an Activity, so starting an activity from it needs
        // a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    static boolean finish = false;

    private static void showNotice(String apkUrl, String apkName) {
        manager = (DownloadManager) DownloadService.context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request down = new DownloadManager.Request(Uri.parse(apkUrl));
        down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        down.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        down.setVisibleInDownloadsUi(true);
        down.setDestinationInExternalFilesDir(DownloadService.context, savePath, apkName);
        // Stored statically, so starting a second download replaces this id, and polling then
        // follows only the newest one.
        downLoadId = manager.enqueue(down);
        checkDownStatus(apkName);
    }

    private static void checkDownStatus(final String apkName) {
        // Reset before each polling thread starts; otherwise a finished earlier download would
        // stop the new loop at once.
        finish = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                L.d("check run");
                while(!finish) {
                    queryDownloadStatus(apkName);
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    private static void queryDownloadStatus(String apkName) {
        DownloadManager.Query query = new DownloadManager.Query();
        // only look at the download started by showNotice
        query.setFilterById(downLoadId);
        Cursor c = manager.query(query);
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            // Paused, pending and running all end at one break and leave finish false, so polling
            // continues. Only a failure, a success or a missing row ends the loop.
            switch (status) {
                case DownloadManager.STATUS_FAILED:
                    DataCleanManager.deleteFilesByDirectory(new File(context.getExternalFilesDir(null).getPath() + savePath, apkName));
                    finish = true;
                    Log.v("down", "STATUS_FAILED");
                    break;
                case DownloadManager.STATUS_PAUSED:
                    Log.v("down", "STATUS_PAUSED");
                case DownloadManager.STATUS_PENDING:
                    Log.v("down", "STATUS_PENDING");
                case DownloadManager.STATUS_RUNNING:
                    Log.v("down", "STATUS_RUNNING");
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    finish = true;
                    // Runs on the polling thread, immediately after finish is set, so the
                    // installer is opened only once per download.
                    installApk(apkName);
                    Log.v("down", "下载完成");
                    break;
            }

        } else {
            // the download was removed, e.g. cancelled from its notification
            finish = true;
        }
        // Closed on every poll; the loop opens a new cursor each time.
        c.close();
    }
}
