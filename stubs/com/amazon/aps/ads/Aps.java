// Stand-in for Amazon APS's Aps entry class: keeps the testing mode the app (or a test) sets.
package com.amazon.aps.ads;

public class Aps {
    private static boolean testingMode;

    public static void setTestingMode(boolean enabled) {
        testingMode = enabled;
    }

    public static boolean isTestingMode() {
        return testingMode;
    }
}
