/*
 * Static slot holding one shared DialogRef, readable and settable from anywhere.
 */
package unnamed;

public final class DialogRefHolder {

	public static DialogRef dialogRef;

}
