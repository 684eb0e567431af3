// Stand-in for the NoHttp library (not served): progress of a file upload, called on the main thread.
package com.yanzhenjie.nohttp;

public interface OnUploadListener {
    void onStart(int what);

    void onCancel(int what);

    void onProgress(int what, int progress);

    void onFinish(int what);

    void onError(int what, Exception exception);
}
