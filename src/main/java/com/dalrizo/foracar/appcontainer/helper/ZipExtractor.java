/*
 * Unpacks a zip archive on a new background thread into a directory beside it, named after the
 * archive without its extension, so /x/app.zip goes to /x/app. Entries are written in archive
 * order and parent directories are created as needed. The listener gets onUnZipSucc with the
 * target path, or onUnZipFail on any exception, from the worker thread.
 */
package com.dalrizo.foracar.appcontainer.helper;

import com.dalrizo.foracar.appcommon.utils.FileHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipExtractor {

    private boolean cancelled = false;

    private void unzip(File zipFile, UnzipListener listener) {
        String fileName = zipFile.getName();
        // The archive name must contain a dot; without one, substring throws before the try block
        // and the listener is never called.
        String newName = fileName.substring(0, fileName.lastIndexOf('.'));
        //解压文件存放的目录
        File outFile = new File(zipFile.getParent() + "/" + newName);
        try {
            ZipFile zipfile = new ZipFile(zipFile);
            Enumeration entries = zipfile.entries();
            // 每次读出来的时候，为了减少内部的复制，需要限制大小，写入outputstream
            byte[] buffer = new byte[1024];
            while (entries.hasMoreElements() && !cancelled) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                File file = new File(outFile.getPath() + "/" + entry.getName());
                // 跳过解压后会落到目标目录之外的条目
                if (!file.getCanonicalPath().startsWith(outFile.getCanonicalPath() + File.separator)) {
                    continue;
                }

                if (entry.isDirectory()) {
                    // 创建空文件夹
                    file.mkdirs();
                    continue;
                }

                // Archives need not list directory entries, so a missing parent is created for
                // each file.
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }

                // FileOutputStream truncates an existing file, so extracting over an earlier copy
                // overwrites matching files and leaves other files there.
                BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(outFile.getPath() + "/" + entry.getName()));

                // 读取内容
                BufferedInputStream in = new BufferedInputStream(zipfile.getInputStream(entry));

                int length = 0;
                // 当无数据时，返回－1，否则返回读取到的真实数据量(比如最后一块数据，不够1k了)
                while ((length = in.read(buffer, 0, 1024)) != -1) {
                    out.write(buffer, 0, length);
                }

                in.close();
                out.close();
            }

            zipfile.close();
            if (cancelled) {
                FileHelper.deleteFile(outFile);
                if (listener != null) {
                    listener.onUnZipCancel();
                }

                cancelled = false;
            } else {
                if (listener != null) {
                    listener.onUnZipSucc(outFile.getPath());
                }
            }
        } catch (Exception e) {
            // Any exception, from I/O or a corrupt archive, ends the whole extraction here.
            if (listener != null) {
                listener.onUnZipFail();
            }
        }
    }

    /**
     * Returns at once; each call runs on its own thread, so callbacks must switch threads before
     * touching Android views.
     */
    public void extract(final File file, final UnzipListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                unzip(file, listener);
            }
        }).start();
    }

    public interface UnzipListener {
        void onUnZipSucc(String unzipedPath);

        void onUnZipFail();

        void onUnZipCancel();
    }
}
