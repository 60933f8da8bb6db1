/*
 * Records app sessions and sends them in the background. Start loads stored sessions into a queue
 * and builds the transport. It then replaces any running sender thread with a new daemon one,
 * records and saves a new session, queues it and wakes the sender. The queue and transport fields
 * are package-visible because SessionSender reads them. Release stops the sender.
 */
package com.cyvotia.app353520.component;

import android.content.Context;

import com.cyvotia.app353520.session.Sendable;
import com.cyvotia.app353520.session.Session;
import com.cyvotia.app353520.session.SessionQueue;

import java.io.IOException;

public final class SessionComponent extends BaseComponent {
    SessionQueue sessionManager;
    Sendable sessionTransport;
    private SessionSender sender = null;

    protected final boolean initialize(Context ctx) throws IOException {
        sessionManager = new SessionQueue();
        sessionManager.loadSessions(ctx);
        com.cyvotia.app353520.session.api.SessionSender transport = new com.cyvotia.app353520.session.api.SessionSender();
        // The transport's URL is built before the sender thread can use it.
        transport.buildUrl();
        sessionTransport = transport;
        // Stops a sender left from an earlier start so only one thread drains the queue.
        if (sender != null) {
            sender.stopSending();
        }

        sender = new SessionSender(this, ctx);
        // Daemon, so this thread does not keep the process alive.
        sender.setDaemon(true);
        sender.start();
        Session session = new Session();
        session.start();
        // The session is written to its file before it is queued; the sender deletes that file
        // only after a successful send.
        session.save(ctx);
        sessionManager.enqueue(session);
        sender.wake();
        return true;
    }

    protected final void release(Context ctx) {
        if (sender != null) {
            sender.stopSending();
            sender = null;
        }
    }
}
