package unnamed;

import javax.swing.SwingUtilities;

/**
 * Computes the value of a {@link BackgroundTask} in the worker thread, releases the thread
 * and then schedules the given runnable on the swing thread.
 * See {@link SwingUtilities#invokeLater(Runnable)}
 */
final class CompletionRunnable implements Runnable {
    private BackgroundTask owner;
    private final Runnable work;

    CompletionRunnable(BackgroundTask owner, Runnable work) {
        this.owner = owner;
        this.work = work;
    }

    /**
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        try {
            this.owner.setValue(this.owner.compute());
        }
        finally {
            // The holder is cleared in finally so awaitResult stops waiting even when compute
            // throws.
            this.owner.worker.clearThread();
        }
        // This is reached only when compute returned normally. If compute throws, prepare is never
        // scheduled.
        SwingUtilities.invokeLater(work);
    }
}
