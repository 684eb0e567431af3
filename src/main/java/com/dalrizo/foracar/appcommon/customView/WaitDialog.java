/*
 * Adds nothing to DefaultLoadingDialog; it only provides a constructor that takes an Activity.
 */
package com.dalrizo.foracar.appcommon.customView;

import android.app.Activity;

import com.dalrizo.foracar.appcommon.customView.dialog.DefaultLoadingDialog;

/**
 * 请求等待框，即 DefaultLoadingDialog
 */
public class WaitDialog extends DefaultLoadingDialog {

    public WaitDialog(Activity context) {
        super(context);
    }
}
