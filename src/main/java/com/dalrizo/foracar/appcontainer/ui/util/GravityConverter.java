/*
 * Maps a template bit set to Android gravity by OR-ing in one constant per set bit: 1 left, 2 top,
 * 4 right, 8 bottom, 16 center, 32 center horizontal and 64 center vertical. For example, flags 10
 * (bits 2 and 8) gives TOP | BOTTOM, and 0 gives no gravity.
 */
package com.dalrizo.foracar.appcontainer.ui.util;

import android.view.Gravity;

/**
 * Converts the gravity flag bits used by the templates into {@link Gravity} values.
 */
public class GravityConverter {

    public static int convertFlags(int flags) {
        int result = 0;
        if ((1 & flags) > 0) {
            result = Gravity.LEFT;
        }
        if ((2 & flags) > 0) {
            result |= Gravity.TOP;
        }
        if ((4 & flags) > 0) {
            result |= Gravity.RIGHT;
        }
        if ((8 & flags) > 0) {
            result |= Gravity.BOTTOM;
        }
        if ((16 & flags) > 0) {
            result |= Gravity.CENTER;
        }
        if ((32 & flags) > 0) {
            result |= Gravity.CENTER_HORIZONTAL;
        }
        if ((64 & flags) > 0) {
            result |= Gravity.CENTER_VERTICAL;
        }
        return result;
    }
}
