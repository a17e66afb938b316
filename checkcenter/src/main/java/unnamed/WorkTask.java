/*
 * One unit of work, chosen by an operation code and given arguments, that returns a result or
 * throws.
 */
package unnamed;

public interface WorkTask
{

    Object doWork(int operation, Object[] arguments) throws Exception;
}
