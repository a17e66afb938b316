/*
 * Holds the worker thread of a BackgroundTask until its finished run clears it to null.
 */
package unnamed;

public final class ThreadHolder {

    private Thread thread;

    ThreadHolder(Thread thread) {
        this.thread = thread;
    }

    public final synchronized Thread getThread() {
        return this.thread;
    }

    final synchronized void clearThread() {
        this.thread = null;
    }

}
