/*
 * Tracks registered TaskManagers by weak reference, so registering does not keep a manager alive,
 * and lets shutdown code wait for their tasks. waitAll shuts down all live managers, then polls on
 * a shared handler until none reports running tasks or the retry limit is hit, and then runs the
 * completion callback. Every access to the list is synchronized on it, and cleared references are
 * pruned while iterating.
 */
package com.altavio.photostudiohelper.im.common.infra;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TaskManagerRegistry {

    private static List<WeakReference<TaskManager>> managers = new ArrayList<WeakReference<TaskManager>>();

    public static void register(TaskManager tm) {
        synchronized (managers) {
            managers.add(new WeakReference<TaskManager>(tm));
        }
    }

    /**
     * 如果有任务还没有结束输出执行结束
     *
     * @param ctx
     * @param complete
     */
    public static void waitAll(final Context ctx, final Runnable complete, final int max, final int inter) {
        // Shuts down every registered manager; idle() then checks whether their running tasks
        // have finished.
        cancelAll(false);
        // The first check runs after inter ms, and each non-idle check increments count. complete
        // runs once all managers are idle or count has reached max. With max 3 and inter 500, a
        // registry that never goes idle completes on the fourth check, about 2000 ms after the
        // call.
        Handlers.sharedHandler(ctx).postDelayed(new Runnable() {
            @SuppressWarnings("boxing")
            int count = 0;

            @Override
            public void run() {
                if (idle()) {
                    complete.run();
                } else {
                    if ((count++) >= max) {
                        complete.run();
                    } else {
                        Handlers.sharedHandler(ctx).postDelayed(this, inter);
                    }
                }

            }
        }, inter);
    }

    /**
     * With false, managers are shut down but kept, so idle can still read their task counts; true
     * also empties the list.
     */
    private static void cancelAll(boolean cancelTask) {
        synchronized (managers) {
            for (int i = 0; i < managers.size(); i++) {
                TaskManager tm = managers.get(i).get();
                if (tm != null) {
                    tm.shutdown();
                } else {
                    // The i-- keeps the loop on the element that shifted into the removed slot.
                    managers.remove(i--);
                }
            }
            if (cancelTask) {
                managers.clear();
            }
        }
    }

    /**
     * Returns false at the first live manager with a count above zero. Returns true when no live
     * manager has tasks, including when the list is empty.
     */
    private static boolean idle() {
        synchronized (managers) {
            for (int i = 0; i < managers.size(); i++) {
                TaskManager tm = managers.get(i).get();
                if (tm != null) {
                    if (tm.count() > 0) {
                        return false;
                    }
                } else {
                    managers.remove(i--);
                }
            }
        }

        return true;
    }
}
