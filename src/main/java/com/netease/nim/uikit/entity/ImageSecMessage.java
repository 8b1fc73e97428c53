/*
 * Image message record whose annotated fields map to database columns through xUtils, with id as
 * the primary key. It returns null for content, preview URL, title and extra, so the image is
 * reached only through getImageurl. All fields start at their defaults and are filled through
 * setters.
 */
package com.netease.nim.uikit.entity;

import org.xutils.db.annotation.Column;

public class ImageSecMessage implements ISECMessage {
    @Column(name = "imageurl")
    String imageurl;
    /**
     * Defaults to MESSAGE_TYPE_TO, until it is set.
     */
    @Column(name = "message_type")
    int messageType = MESSAGE_TYPE_TO;
    @Column(isId = true, name = "id")
    int id;
    @Column(name = "from")
    int from;
    @Column(name = "type")
    int type;
    @Column(name = "date")
    String date;

    private float[] imageSize;

    public float[] getImageSize() {
        return imageSize;
    }

    public void setImageSize(float[] imageSize) {
        this.imageSize = imageSize;
    }

    @Override
    public String getContent() {
        // Null here and in the other text getters, so callers reading through ISECMessage must
        // handle null.
        return null;
    }

    @Override
    public String getPreviewImageUrl() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getDate() {
        return date;
    }

    @Override
    public String getExtra() {
        return null;
    }

    @Override
    public int getMessageType() {
        return messageType;
    }

    @Override
    public int getFrom() {
        return from;
    }

    @Override
    public int getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }
}
