/*
 * Tracks events by logging them: newEvent creates an event, put adds JSON properties, and send
 * writes the name and properties as one info line through Logger.
 */
package tracking;

import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger;

/**
 * 埋点：事件写入应用日志（分析服务不在本程序内）
 */
public class EventTracker {
    private static final String TAG = "EventTracker";
    private static final EventTracker INSTANCE = new EventTracker();

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public static void trackClick(String name, String userAgent) {
        INSTANCE.newEvent("click").put("name", name).put("user_agent", userAgent).send();
    }

    public Event newEvent(String name) {
        return new Event(name);
    }

    /**
     * Same as newEvent; each call returns a new Event.
     */
    public Event event(String name) {
        return newEvent(name);
    }

    public static class Event {
        private final String name;
        private final JSONObject properties = new JSONObject();

        Event(String name) {
            this.name = name;
        }

        public Event put(String key, Object value) {
            try {
                // Null values are stored as JSONObject.NULL, so the key still appears with a null
                // value instead of being dropped.
                properties.put(key, value == null ? JSONObject.NULL : value);
            } catch (JSONException e) {
                Logger.exception(TAG, e);
            }
            return this;
        }

        public void send() {
            Logger.info(TAG, name + " " + properties);
        }

        /**
         * Same as send.
         */
        public void report() {
            send();
        }
    }
}
