/*
 * Text message record stored through xUtils in the sec_text_msg table, with id as the primary key
 * and content holding the text. Preview URL, title and extra always return null. The id field has
 * no setter or getter in this class.
 */
package com.netease.nim.uikit.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "sec_text_msg")
public class TextSecMessage implements ISECMessage {
    @Column(name = "content")
    String content;
    /**
     * Defaults to MESSAGE_TYPE_TO, when built with the no-argument constructor.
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

    public TextSecMessage() {
    }

    /**
     * Sets only messageType, content and date; from and type stay 0 until their setters are
     * called.
     */
    public TextSecMessage(int messageType, String content, String date) {
        this.messageType = messageType;
        this.content = content;
        this.date = date;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    @Override
    public String getContent() {
        return content;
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

    public void setFrom(int from) {
        this.from = from;
    }

    public void setType(int type) {
        this.type = type;
    }
}
