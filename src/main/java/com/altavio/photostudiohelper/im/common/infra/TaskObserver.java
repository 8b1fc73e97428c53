package com.altavio.photostudiohelper.im.common.infra;

/**
 * Receives result and progress from an ObservableTask; what the data array holds depends on the
 * task.
 */
public interface TaskObserver {

	/**
	 * callback when task complete
	 * 
	 * @param task
	 *            the complete task
	 * @param data
	 *            the callback value
	 */
	public void onTaskResult(Task task, Object[] data);

	/**
	 * callback on task progress
	 * 
	 * @param task
	 * @param data
	 */
	public void onTaskProgress(Task task, Object[] data);

}
