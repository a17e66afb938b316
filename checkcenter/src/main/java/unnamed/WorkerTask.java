/*
 * Adapts a WorkTask, an operation code and arguments to BackgroundTask, and ties the outcome to a
 * WaitDialog.
 */
package unnamed;

import javax.swing.SwingUtilities;

public final class WorkerTask extends BackgroundTask {

    private final WorkTask task;
    private final int operation;
    private final Object[] arguments;
    private final WaitDialog dialog;

    public WorkerTask(WorkTask task, int operation, Object[] arguments, WaitDialog dialog)
    {
        this.task = task;
        this.operation = operation;
        this.arguments = arguments;
        this.dialog = dialog;
    }

    @Override
    public final Object compute()
    {
        try
        {
            // On any Exception the dialog stores it and is marked cancelled and closed, and
            // compute returns null. Callers therefore tell a failure from a null result by
            // checking getException.
            return task.doWork(operation, arguments);
        } catch (Exception ex)
        {
            ex.printStackTrace();
            dialog.setException(ex);
            dialog.markCancelled(true);
            dialog.dispose();
        }
        return null;
    }

    @Override
    public final void prepare()
    {
        System.out.println("Swingworker finished event dispatch thread = " + SwingUtilities.isEventDispatchThread());
        // Marks the dialog cancelled and disposes it, so isCancelled reads true after either path.
        dialog.markCancelled(true);
        dialog.dispose();
    }
}
