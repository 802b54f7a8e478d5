// Stand-in for the Vallania SDK's AdLogUtil (logging helpers): joins the parts of a log line, or a
// message and its failure.
package com.vallania.sdk.ads.banner;

public class AdLogUtil {
    public static String concat(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    public static String format(String message, Throwable error) {
        return message + error;
    }
}
