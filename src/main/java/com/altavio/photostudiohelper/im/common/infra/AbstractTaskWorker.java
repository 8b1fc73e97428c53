/*
 * Runs a Task on an executor chosen from its info.background flag, then tells an optional
 * ExecuteCallback whether Task.schedule reported that it ran. Subclasses supply the background
 * executor through getTaskHost.
 */
package com.altavio.photostudiohelper.im.common.infra;

import java.util.concurrent.Executor;

public abstract class AbstractTaskWorker {

	/**
	 * 执行时回调
	 */
	private ExecuteCallback executeCallback;

	public void setExecuteCallback(ExecuteCallback executeCallback) {
		this.executeCallback = executeCallback;
	}

	/**
	 * 指定运行任务的线程
	 * @param task a task instance
	 */
	public void execute(Task task) {
		getExecutor(task).execute(getRunnable(task));
	}

	/**
	 * Background tasks use the subclass host, falling back to IMMEDIATE_EXECUTOR when it returns
	 * null; foreground tasks always use IMMEDIATE_EXECUTOR.
	 */
	private final Executor getExecutor(Task task) {
		boolean background = task.info.background;
		if (background) {
			Executor host = getTaskHost(task);
			return host != null ? host : TaskExecutor.IMMEDIATE_EXECUTOR;
		} else {
			return TaskExecutor.IMMEDIATE_EXECUTOR;
		}
	}

	/**
	 * executeCallback is read when the runnable runs, not when it is built.
	 */
	private final Runnable getRunnable(final Task task) {
		return new Runnable() {

			@Override
			public void run() {
				boolean executed = task.schedule();
				if (executeCallback != null) {
					executeCallback.onExecuted(task, executed);
				}
			}
		};
	}

	protected abstract Executor getTaskHost(Task t);

	/**
	 * 实现这个类来统计任务的运行情况
	 * 比如:运行时间
	 */
	public interface ExecuteCallback {
		void onExecuted(Task t, boolean executed);
	}
}
