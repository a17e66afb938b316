package unnamed;

import java.util.ArrayList;

/**
 * Dialog model of the entry table dialog: a text shown above the table and its rows.
 */
public class ConfigurationGroup extends DialogModel {

	public String groupName;

	public ArrayList items = new ArrayList();
}
