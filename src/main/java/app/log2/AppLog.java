/*
 * Logs through a static facade: info, debug and error forward to the shared broadcaster, which
 * passes each call to every sink in the current sinks array. Sinks are installed by assigning a
 * new array to the volatile sinks field. While the array is the default empty one, log calls do
 * nothing.
 */
package app.log2;

import java.util.ArrayList;

public final class AppLog {
	static {
		// The list is created but not kept
		new ArrayList<>();
	}

	public static final LogSink[] NO_SINKS = new LogSink[0];
	/**
	 * Replace the whole array to add or remove sinks rather than writing into it, because the
	 * broadcaster loops over whatever array it read, and an in-place change would show up partway
	 * through a broadcast.
	 */
	public static volatile LogSink[] sinks = NO_SINKS;
	public static final LogSink broadcaster = new LogSink() {
		@Override
		public void info(String message, Object... args) {
			// Read the volatile field once, so that one loop sees a single consistent set of sinks
			// even if another thread swaps the array meanwhile.
			final LogSink[] snapshot = AppLog.sinks;
			for (final LogSink sink : snapshot) {
				sink.info(message, args);
			}
		}

		@Override
		public void debug(String message, Object... args) {
			final LogSink[] snapshot = AppLog.sinks;
			for (final LogSink sink : snapshot) {
				sink.debug(message, args);
			}
		}

		@Override
		public void error(Throwable throwable, String message, Object... args) {
			final LogSink[] snapshot = AppLog.sinks;
			for (final LogSink sink : snapshot) {
				sink.error(throwable, message, args);
			}
		}
	};

	public static void info(String message, Object... args) {
		broadcaster.info(message, args);
	}

	public static void debug(String message, Object... args) {
		broadcaster.debug(message, args);
	}

	public static void error(Throwable throwable, String message, Object... args) {
		broadcaster.error(throwable, message, args);
	}

	public abstract static class LogSink {
		public LogSink() {
			new ThreadLocal<>();
		}

		public abstract void info(String message, Object... args);
		public abstract void debug(String message, Object... args);
		public abstract void error(Throwable throwable, String message, Object... args);
	}
}
