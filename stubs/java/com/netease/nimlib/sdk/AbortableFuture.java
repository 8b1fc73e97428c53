// Stand-in for the NetEase IM SDK (nimlib): a pending IM request that could be aborted; the in-memory service answers at once, so abort does nothing.
package com.netease.nimlib.sdk;

public class AbortableFuture<T> extends InvocationFuture<T> {
    AbortableFuture(int code, T result) {
        super(code, result);
    }

    public boolean abort() {
        return false;
    }
}
