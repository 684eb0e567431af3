/*
 * Subclasses the package's ProgressDialog without changes, passing the context straight to it.
 */
package com.dalrizo.foracar.appcommon.customView.dialog;

import android.content.Context;

import com.dalrizo.foracar.appcommon.customView.ProgressDialog;

/**
 * 下载进度框 (水平进度条，无标题，点外部不可取消)
 */
public class DownLoadProgressDialog extends ProgressDialog {

    public DownLoadProgressDialog(Context context) {
        super(context);
    }
}
