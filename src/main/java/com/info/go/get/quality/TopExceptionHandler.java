package com.info.go.get.quality;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Installed by each screen as the default handler: an uncaught exception's stack trace is written
 * to the app's private file "stack.trace" (replacing an older one), and the exception is then
 * handed on to the handler that was the default before this one.
 */
public class TopExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static final String STACK_TRACE_FILE = "stack.trace";

	private Thread.UncaughtExceptionHandler defaultUEH;
	private Activity app;

	public TopExceptionHandler(Activity app) {
		this.defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
		this.app = app;
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		StringWriter trace = new StringWriter();
		PrintWriter writer = new PrintWriter(trace);
		e.printStackTrace(writer);
		writer.flush();

		try {
			FileOutputStream file = app.openFileOutput(STACK_TRACE_FILE, Context.MODE_PRIVATE);
			file.write(trace.toString().getBytes("UTF-8"));
			file.close();
		} catch (IOException ioe) {
			Log.e("TopExceptionHandler", "stack trace not written: " + ioe);
		}

		if (defaultUEH != null) {
			defaultUEH.uncaughtException(t, e);
		}
	}
}
