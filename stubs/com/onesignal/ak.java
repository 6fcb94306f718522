// Stand-in for the OneSignal push SDK (obfuscated class name kept), written from its one caller.
// No push service exists here, so init does nothing.
package com.onesignal;

import android.content.Context;

public final class ak {
    private static final g_2 settings = new g_2();
    private static a_2 builder;

    private ak() {}

    // Init builder; the app sets a display option in i and turns f on.
    public static final class a_2 {
        public int i;
        public boolean f;
    }

    // Display options; the app picks c.
    public static final class k {
        public static final int c = 2;
    }

    // Settings object; the app turns h off.
    public static final class g_2 {
        public boolean h = true;
    }

    public static a_2 b(Context context) { return new a_2(); }
    public static g_2 c() { return settings; }
    public static void a(a_2 b) { builder = b; }
}
