// Stand-in for Walle's channel reader (com.meituan.android.walle, not served). Walle reads the channel
// from the APK signing block, which a build made here never writes, so there is no channel to read:
// getChannel returns null and the app falls back to the manifest meta-data.
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {

    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        return null;
    }
}
