/*
 * Runs a LoadQueue's pending LoadRequests one at a time on a daemon thread, executing each as a
 * PageLoadTask and waiting for its result before taking the next. The worker reads and writes the
 * queue's package-visible running, finished, pending and currentTask fields directly, and sleeps
 * on its own monitor until enqueue or start calls notifyAll on it.
 */
package com.cyvotia.app353520.cache.loader;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import com.cyvotia.app353520.error.ErrorReporter;

final class QueueWorker extends Thread {

    private LoadQueue queue;

    public QueueWorker(LoadQueue queue) {
        super("CacheableLoadDataTaskQueue");

        this.queue = queue;
    }

    @Override
    public final void run() {
        queue.running = true;
        queue.finished = false;

        while ( queue.running ) {
            while ( !queue.pending.isEmpty() ) {
                LoadRequest currentRequest = (LoadRequest) queue.pending.poll();
                queue.currentTask = new PageLoadTask();
                queue.currentTask.execute(currentRequest);
                try {
                    // Blocks until the task ends, so a cancel from cancelCurrent arrives here as a
                    // CancellationException and is ignored.
                    queue.currentTask.get();
                }
                catch (InterruptedException e) {}
                catch (CancellationException e) {}
                catch (ExecutionException e) {
                    ErrorReporter.report(e);
                }
                catch (Exception e) {
                    ErrorReporter.report(e);
                }
            }

            if ( queue.running ) {
                synchronized ( this ) {
                    // re-check under the lock so a request enqueued meanwhile is not missed
                    if ( queue.running && queue.pending.isEmpty() ) {

                        try {
                            wait();
                        }
                        catch (InterruptedException e) {
                        }
                    }
                }
            }
        }
        // Lets CacheableLoader see through isFinished that this worker has stopped, so it can
        // restart the queue.
        queue.finished = true;
    }

}
