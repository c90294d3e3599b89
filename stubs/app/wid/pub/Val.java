/*
 * Stand-in for the ad SDK that the first commit calls (wid.pub.Val). Ad services are not rebuilt
 * here: init only keeps the context it was given, and no ad is ever fetched or shown.
 */
package wid.pub;

import android.content.Context;

public class Val {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
