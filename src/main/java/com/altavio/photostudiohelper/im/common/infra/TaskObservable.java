/*
 * Keeps a list of TaskObserver objects and forwards each task result or progress call to all of
 * them. Registration is synchronized and ignores duplicates; dispatch loops over a copy, so an
 * observer may register or unregister during a callback, and callbacks run outside the lock on the
 * caller's thread.
 */
package com.altavio.photostudiohelper.im.common.infra;

import java.util.ArrayList;
import java.util.List;

/**
 * 把任务的结果和进度转给登记的观察者
 */
public class TaskObservable {
    private final List<TaskObserver> observers = new ArrayList<TaskObserver>();

    public synchronized void registerObserver(TaskObserver observer) {
        // contains uses equals, so registering the same observer twice leaves one entry.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void unregisterObserver(TaskObserver observer) {
        observers.remove(observer);
    }

    public void onTaskResult(Task task, Object[] data) {
        for (TaskObserver observer : snapshot()) {
            observer.onTaskResult(task, data);
        }
    }

    public void onTaskProgress(Task task, Object[] data) {
        for (TaskObserver observer : snapshot()) {
            observer.onTaskProgress(task, data);
        }
    }

    private synchronized List<TaskObserver> snapshot() {
        // Copying under the lock keeps the dispatch loops free of concurrent modification.
        return new ArrayList<TaskObserver>(observers);
    }
}
