/*
 * A checked exception that carries only a message and no cause.
 */
package unnamed;

public class CheckException extends Exception {

	public CheckException(String message) {
		super(message);
	}

}
