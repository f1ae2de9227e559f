// Stand-in for UMeng analytics' setup (com.umeng.commonsdk.UMConfigure): the served SDK fails the JVM's
// verifier, and analytics are not rebuilt here. It records nothing.
package com.umeng.commonsdk;

public class UMConfigure {
    private static boolean sLogEnabled;

    public static void setLogEnabled(boolean enabled) {
        sLogEnabled = enabled;
    }
}
