/*
 * Small static predicates for null and empty-string checks, used across these utilities in place
 * of inline comparisons.
 */
package com.nornelio.utils;

public final class When {

	private When() {

	}

	public static <T> boolean notNull(T object) {
		return object != null;
	}

	/**
	 * True only when the array is non-null, has at least one element and every element is
	 * non-null. A single argument resolves to the one-argument overload instead.
	 */
	public static <T> boolean notNull(T... objects) {
		boolean notNull = false;
		if (objects != null) {
			for (T object : objects) {
				if (object != null) {
					notNull = true;
				} else {
					notNull = false;
					break;
				}
			}
		}
		return notNull;
	}

	public static <T> boolean not(boolean has) {
		return !has;
	}

	public static <T> boolean is(boolean has) {
		return has;
	}

	public static <T> boolean isNull(T object) {
		return object == null;
	}

	/**
	 * Null is not counted as empty, so notEmpty(null) is true. isUsable rejects both null and "".
	 */
	public static boolean isEmpty(String string) {
		return "".equals(string);
	}

	public static boolean notEmpty(String string) {
		return not(isEmpty(string));
	}
	
	public static boolean isUsable(String string) {
		return notNull(string) && notEmpty(string);
	}
}
