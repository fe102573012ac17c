// Stand-in for the Bmob backend SDK (not served by any registry): only the members the app calls.
// Objects are read over Bmob's REST shape, GET {host}/1/classes/{class}/{objectId}, from the
// stub server in stubs/.
package cn.bmob.v3;

import android.content.Context;

public class Bmob {

    static final String HOST = "http://api.bmob.cn/";
    static String applicationId;

    public static void initialize(Context context, String appId) {
        applicationId = appId;
    }
}
