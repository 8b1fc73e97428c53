/*
 * Holds an Executor that runs each command synchronously on the calling thread.
 */
package com.altavio.photostudiohelper.im.common.infra;

import java.util.concurrent.Executor;

public class TaskExecutor {
    /**
     * 在调用线程上立即执行
     */
    public static final Executor IMMEDIATE_EXECUTOR = new Executor() {
        @Override
        public void execute(Runnable command) {
            // Runs inline, so nothing is queued and exceptions reach the caller.
            command.run();
        }
    };
}
