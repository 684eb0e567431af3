// Stand-in for the NoHttp library (not served): a file sent as a multipart part, reporting upload progress
// to an OnUploadListener on the main thread.
package com.yanzhenjie.nohttp;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * This stub's FileBinary is itself an OkHttp RequestBody that streams the file into the multipart
 * body, while NoHttp's own FileBinary is a NoHttp Binary, not an OkHttp RequestBody.
 */
public class FileBinary extends RequestBody {
    private final File file;
    private int what;
    private OnUploadListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public FileBinary(File file) {
        this.file = file;
    }

    public void setUploadListener(int what, OnUploadListener listener) {
        this.what = what;
        this.listener = listener;
    }

    public String getFileName() {
        return file.getName();
    }

    @Override
    public MediaType contentType() {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        return MediaType.parse(type == null ? "application/octet-stream" : type);
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        post(-1, null);
        long total = file.length(), done = 0;
        int lastProgress = 0;
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                sink.write(buffer, 0, len);
                done += len;
                int progress = total > 0 ? (int) (done * 100 / total) : 100;
                if (progress != lastProgress) {
                    lastProgress = progress;
                    post(progress, null);
                }
            }
        } catch (IOException e) {
            post(0, e);
            throw e;
        }
        post(101, null);
    }

    /** progress -1 = start, 0..100 = progress, 101 = finish; an exception means error. */
    private void post(final int progress, final Exception error) {
        final OnUploadListener l = listener;
        if (l == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) l.onError(what, error);
                else if (progress < 0) l.onStart(what);
                else if (progress > 100) l.onFinish(what);
                else l.onProgress(what, progress);
            }
        });
    }

    /** Called when the request carrying this file is cancelled. */
    public void cancel() {
        final OnUploadListener l = listener;
        if (l == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                l.onCancel(what);
            }
        });
    }
}
