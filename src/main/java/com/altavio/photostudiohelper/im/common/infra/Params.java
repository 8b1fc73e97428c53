/*
 * Static readers that fetch one element of a parameter array by index, returning the given default
 * when the array is null or too short, or the slot is null or of the wrong type.
 */
package com.altavio.photostudiohelper.im.common.infra;

public final class Params {

	/**
	 * Also needs at least two ints, so {640} yields the default while {640, 480} is returned as
	 * is.
	 */
	public static final int[] getDimension(Object[] params, int index, int[] defaultValue) {
		if (params == null || params.length <= index || params[index] == null || !(params[index] instanceof int[])) {
			return defaultValue;
		}
		int[] p = (int[]) params[index];
		return p.length > 1 ? p : defaultValue;
	}

	public static final String getString(Object[] params, int index, String defaultValue) {
		return params == null || params.length <= index || params[index] == null
				|| !(params[index] instanceof String) ? defaultValue : (String) params[index];
	}

	public static final boolean getBoolean(Object[] params, int index, boolean defaultValue) {
		boolean p = defaultValue;
		if (params != null && params.length > index && params[index] != null && params[index] instanceof Boolean) {
			p = (Boolean) params[index];
		}
		return p;
	}

	/**
	 * Checks no type, so any non-null element is returned.
	 */
	public static final Object getObject(Object[] params, int index, Object defaultValue) {
		return params == null || params.length <= index || params[index] == null ? defaultValue : params[index];
	}
}
