/*
 * Maps a template visibility code onto a view: 0 hides it as GONE, 2 as INVISIBLE, and 1 or any
 * other value shows it.
 */
package com.dalrizo.foracar.appcontainer.ui.util;

import android.view.View;

/**
 * Used to determine view visibility.
 */
public class VisibilityUtil {
    public static void applyVisibility(View v, int visibility) {
        switch (visibility) {
            case 2:
                v.setVisibility(View.INVISIBLE);
                break;
            case 0:
                v.setVisibility(View.GONE);
                break;
            case 1:
            default:
                v.setVisibility(View.VISIBLE);
        }
    }
}
