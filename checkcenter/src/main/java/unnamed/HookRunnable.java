package unnamed;

/**
 * Calls {@link BackgroundTask#prepare()} of its task; run on the swing thread
 * after the background computation has finished.
 */
final class HookRunnable implements Runnable {

    private BackgroundTask owner;

    HookRunnable(BackgroundTask owner) {
        this.owner = owner;
    }

    /**
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        // This runs on the event dispatch thread after the computed value has been stored.
        owner.prepare();
    }
}
