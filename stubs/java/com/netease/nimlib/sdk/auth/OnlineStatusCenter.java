// Stand-in for the NetEase IM SDK (nimlib): keeps the login-state observers and tells them each change.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

import java.util.ArrayList;
import java.util.List;

public class OnlineStatusCenter implements AuthServiceObserver {
    private final List<Observer<StatusCode>> observers = new ArrayList<>();

    @Override
    public synchronized void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        if (register) {
            observers.add(observer);
        } else {
            observers.remove(observer);
        }
    }

    public void setStatus(StatusCode code) {
        for (Observer<StatusCode> observer : new ArrayList<>(observers)) {
            observer.onEvent(code);
        }
    }
}
