/*
 * onStartCommand checks the "URL" extra and runs download on a new thread. It then posts back to
 * the main looper, where it installs the file or shows a failure toast and stops the service for
 * that start id. download writes the file and returns it, or null on failure. install hands the
 * file to the system with the package-archive MIME type. The handler is the only shared state; it
 * is bound to the main looper so that install and the failure toast run on the main thread, not on
 * the download thread.
 */
package com.rallarex.android.chuanchuan.aliyunOSSUpload;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.konggeek.android.common.utils.PrintUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版 APK：在后台线程把 Intent 中 "URL" 指向的安装包存到应用自己的文件目录，
 * 下载完成后交给系统安装器，然后结束服务。
 */
public class UpdateService extends Service {

    private static final String APK_TYPE = "application/vnd.android.package-archive";

    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // The intent is checked for null before the extra is read, so a null intent ends this
        // start the same way as a missing or empty "URL".
        final String url = intent == null ? null : intent.getStringExtra("URL");
        if (TextUtils.isEmpty(url)) {
            PrintUtil.ToastMakeText("下载地址无效");
            // stopSelf(startId) stops the service only when no later start has arrived, so a
            // download begun by a newer start keeps running.
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File apk = download(url);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (apk != null) {
                            install(apk);
                        } else {
                            PrintUtil.ToastMakeText("下载失败，请稍后再试");
                        }
                        stopSelf(startId);
                    }
                });
            }
        }).start();
        // If the process is killed mid-download, START_NOT_STICKY means the system does not
        // recreate the service, so the download is not retried.
        return START_NOT_STICKY;
    }

    /**
     * 下载到外部应用目录(安装器可以读取)，没有外部存储时放在应用的 files 目录。失败返回 null。
     */
    private File download(String url) {
        File dir = getExternalFilesDir(null);
        if (dir == null) {
            dir = getFilesDir();
        }
        // Uri.getLastPathSegment ignores the query, so ".../app.apk?t=1" yields "app.apk". A name
        // without ".apk", such as "download", falls back to "update.apk".
        String name = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(name) || !name.endsWith(".apk")) {
            name = "update.apk";
        }
        // A file with the same name from an earlier download is overwritten.
        File apk = new File(dir, name);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // A non-200 response returns null before the FileOutputStream is opened, so nothing is
            // written to disk.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(apk);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
                in.close();
            }
            return apk;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception removes the partly written file and returns null, so install is not
            // called on a truncated package.
            apk.delete();
            return null;
        } finally {
            // Runs on every exit path, including the non-200 return and the exception path.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), APK_TYPE);
        // A Service is not an Activity context, and starting an activity from it requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
