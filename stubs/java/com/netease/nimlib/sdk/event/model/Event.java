// Stand-in for the NetEase IM SDK (nimlib): a published presence event (the app only filters them; the stand-in publishes none).
package com.netease.nimlib.sdk.event.model;

public interface Event {
    int getEventType();

    String getPublisherAccount();

    long getPublishTime();
}
