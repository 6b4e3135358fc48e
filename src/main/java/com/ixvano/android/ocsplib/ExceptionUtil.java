/*
 * Walks getCause from the given throwable itself. Subclasses of type match, and a null throwable
 * returns false.
 */
package com.ixvano.android.ocsplib;

/**
 * 例外の原因をたどるユーティリティ
 */
final class ExceptionUtil {

	/**
	 * 例外の原因の連鎖に指定した型の例外が含まれるか
	 */
	static boolean containsCause(Throwable throwable, Class<? extends Throwable> type) {
		for (Throwable t = throwable; t != null; t = t.getCause()) {
			if (type.isInstance(t)) {
				return true;
			}
		}
		return false;
	}
}
