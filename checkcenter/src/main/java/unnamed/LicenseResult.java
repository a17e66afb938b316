/*
 * Dialog result that carries the license key, set by the OK listener of the license dialog.
 */
package unnamed;

public final class LicenseResult extends DialogModel {

	/** license key */
	public String licenseKey = null;
}
