/*
 * Task that forwards its result and progress arrays to observers registered on an internal
 * TaskObservable.
 */
package com.altavio.photostudiohelper.im.common.infra;

public abstract class ObservableTask extends Task {
	private TaskObservable observable = new TaskObservable();

	public void registerObserver(TaskObserver observer) {
		observable.registerObserver(observer);
	}

	public void unregisterObserver(TaskObserver observer) {
		observable.unregisterObserver(observer);
	}

	/**
	 * Final, so subclasses report results only through the observable, which receives this task as
	 * the source.
	 */
	protected final void notifyTaskResult(Object[] result) {
		observable.onTaskResult(this, result);
	}

	protected final void notifyTaskProgress(Object[] progress) {
		observable.onTaskProgress(this, progress);
	}
}
