/*
 * Distinguishes start-of-work and end-of-work punches, exposing codes 1 and 2 through
 * WorkTypeInterface.
 */
package com.altavio.photostudiohelper.work.checkingin;

public enum WorkType implements WorkTypeInterface {
	START_WORK(1), END_WORK(2);

	private int num;

	private WorkType(int type) {
		this.num = type;
	}

	public int getType() {
		return num;
	}
}
