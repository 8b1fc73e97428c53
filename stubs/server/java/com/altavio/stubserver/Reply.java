// Stand-in studio back end: a result with its own success message and/or a page count.
package com.altavio.stubserver;

import com.google.gson.JsonObject;

public class Reply {
    final Object result;
    final String message;
    final Integer count;
    /** Fields sent beside result at the envelope's top level (e.g. "page", "head"), or null. */
    JsonObject top;

    public Reply(Object result, String message, Integer count) {
        this.result = result;
        this.message = message;
        this.count = count;
    }

    /** Success whose envelope also carries the given top-level fields. */
    public static Reply withTop(Object result, JsonObject top) {
        Reply r = new Reply(result, null, null);
        r.top = top;
        return r;
    }

    /** A page of a list plus count = the last page number. */
    public static Reply paged(Object result, int lastPage) {
        return new Reply(result, null, lastPage);
    }

    /** Success with a message of the handler's own. */
    public static Reply ok(Object result, String message) {
        return new Reply(result, message, null);
    }
}
