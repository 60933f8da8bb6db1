package com.cyvotia.app353520.cache.loader;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Owns one QueueWorker thread and the requests it drains. The fields without modifiers are shared
 * with the worker in this package.
 */
public final class LoadQueue {


    /**
     * Internal reference to the working thread.
     *
     */
    private QueueWorker worker;

    /**
     * Reference to the current executing {@link PageLoadTask} object.
     *
     */
    PageLoadTask currentTask;

    /**
     * internal flag for the state/signaling of the queue being in operation
     *
     */
    boolean running = false;

    /**
     * internal flag for signaling to the outside world that the queue has
     * finished operation
     */
    boolean finished = false;



    /**
     * Pending {@link LoadRequest} objects.
     */
    ConcurrentLinkedQueue pending = new ConcurrentLinkedQueue();


    /**
     * Adds the request to the pending queue and wakes the worker thread.
     * The {@link LoadRequest} object specifies the particular cache object
     * to be used.
     *
     * @param r the load request to be executed
     * @return result of the operation
     */
    public final boolean enqueue(LoadRequest r) {
        // Adding and notifying under the worker's monitor pairs with the worker's locked empty
        // check before wait, so a request added after that check still wakes it. start must have
        // run first, since worker is only set there.
        synchronized(worker){
            final boolean retVal = pending.add(r);
            worker.notifyAll();
            return retVal;
        }
    }

    /**
     * Starts a new worker thread for the queue. If the queue is already
     * running, the old worker is stopped, pending requests are cleared and
     * the current task is cancelled first. The thread is set as a daemon
     * so it will be killed during shutdown.
     */
    public final void start(){
        if ( running ) {
            synchronized(worker){
                // Clearing running and notifying makes the old worker leave its loop and set
                // finished; the new worker then sets running again.
                running = false;
                pending.clear();
                cancelCurrent();
                worker.notifyAll();
            }
        }
        
        worker = new QueueWorker(this);
        // Daemon, so the thread does not keep the process alive.
        worker.setDaemon(true);
        worker.start();
    }

    public final boolean isFinished() {
        return finished;
    }

    /**
     * Simply asks the {@link PageLoadTask} member reference to
     * cancel its currently running asynchronous task.
     */
    public final void cancelCurrent() {
        if (currentTask != null){
            currentTask.cancel(true);
        }
    }

}
