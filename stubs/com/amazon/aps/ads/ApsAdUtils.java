// Stand-in for Amazon APS's ApsAdUtils: tells whether any argument is null, logging it if so.
package com.amazon.aps.ads;

public class ApsAdUtils {
    public static boolean checkNullAndLogInvalidArg(Object... args) {
        for (Object arg : args) {
            if (arg == null) {
                ApsLog.e("ApsAdUtils", "Invalid null argument");
                return true;
            }
        }
        return false;
    }
}
