package unnamed;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * small helper class for tables in scrollpanes that want the height of the
 * viewport
 */

public final class ViewportFillTable extends JTable {

	public ViewportFillTable() {
		super();
		// Makes JTable stop cell editing when focus leaves the table.
		this.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

	}

	public ViewportFillTable(TableModel model) {
		super(model);
		this.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
	}

	/**
	 * If the table's preferred height is lower than the height of the viewport,
	 * then set getScrollableTracksViewportHeight to true.
	 */
	@Override
	public final boolean getScrollableTracksViewportHeight() {// over-ridden
		// method
		if (this.getPreferredSize().height < this.getParent().getHeight()) {
			return true;
		}
		return false;
	}

}
