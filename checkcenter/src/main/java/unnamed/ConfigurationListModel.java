/*
 * Exposes the loader's configuration list as a mutable combo box model. Reads and edits go
 * straight to that list, and each edit fires the matching interval event so the combo box
 * refreshes. The selected item is held apart from the list and is never checked against it.
 */
package unnamed;

import com.ralravel.checkcenter.configuration.Configuration;

import javax.swing.AbstractListModel;
import javax.swing.MutableComboBoxModel;

/**
 * ListModel for the ComboBox in GUI that displays the configurations.
 */
public final class ConfigurationListModel extends AbstractListModel implements
		MutableComboBoxModel {
	/**
	 * Not cleared when the element it refers to is removed from the list.
	 */
	private Object selectedItem;
	private ConfigurationLoader configs;

	public ConfigurationListModel(final ConfigurationLoader loader) {
		configs = loader;
	}

	@Override
	public final int getSize() {
		return configs.getConfigurations().size();
	}

	@Override
	public final Object getElementAt(final int i) {
		return configs.getConfiguration(i);

	}

	@Override
	public final Object getSelectedItem() {
		return selectedItem;
	}

	@Override
	public final void setSelectedItem(final Object anItem) {
		selectedItem = anItem;
	}

	@Override
	public final void addElement(final Object obj) {
		configs.getConfigurations().add((Configuration) obj);
		final int size = this.getSize();
		// Fires after adding, so the new element sits at size - 1; for a list that grew to 4
		// entries the event covers index 3.
		fireIntervalAdded(this, size - 1, size - 1);
	}

	@Override
	public final void insertElementAt(final Object obj, final int index) {
		configs.getConfigurations().add(index, (Configuration) obj);
		fireIntervalAdded(this, index, index);
	}

	@Override
	public final void removeElement(final Object obj) {
		final int index = configs.getConfigurations().indexOf(obj);
		if (index != -1) {
			configs.getConfigurations().remove(obj);
			fireIntervalRemoved(this, index, index);
		}
	}

	@Override
	public final void removeElementAt(final int index) {
		if (this.getSize() >= index) {
			configs.getConfigurations().remove(index);
			fireIntervalRemoved(this, index, index);
		}
	}
}
