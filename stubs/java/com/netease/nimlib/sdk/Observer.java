// Stand-in for the NetEase IM SDK (nimlib): the observer type its services call back.
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
