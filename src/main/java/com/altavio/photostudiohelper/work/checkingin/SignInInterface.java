/*
 * Contract for a sign-in status: a numeric code plus its display label.
 */
package com.altavio.photostudiohelper.work.checkingin;

public interface SignInInterface {
	public int getState();
    public String getStateStr();
}
