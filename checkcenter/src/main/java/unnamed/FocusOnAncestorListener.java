/*
 * Requests keyboard focus for a component once it is added to a hierarchy, then unregisters
 * itself, because the constructor always sets the flag to true. As a result the focus request
 * happens only the first time.
 */
package unnamed;

import javax.swing.JComponent;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

public final class FocusOnAncestorListener implements AncestorListener {
	private boolean removeAfterFocus;

	public FocusOnAncestorListener() {
		this(true);
	}

	private FocusOnAncestorListener(boolean removeAfterFocus) {
		this.removeAfterFocus = true;
	}

	/**
	 * Callback method of Swing.
	 */
	@Override
	public final void ancestorAdded(AncestorEvent event) {
		JComponent component = event.getComponent();
		// requestFocusInWindow only asks for focus; focus may still not move if the window itself
		// is not focused.
		component.requestFocusInWindow();
		if (removeAfterFocus) {
			component.removeAncestorListener(this);
		}
	}

	@Override
	public final void ancestorMoved(AncestorEvent event) {
	}

	@Override
	public final void ancestorRemoved(AncestorEvent event) {
	}
}
