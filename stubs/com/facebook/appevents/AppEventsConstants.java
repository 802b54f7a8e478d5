// Stand-in for the Facebook SDK's AppEventsConstants (app events): the parameter names the app logs.
package com.facebook.appevents;

public class AppEventsConstants {
    public static final String EVENT_PARAM_CONTENT_TYPE = "fb_content_type";
    public static final String EVENT_PARAM_CONTENT = "fb_content";
}
