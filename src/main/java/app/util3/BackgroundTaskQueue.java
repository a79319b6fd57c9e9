/*
 * Runs queued work one item at a time on a single HandlerThread that is created on first use.
 * enqueue adds a Thread object to the shared static list and then sends a message. The handler
 * takes the oldest entry and posts it to its own looper, so the entry's run method executes on the
 * handler thread and is not started as a separate thread.
 */
package app.util3;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.ArrayList;

public class BackgroundTaskQueue {

	/**
	 * Pending work in FIFO order. enqueue and the handler both lock this list before changing it.
	 */
	public static ArrayList<Thread> threads = new ArrayList<Thread>();
	public static Handler handler;
	public static int clearMessage = -1;
	public static int nextMessage = 1;
	public static boolean running;

	public static ArrayList getThreads()
	{
		return threads;
	}

	public static void enqueue(Thread thread) {
		if (thread != null && threads != null) {
			synchronized (threads) {
				threads.add(thread);
			}
		}
		// Sends one message per call, so each enqueue lets the handler dispatch at most one entry,
		// even when the thread argument was null.
		BackgroundTaskQueue.getHandler().sendEmptyMessage(nextMessage);
	}

	public static Handler getHandler()
	{
		initHandler();
		return handler;
	}

	public static void initHandler()
	{		
		if (handler==null) {
			HandlerThread handlerThread = new HandlerThread("HandlerThread");
			handlerThread.start();
			handler = new Handler(handlerThread.getLooper()) {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// Drops every pending entry, removes all queued messages and posted runnables
					// from the handler, then marks the queue idle.
					if (msg.what==clearMessage) {
						synchronized (BackgroundTaskQueue.getThreads()) {
							BackgroundTaskQueue.getThreads().clear();
						}
						handler.removeCallbacksAndMessages(null);
						running = false;
					} else {
						if (BackgroundTaskQueue.getThreads()!=null && BackgroundTaskQueue.getThreads().size()>0) {
							Thread thread;
							synchronized (BackgroundTaskQueue.getThreads()) {
								thread = (Thread) BackgroundTaskQueue.getThreads().get(0);
								BackgroundTaskQueue.getThreads().remove(thread);
							}
							if (thread!=null) {
								handler.post(thread);
								running = true;
							} else {
								sendEmptyMessage(nextMessage);
							}
						} else {
							running = false;
						}
					}
				}
			};
		}
	}
}
