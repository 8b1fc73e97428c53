/*
 * Drops events that are older than the newest one already seen for the same event type and
 * publisher account. A single shared instance, created lazily through the holder class, keeps the
 * newest publish time per key in timeFilter across every call, so the result of each call depends
 * on what earlier batches contained.
 */
package com.altavio.photostudiohelper.im.event;

import com.netease.nimlib.sdk.event.model.Event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventFilter {
    private static class Instance {
        private static EventFilter instance = new EventFilter();
    }

    /**
     * Newest accepted publish time per (event type, publisher account) pair; entries are never
     * removed here.
     */
    private Map<KeyModel, Long> timeFilter = new HashMap<>();

    private EventFilter() {

    }

    public static EventFilter getInstance() {
        return Instance.instance;
    }

    /**
     * 丢弃比已记录时间更早的事件
     */
    public List<Event> filterOlderEvent(List<Event> events) {
        List<Event> results = null;
        // A null or empty input returns null, not an empty list.
        if (events != null && !events.isEmpty()) {
            results = new ArrayList<>();
            KeyModel key;
            long eventTime, lastEventTime;
            for (Event e : events) {
                key = new KeyModel(e.getEventType(), e.getPublisherAccount());
                eventTime = e.getPublishTime();
                if (timeFilter.containsKey(key)) {
                    lastEventTime = timeFilter.get(key);
                    // Only strictly older events are dropped, while an equal time passes and is
                    // recorded again. With 100 recorded, 90 is skipped and 100 or 150 is kept;
                    // within one batch, [200, 150] for the same key keeps only 200.
                    if (eventTime < lastEventTime) {
                        continue;
                    }
                }

                timeFilter.put(key, eventTime);
                results.add(e);
            }
        }

        return results;
    }

    private static class KeyModel {
        private int eventType;

        private String id = "";

        public KeyModel(int type, String id) {
            this.eventType = type;
            this.id = id;
        }

        @Override
        public int hashCode() {
            return id == null ? eventType : eventType + id.hashCode() * 32;
        }

        @Override
        public boolean equals(Object o) {
            if (o == null || !(o instanceof KeyModel)) {
                return false;
            } else {
                KeyModel k = (KeyModel) o;
                if (eventType != k.eventType) {
                    return false;
                } else {
                    if (id == null) {
                        return k.id == null;
                    } else {
                        return id.equals(k.id);
                    }
                }
            }
        }
    }
}
