/*
 * Creates two started HandlerThreads on first access to HandlerHolder.instance and exposes a
 * Handler on each, so dump work and upload work each run serially on their own thread.
 */
package app.fulltrace.core;

import android.os.Handler;
import android.os.HandlerThread;

public class HandlerHub {
	public final Handler dumpHandler;
	public final Handler uploadHandler;

	private HandlerHub() {
		final HandlerThread thread = new HandlerThread("APM-FulltraceDump");
		thread.start();
		this.dumpHandler = new Handler(thread.getLooper());
		final HandlerThread thread2 = new HandlerThread("APM-FulltraceUpload");
		thread2.start();
		this.uploadHandler = new Handler(thread2.getLooper());
	}

	public static class HandlerHolder {
		public static final HandlerHub instance;

		static {
			instance = new HandlerHub();
		}
	}
}
