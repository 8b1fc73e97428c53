// Stand-in studio back end: a failed request, answered as {code, message}.
package com.altavio.stubserver;

public class Fail extends Exception {
    final int code;

    /** Answered as code 0 with this message. */
    public Fail(String message) {
        this(0, message);
    }

    public Fail(int code, String message) {
        super(message);
        this.code = code;
    }

    /** Code 6: the app logs in again. */
    public static Fail relogin() {
        return new Fail(6, "登录已失效，请重新登录");
    }
}
