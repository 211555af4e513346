// Stand-in for the Landi comm library's Util (com.landicorp.util): log helpers.
package com.landicorp.util;

public class Util {

	/**
	 * The calling method and its line, as "[Class.method:line] ", to lead a log message.
	 */
	public static String getMethodLine() {
		StackTraceElement caller = Thread.currentThread().getStackTrace()[2];
		return "[" + caller.getClassName() + "." + caller.getMethodName() + ":" + caller.getLineNumber() + "] ";
	}
}
