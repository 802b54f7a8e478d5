// Stand-in for the Vallania SDK's ErrorLog (logging helpers): a log line of a message and its failure.
package com.vallania.sdk.ads.banner;

public class ErrorLog {
    public static String message(String message, Throwable error) {
        return message + error;
    }
}
