// Stand-in studio back end: an answer sent as it is (e.g. the HTML page behind a form's link), not in the JSON envelope.
package com.altavio.stubserver;

import java.nio.charset.StandardCharsets;

public class Page {
    final String contentType;
    final byte[] body;

    public Page(String contentType, byte[] body) {
        this.contentType = contentType;
        this.body = body;
    }

    public static Page html(String html) {
        return new Page("text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
