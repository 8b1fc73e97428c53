/*
 * Contract for a punch kind that reports its numeric type code.
 */
package com.altavio.photostudiohelper.work.checkingin;

public interface WorkTypeInterface {
	public int getType();
}
