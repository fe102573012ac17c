// Stand-in for the Umeng analytics SDK (not served by any registry): analytics isn't rebuilt, so
// init only keeps its arguments out of the way.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
