// Stand-in for the OneSignal push SDK (obfuscated class name kept), written from its one caller.
// No push service exists here, so init does nothing.
package com.onesignal;

import android.content.Context;

public final class ak {
    private static final g_2 settings = new g_2();
    private static a_2 builder;

    private ak() {}

    // Init builder: i = in-focus display option, f = unsubscribe-when-notifications-disabled flag.
    public static final class a_2 {
        public int i;
        public boolean f;
    }

    // In-focus display options; c = show as a notification.
    public static final class k {
        public static final int c = 2;
    }

    // Global settings object; h is the flag the app turns off.
    public static final class g_2 {
        public boolean h = true;
    }

    public static a_2 b(Context context) { return new a_2(); }
    public static g_2 c() { return settings; }
    public static void a(a_2 b) { builder = b; }
}
