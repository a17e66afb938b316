/*
 * Runs compute() once on its own worker thread and keeps the result for later readers. The
 * constructor builds that thread around a CompletionRunnable, which stores the result with
 * setValue, clears the ThreadHolder, and then queues a HookRunnable on the Swing thread to call
 * prepare(). awaitResult waits until the holder is empty and then returns the stored value. Call
 * startWork before awaitResult. The status field is separate from this flow.
 */
package unnamed;

public abstract class BackgroundTask {
    private Object value;
    private Integer status = new Integer(0);
    public ThreadHolder worker;

    private synchronized Object getValue() {
        return value;
    }

    synchronized void setValue(Object x) {
        value = x;
    }

    public abstract Object compute();
    
    public void prepare()
    {
    }

    public final Object awaitResult() {
        Thread waitFor;
        // The holder is read again on each pass because it is cleared only in the worker's finally
        // block. If interrupted, the method sets the interrupt flag again and returns null.
        while ((waitFor = worker.getThread()) != null) {
            try {
                waitFor.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt(); 
                return null;
            }
        }
        return getValue();
    }
    
    public BackgroundTask()
    {
        HookRunnable hookRunnable = new HookRunnable(this);
        CompletionRunnable completionRunnable = new CompletionRunnable(this, hookRunnable);
        Thread thread = new Thread(completionRunnable);
        worker = new ThreadHolder(thread);
    }

    public final void startWork(){
        //start computing the actual result in a background thread
        Thread workThread = worker.getThread();
        // Once the holder is cleared after a finished run, a later call does nothing.
        if (workThread != null) {
            workThread.start();
        }
    }

    /**
     * @return the current status of the task
     */
    public final synchronized Integer getStatus() {
        return status;
    }

    public final synchronized void setStatus(Integer status) {
        this.status = status;
    }

}
