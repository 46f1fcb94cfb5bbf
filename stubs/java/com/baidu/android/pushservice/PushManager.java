// Stand-in for the Baidu push service's PushManager. The push service is a remote channel that does
// not exist here, so resuming it has nothing to do; the stand-in only lets the login call it.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

    public static void resumeWork(Context context) {
    }
}
