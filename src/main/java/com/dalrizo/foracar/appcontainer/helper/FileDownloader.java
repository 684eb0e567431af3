/*
 * Downloads one URL into a local file on a new background thread and reports the outcome through a
 * DownloadListener. The public download stores the listener and starts a thread that runs the
 * private download. That method sends a POST when param is non-empty and a plain GET otherwise,
 * then streams the response into saveFile in 1 KB chunks, reporting progress after each chunk.
 * cancel sets a flag that the copy loop checks after each read; the worker then deletes the file,
 * reports the cancel and clears the flag.
 */
package com.dalrizo.foracar.appcontainer.helper;

import com.dalrizo.foracar.appcommon.config.AppConfig;
import com.dalrizo.foracar.appcommon.utils.StringUtil;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {

    /**
     * Written by whatever thread calls cancel and read by the worker; volatile makes that write
     * visible to the loop without locking. It stays true until a download sees it and resets it.
     */
    private volatile boolean cancelled = false;
    /**
     * Shared by every download started on this instance, and each public download call overwrites
     * it, so a running download reports to the most recently passed listener.
     */
    private DownloadListener listener;

    private void download(String url, String param, File saveFile) {
        HttpURLConnection connection = null;
        InputStream in = null;
        FileOutputStream out = null;
        try {
            URL u = new URL(url);
            connection = (HttpURLConnection) u.openConnection();
            if (!StringUtil.isEmpty(param)) {
                //设置是否向HttpURLConnection输出
                connection.setDoOutput(true);
                //设置是否从HttpUrlConnection读入
                connection.setDoInput(true);
                //设置请求方式
                connection.setRequestMethod("POST");
                connection.setUseCaches(false);
            }

            //连接,上面对URLConnection的设置必须发生在连接之前
            connection.connect();
            // The body can only be written after connect and before the response is read.
            // writeBytes keeps only the low eight bits of each char, so param must already be
            // ASCII, for example URL-encoded form data.
            if (!StringUtil.isEmpty(param)) {
                DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
                dos.writeBytes(param);
                dos.flush();
                dos.close();
            }

            // getContentLength gives -1 when the server sends no length, which selects the
            // unknown-size branch below.
            long fileSize = connection.getContentLength();
            int length = 0;
            in = connection.getInputStream();
            int start = 0;
            byte[] buff = new byte[1024];
            out = new FileOutputStream(saveFile);
            long donnwloadLen = 0;
            // The read happens before the flag test, so the chunk read at the moment cancel is
            // seen is dropped rather than written.
            while ((length = in.read(buff)) != -1 && !cancelled) {
                out.write(buff, start, length);
                donnwloadLen += length;
                if (listener != null) {
                    if (fileSize > 0) {
                        // Progress is a whole percentage: with fileSize 2048, after 1024 bytes
                        // this passes 1024 * 100.0 / 2048 = 50.
                        listener.onDownloadProgress((long) (donnwloadLen * 100.0 / fileSize));
                    } else {
                        // Without a usable length the listener gets the raw content length, -1 or
                        // 0, after every chunk instead of a percentage.
                        listener.onDownloadProgress(fileSize);
                    }
                }
            }

            connection.disconnect();
            if (cancelled) {
                saveFile.delete();
                if (listener != null) {
                    listener.onDownloadCancel();
                }
                // Clearing the flag lets the same instance run another download after a cancel.
                cancelled = false;
            } else {
                if (listener != null) {
                    listener.onDownloadSucc(saveFile);
                }
            }
        } catch (IOException e) {

            // Any IOException from connecting, sending the body or copying ends here, and neither
            // success nor cancel is reported.
            if (listener != null) {
                listener.onDownloadFail();
            }

            if (AppConfig.debugMode) {
                e.printStackTrace();
            }
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Only requests a stop: the download ends at its next read, and the listener then gets
     * onDownloadCancel instead of onDownloadSucc.
     */
    public void cancel() {
        cancelled = true;
    }

    /**
     * 下载文件
     *
     * @param listener
     * @param url      http访问路径
     * @param param    参数
     * @param saveFile 将下载的文件保存到本地
     */
    public void download(DownloadListener listener, final String url, final String param, final File saveFile) {
        this.listener = listener;
        // Each call starts a fresh thread, so every listener callback runs on that worker thread
        // and not on the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url, param, saveFile);
            }
        }).start();
    }

    public interface DownloadListener {
        /**
         * 文件下载进度
         *
         * @param progress 文件下载进度，百分比；长度未知时为内容长度
         */
        void onDownloadProgress(long progress);

        /**
         * 文件下载成功
         *
         * @param downloadedFile
         */
        void onDownloadSucc(File downloadedFile);

        /**
         * 文件下载失败
         */
        void onDownloadFail();

        void onDownloadCancel();
    }
}
