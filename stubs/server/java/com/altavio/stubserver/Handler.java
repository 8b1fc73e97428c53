// Stand-in studio back end: one path's handler; what it returns becomes the envelope's result.
package com.altavio.stubserver;

public interface Handler {
    /** Returns the result (Gson-serialized) or a Reply; throws Fail for code 0 / 6 answers. */
    Object handle(Req req) throws Fail;
}
