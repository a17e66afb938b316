/*
 * Registered on an ImageIcon, it asks a RepaintingIcon to repaint whenever a new frame or the full
 * image arrives, holds that icon only weakly, and unregisters itself once the icon has been
 * collected.
 */
package unnamed;

import java.awt.Image;
import java.awt.image.ImageObserver;
import java.lang.ref.WeakReference;

import javax.swing.ImageIcon;

final class IconImageObserver implements ImageObserver {
	
	private WeakReference iconRef;
	private ImageIcon imageIcon;

	public IconImageObserver(RepaintingIcon icon, ImageIcon image) {
		this.imageIcon = image;
		image.setImageObserver(this);
		iconRef = new WeakReference(icon);
	}

	public final boolean imageUpdate(Image image, int infoflags, int x, int y, int width, int height) {
		if ((infoflags & (FRAMEBITS | ALLBITS)) != 0) {
			RepaintingIcon icon = (RepaintingIcon) iconRef.get();
			if (icon == null)
				imageIcon.setImageObserver(null);
			else 
				icon.repaintPending();
		}
		// Returning false after ABORT or ALLBITS tells AWT that no further updates are wanted.
		return (infoflags & (ABORT | ALLBITS)) == 0;
	}
}
