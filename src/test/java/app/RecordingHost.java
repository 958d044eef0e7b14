/*
 * Stands in for the platform host in tests by logging each call as a line of text into calls, for
 * example "request 3 key". request returns whatever the test last put in answer; track and query
 * always return 0.
 */
package app;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.platform.AssetContext;

/** The phone host as a test sees it: records every call; request() answers what the test sets. */
public class RecordingHost extends AssetContext {
    /**
     * Synchronized because the render thread appends while the test thread reads.
     */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Volatile because the test thread writes it and the render thread reads it.
     */
    public volatile int answer = 0;

    @Override public int track(int eventId, String extra) { calls.add("track " + eventId + " " + extra); return 0; }
    @Override public void refreshNotifications() { calls.add("refreshNotifications"); }
    @Override public int request(int type, String key) { calls.add("request " + type + " " + key); return answer; }
    @Override public int query(int type, String key) { calls.add("query " + type + " " + key); return 0; }
}
