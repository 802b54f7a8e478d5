// Stand-in for Amazon APS's APSSharedUtil: tells whether a class can be loaded.
package com.amazon.aps.shared.util;

public class APSSharedUtil {
    public static boolean isClassExistInPackage(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
