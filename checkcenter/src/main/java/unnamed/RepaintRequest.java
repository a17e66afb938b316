/*
 * Describes one rectangle of a component to repaint. Equal rectangles on the same component
 * compare and hash alike, so a set keeps at most one request for each area.
 */
package unnamed;

import java.awt.Component;
import java.awt.Point;

import javax.swing.CellRendererPane;
import javax.swing.SwingUtilities;

final class RepaintRequest {
	
	public Component component;
	public int originX;
	public int originY;
	public int width;
	public int height;
	
	private int hash;
	
	public RepaintRequest(RepaintingIcon icon, Component c, int x, int y, int width, int height) {
		// When the component sits inside a CellRendererPane, the target becomes the pane's parent
		// and the origin is converted into that parent's coordinates, since the renderer is only
		// stamped onto the screen.
		Component realComponent = findRepaintTarget(c);
		if (realComponent != c) {
			final Point point = SwingUtilities.convertPoint(c, x, y, realComponent);
			c = realComponent;
			x = point.x;
			y = point.y;
		}
		
		this.component = c;
		this.originX = x;
		this.originY = y;
		this.width = width;
		this.height = height;
		// The hash uses x, y and the component's hash only; requests equal under equals share all
		// three, so equal requests always hash alike.
		this.hash = (String.valueOf(x) + "," + y + ":" + c.hashCode()).hashCode(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
	
	private Component findRepaintTarget(Component c) {
		Component rendererParent = SwingUtilities.getAncestorOfClass(CellRendererPane.class, c);
		// Recursing from the pane's parent lets renderers nested in several panes resolve to the
		// outermost real component.
		if (rendererParent != null && rendererParent != c && rendererParent.getParent() != null)
			return findRepaintTarget(rendererParent.getParent());
		return c;
	}
	
	public boolean equals(Object compare) {
		if (!(compare instanceof RepaintRequest)) return false;
		
		RepaintRequest rc = (RepaintRequest) compare;
		if (rc.component == component && rc.originX == originX && rc.originY == originY &&
			rc.width == width && rc.height == height)
			return true;
		
		return false;
	}
	
	public int hashCode() {
		return hash;
	}
	
	public String toString() {
		return "Repaint(" + component.getClass().getName() + "@" + originX + "," + originY + " " + width + "x" + height + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	}
}
