/*
 * Wraps an ImageIcon, possibly animated, so that each paint records where it was drawn. When the
 * observer reports a new frame, every recorded area is repainted and the record is cleared; the
 * paints that follow register their areas again.
 */
package unnamed;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Painting ImageIcon.
 */
public final class RepaintingIcon implements Icon {

	static {
		new WeakHashMap();
	}

	private ImageIcon icon;

	/**
	 * Holds RepaintRequest objects, with duplicates collapsed by their equals and hashCode; reads
	 * and writes happen only under this object's lock.
	 */
	private Set pendingRepaints = new HashSet();

	/**
	 * Constructor.
	 */
	protected RepaintingIcon() {
	}

	/**
	 * Constructor.
	 * 
	 * @param icon Image icon
	 */
	public RepaintingIcon(ImageIcon icon) {
		this.icon = icon;
		// The observer attaches itself to the ImageIcon and keeps this icon only weakly, so
		// nothing here needs to store it.
		new IconImageObserver(this, icon);
	}

	protected final synchronized void repaintPending() {
		for (Iterator i = pendingRepaints.iterator(); i.hasNext();) {
			RepaintRequest repaintRequest = (RepaintRequest) i.next();
			repaintRequest.component.repaint(repaintRequest.originX, repaintRequest.originY, 
					repaintRequest.width, repaintRequest.height);
		}
		// Clearing after the repaint calls means each area is repainted once per frame until it is
		// painted again.
		pendingRepaints.clear();
	}

	public final int getIconHeight() {
		return icon.getIconHeight();
	}

	public final int getIconWidth() {
		return icon.getIconWidth();
	}

	public synchronized final void paintIcon(Component c, Graphics g, int x, int y) {
		icon.paintIcon(c, g, x, y);

		if (c != null) {
			int width = getIconWidth();
			int height = getIconHeight();
			
			// Calculate the proper size of the dirty
			// rectangle based on the graphics transform
			final AffineTransform transform = ((Graphics2D) g).getTransform();
			// The dirty area follows the current scale, so a 16-pixel icon drawn at scale 1.5
			// yields 24; the cast assumes the Graphics is a Graphics2D.
			int scaledWidth = (int) (width * transform.getScaleX());
			int scaledHeight = (int) (height * transform.getScaleY());
			pendingRepaints.add(new RepaintRequest(this, c, x, y, scaledWidth, scaledHeight));
		}
	}
	
}
