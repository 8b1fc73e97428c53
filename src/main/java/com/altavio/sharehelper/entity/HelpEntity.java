/*
 * Holds a single help page address string, unchecked.
 */
package com.altavio.sharehelper.entity;


/**
 * 帮助页地址
 */
public class HelpEntity {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
