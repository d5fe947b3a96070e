/*
 * Stand-in for the entry point of the Android IoC library (com.android.pc.ioc), which no registry
 * serves: only its logger, which the app calls, writing to the Android log.
 */
package com.android.pc.ioc.app;

import android.util.Log;

/** The library's entry point; here it only hands out the logger. */
public class Ioc {
	private static final Ioc ioc = new Ioc();
	private final Logger logger = new Logger();

	public static Ioc getIoc() {
		return ioc;
	}

	public Logger getLogger() {
		return logger;
	}

	/** Debug lines under the tag "Ioc". */
	public static class Logger {
		public void d(Object message) {
			Log.d("Ioc", String.valueOf(message));
		}
	}
}
