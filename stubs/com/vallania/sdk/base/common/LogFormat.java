// Stand-in for the Vallania SDK's LogFormat (logging helpers): a log line of a message and its failure.
package com.vallania.sdk.base.common;

public class LogFormat {
    public static String message(String message, Throwable error) {
        return message + error;
    }
}
