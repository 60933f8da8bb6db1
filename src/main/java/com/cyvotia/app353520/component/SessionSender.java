/*
 * Background thread that drains its owner's session queue. It sends each session through the
 * owner's transport and deletes the session's file once a send succeeds. When the queue is empty
 * it waits on its own lock until wake or stopSending notifies it. stopSending ends the loop after
 * the current send finishes.
 */
package com.cyvotia.app353520.component;

import android.content.Context;

import com.cyvotia.app353520.error.ErrorReporter;
import com.cyvotia.app353520.session.Session;

import java.io.File;

final class SessionSender extends Thread {
    private SessionComponent owner;
    private volatile boolean running = true; // set before start, so an early stopSending holds

    private Context context;

    public SessionSender(SessionComponent owner, Context context) {
        super("Session Sender");
        this.owner = owner;
        this.context = context;
    }

    public final void run() {
        while (this.running) {
            while ((!this.owner.sessionManager.isEmpty()) && (this.running)) {
                Session session = this.owner.sessionManager.dequeue();
                // Without a transport, a dequeued session is only logged; it is not sent and its
                // file stays.
                if (this.owner.sessionTransport == null) {
                    LogComponent.getLogger().error("No transport for session recording");
                } else {
                    try {
                        LogComponent.getLogger().info("Recording session " + session.getStartTime());
                        if (this.owner.sessionTransport.send()) {
                            LogComponent.getLogger().info("Destroying session " + session.getStartTime());
                            File sessionFile = session.getFile(this.context);
                            if (sessionFile.exists()) {
                                sessionFile.delete();
                            }
                        } else {
                            // The session has already left the queue, so a failed send drops it
                            // from memory while its file stays on disk.
                            continue;
                        }
                    } catch (Exception e) {
                        // A failure is logged as a warning and the loop goes on to the next
                        // session.
                        ErrorReporter.logWarning("Failed to record session", e);
                    }
                }
            }
            // running and the queue are rechecked under the lock that stopSending and wake use, so
            // a session queued after the drain is not left waiting for the next wake.
            synchronized(this) {
                if (this.running && this.owner.sessionManager.isEmpty()) {
                    try {
                        // An interrupt only ends the wait; the outer loop then checks running
                        // again.
                        wait();
                    } catch (InterruptedException e) {}
                }
            }
        }

    }

    /**
     * Clears running and wakes a waiting thread so run returns; a send in progress finishes first.
     */
    public final synchronized void stopSending() {
        this.running = false;
        notifyAll();
    }

    /**
     * Called after a session is queued, so a thread waiting on an empty queue drains it.
     */
    public final synchronized void wake() {
        notifyAll();
    }

}
