/*
 * Callback that receives a task type string, an int result code and a result object when a task
 * finishes.
 */
package com.altavio.photostudiohelper.im.common.infra;

public interface DefaultTaskCallback {

	void onFinish(String type, int code, Object result);

}
