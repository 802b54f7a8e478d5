// Stand-in for the Facebook SDK's AppEventsLogger (app events go to Facebook's servers, which can't
// be reached): keeps each event for the host side to read with events() and logs it under "AppEvents".
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {
    public static final String TAG = "AppEvents";
    private static final String EVENT_NAME_PURCHASED = "fb_mobile_purchase";

    private static final List<Event> events = new ArrayList<>();

    private final Context context;

    public static class Event {
        public final String name;
        public final Double valueToSum;
        public final Currency currency;
        public final Bundle parameters;

        Event(String name, Double valueToSum, Currency currency, Bundle parameters) {
            this.name = name;
            this.valueToSum = valueToSum;
            this.currency = currency;
            this.parameters = parameters;
        }

        @Override
        public String toString() {
            return name + " " + valueToSum + " " + currency + " " + parameters;
        }
    }

    private AppEventsLogger(Context context) {
        this.context = context;
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context);
    }

    /** Host side: the events logged so far, oldest first (clear it between runs). */
    public static List<Event> events() {
        return events;
    }

    public void logEvent(String eventName) {
        log(new Event(eventName, null, null, null));
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        log(new Event(eventName, valueToSum, null, parameters));
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        log(new Event(EVENT_NAME_PURCHASED, purchaseAmount.doubleValue(), currency, parameters));
    }

    private void log(Event event) {
        // All loggers add to one list that only the host clears; unlike the SDK, nothing is
        // uploaded.
        events.add(event);
        Log.i(TAG, event.toString());
    }
}
