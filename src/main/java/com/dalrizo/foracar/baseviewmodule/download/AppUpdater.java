/*
 * Downloads an APK over HTTP on a worker thread while a non-cancelable horizontal progress dialog
 * shows the bytes and megabytes received, then opens the system package installer on the file.
 * Call setDownloadUrl before startDownload, because the thread reads downloadUrl only when it
 * runs. The shared preference is_down_load_apk is set true when a download starts and set false
 * when it ends or fails. On failure the thread posts a -1 message to updateHandler, which clears
 * the flag again and shows a toast.
 */
package com.dalrizo.foracar.baseviewmodule.download;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;

import com.dalrizo.foracar.appcommon.customView.ToastUtil;
import com.dalrizo.foracar.appcommon.customView.dialog.DownLoadProgressDialog;
import com.dalrizo.foracar.appcommon.utils.AppUtil;
import com.dalrizo.foracar.appcommon.utils.ContextUtil;
import com.dalrizo.foracar.appcommon.utils.SharedPreferencesHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 新版本下载升级
 */
public class AppUpdater {

    private String downloadUrl;

    /**
     * Receives the failure message from the download thread, so the toast is raised through this
     * handler and not from the worker. -1 is the only code it acts on.
     */
    Handler updateHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -1:
                    SharedPreferencesHelper.getInstance().saveData("is_down_load_apk", false);
                    ToastUtil.show(context, "下载新版本失败");
                    break;
            }
        }
    };

    private Context context;

    public AppUpdater(Context context) {
        this.context = context;
    }

    /**
     * Writes the response body to a fixed file name under the app's file root in 1024-byte chunks,
     * replacing any earlier copy, and updates pd after each chunk. It returns null without
     * connecting when external storage is not mounted, and lets any I/O error reach the caller.
     */
    public static File downloadApk(String path, DownLoadProgressDialog pd) throws Exception {

        File file = null;
        // 如果相等的话表示当前的sdcard挂载在手机上并且是可用的
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            int total = conn.getContentLength();
            pd.setMax(total);

            InputStream is = conn.getInputStream();
            file = new File(AppUtil.getInstance().getFileRoot(ContextUtil.getContext()), "winwallet.apk");

            FileOutputStream fos = new FileOutputStream(file);
            int count = 0;

            BufferedInputStream bis = new BufferedInputStream(is);

            byte[] buffer = new byte[1024];

            int len;
            while ((len = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                count += len;
                pd.setProgress(count);
                double totalMb = (conn.getContentLength()/1024.0/1024);
                // Shows megabytes done over the total; for example, 1,572,864 of 3,145,728 bytes
                // reads 1.50M/3.00M.
                pd.setProgressNumberFormat(String.format("%.2fM/%.2fM", count/1024.0/1024, totalMb));
            }
            fos.close();
            bis.close();
            is.close();
            return file;
        } else {
            return null;
        }
    }

    /**
     * 安装应用
     */
    private void installApk(File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);

        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(context, context.getApplicationInfo().processName + ".fileProvider", file);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public void startDownload() {
        SharedPreferencesHelper.getInstance().saveData("is_down_load_apk", true);
        final DownLoadProgressDialog pd = new DownLoadProgressDialog(context);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setCancelable(false);
        pd.show();

        Thread thread = new Thread() {
            public void run() {
                try {
                    File file = downloadApk(downloadUrl, pd);
                    // Waits 3 seconds after the write finishes, with the dialog still showing,
                    // before launching the installer.
                    sleep(3000);
                    installApk(file);
                    pd.dismiss(); //结束掉进度条对话框
                    SharedPreferencesHelper.getInstance().saveData("is_down_load_apk", false);
                } catch (Exception e) {
                    pd.dismiss(); //结束掉进度条对话框
                    SharedPreferencesHelper.getInstance().saveData("is_down_load_apk", false);
                    Message msg = new Message();
                    msg.what = -1;
                    updateHandler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
