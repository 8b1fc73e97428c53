// Stand-in for the NetEase IM UIKit: the text a contact list is filtered by.
package com.netease.nim.uikit.contact.core.query;

public class TextQuery {
    public final String text;

    public TextQuery(String text) {
        this.text = text;
    }
}
