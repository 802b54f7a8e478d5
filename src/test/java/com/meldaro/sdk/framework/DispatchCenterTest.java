/*
 * Tests DispatchCenter routing. Handlers registered by object and method, or under the joined
 * "Obj.Method" key, both fire on sendToUnity, while the Unity message is only logged once the main
 * looper runs. It also checks that unregistering stops delivery and that a throwing handler does
 * not stop the others.
 */
package com.meldaro.sdk.framework;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DispatchCenterTest {
    @Test
    public void sendToUnityRunsHandlersThenReachesUnityOnTheUiThread() throws Exception {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        List<String> seen = new ArrayList<>();
        IDispatchEvent prefixed = args -> seen.add("prefixed:" + args);
        IDispatchEvent full = args -> seen.add("full:" + args);
        DispatchCenter.getInstance().register("Obj", "Method", prefixed);
        DispatchCenter.getInstance().register("Obj.Method", full);
        ShadowLog.clear();

        // Sending from a worker thread shows that handlers run on the sender's thread before join
        // returns, while the Unity message waits for the main looper.
        Thread sender = new Thread(() -> game.sendToUnity("Obj", "Method", "hi"));
        sender.start();
        sender.join();
        assertEquals(2, seen.size());
        assertEquals(List.of(), GameActivityTest.unityMessages());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Obj.Method: hi"), GameActivityTest.unityMessages());

        DispatchCenter.getInstance().unregister("Obj", "Method", prefixed);
        DispatchCenter.getInstance().unregister("Obj.Method", full);
        seen.clear();
        game.sendToUnity("Obj", "Method", "again");
        assertEquals(List.of(), seen);

        // unityLog is routed to AdvertisingProxy.OnUnityLog and is expected to be the third Unity
        // message, after "hi" and "again".
        game.unityLog("log line");
        assertEquals("AdvertisingProxy.OnUnityLog: log line", GameActivityTest.unityMessages().get(2));
    }

    @Test
    public void aThrowingHandlerDoesNotStopTheOthers() {
        List<String> seen = new ArrayList<>();
        DispatchCenter center = DispatchCenter.getInstance();
        // Both key forms reach the same handlers, so each trigger hits the throwing handler and
        // still records its argument.
        center.register("Boom.Event", args -> { throw new IllegalStateException("boom"); });
        center.register("Boom", "Event", args -> seen.add(args));
        center.trigger("Boom", "Event", "x");
        center.trigger("Boom.Event", "y");
        assertEquals(List.of("x", "y"), seen);
    }
}
