// Stand-in studio back end: a result with its own success message and/or a page count.
package com.altavio.stubserver;

public class Reply {
    final Object result;
    final String message;
    final Integer count;
    /** Fields the callers read beside code/message/result, at the top level of the envelope. */
    final com.google.gson.JsonObject top;

    public Reply(Object result, String message, Integer count) {
        this(result, message, count, null);
    }

    private Reply(Object result, String message, Integer count, com.google.gson.JsonObject top) {
        this.result = result;
        this.message = message;
        this.count = count;
        this.top = top;
    }

    /** Success whose fields (and message/result, if given there) stand at the envelope's top level. */
    public static Reply top(com.google.gson.JsonObject fields) {
        return new Reply(fields.get("result"), fields.has("message") ? fields.get("message").getAsString() : null, null, fields);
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
