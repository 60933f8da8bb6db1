/*
 * Thread-safe first-in, first-out queue of sessions waiting to be sent, refilled from the session
 * files saved in the app's internal files directory.
 */
package com.cyvotia.app353520.session;

import android.content.Context;

import com.cyvotia.app353520.error.ErrorReporter;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class SessionQueue {
	private Queue sessions = new ConcurrentLinkedQueue();

	public final synchronized void enqueue(Session item) {
		this.sessions.add(item);
	}

	public final synchronized Session dequeue() {
		return (Session) this.sessions.poll();
	}

	public final synchronized void loadSessions(Context context) {

		File[] files = context.getFilesDir().listFiles(new SessionFileFilter());

		// listFiles returns null when the directory cannot be listed, which leaves the queue
		// unchanged.
		if (files != null) {
			for (File file : files) {
				try {
					Session session = new Session(file.getName());
					session.load(context);
					sessions.add(session);
				} catch (Exception e) {
					ErrorReporter.report(e);
				}
			}
		}

	}

	public final boolean isEmpty() {
		return this.sessions.isEmpty();
	}
}
