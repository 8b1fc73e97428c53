/*
 * Read view shared by message entities, with three int constants, 0, 1 and 2, for the values of
 * the message-type field.
 */
package com.netease.nim.uikit.entity;

public interface ISECMessage {
    public static final int MESSAGE_TYPE_PUSH = 0;
    public static final int MESSAGE_TYPE_FROM = 1;
    public static final int MESSAGE_TYPE_TO = 2;

    String getContent();

    String getPreviewImageUrl();

    String getTitle();

    String getDate();

    String getExtra();

    int getMessageType();

    int getFrom();

    int getType();
}
