/*
 * Lays out the visible components as vertical bands: each row opens with a lead component in a
 * shared left column, then items run left to right after columnGap. arrange makes two passes: the
 * first measures rows and, when handed a Dimension, only fills in the total size; the second
 * positions each row through layoutRow. Constraints come from ConstrainedLayout and are matched by
 * identity against the constants here. Bits 0x4 and 0x8 of a constraint's value let a component
 * stretch into spare width or height.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

public final class BandLayout extends ConstrainedLayout {

	/**
	 * Comparison is by ==, so only this very instance starts a row, not an equal Integer.
	 */
	public static final Integer ROW_START = new Integer(1);

	private static Integer TOP_ALIGN = new Integer(2);

	private static Integer INLINE = new Integer(3);

	private int columnGap;
	private int rowGap;
	private int itemGap;
	private int groupGap;
	private int leadWidth;
	private int maxWidth;

	static {
		new Integer(4);
		new Integer(8);
		new Integer(12);
		new Integer(7);
		new Integer(11);
		new Integer(15);
	}

	public BandLayout() {
		this(10, 10, 12, 11, 4, 4);
	}

	private BandLayout(int hgap, int vgap, int xgap, int ygap, int ig, int gg) {
		this.hgap = 10;
		this.vgap = 10;
		this.columnGap = 12;
		this.rowGap = 11;
		this.itemGap = 4;
		this.groupGap = 4;
	}

	public final void arrange(Container target, Dimension dim, int sizeType) {
		int numcomp = target.getComponentCount();

		if (numcomp > 0) {
			Insets insets = target.getInsets();
			Dimension targetSize = target.getSize();
			Component component;
			int x = 0;
			int y = 0;
			int height = 0;
			int width = 0;
			boolean rowStart = false;
			Dimension sizes[] = new Dimension[numcomp];
			maxWidth = 0;
			leadWidth = 0;
			for (int i = 0; i < numcomp; ++i) {
				component = target.getComponent(i);
				if (!isComponentVisible(component))
					continue;
				// An invisible component leaves a null slot in sizes; the second pass skips it by
				// the same test, so no null is read.
				Dimension size = sizeOf(component, sizeType);
				int w = size.width;
				int h = size.height;
				sizes[i] = size;
				Integer align = (Integer) getConstraint(component);
				if (i == 0
						|| (align == ROW_START || align == TOP_ALIGN)) {
					if (i != 0)
						x += height + rowGap;
					leadWidth = Math.max(leadWidth, w);
					rowStart = true;
					width = 0;
					height = 0;
				} else if (align == INLINE || rowStart) {
					if (!rowStart && i != 0)
						x += height + groupGap;
					width = w;
					maxWidth = Math.max(maxWidth, width);
					if (!rowStart)
						height = 0;
					rowStart = false;
				} else
				{
					width += w + itemGap;
					maxWidth = Math.max(maxWidth, width);
					rowStart = false;
				}
				height = Math.max(h, height);
			}

			if (dim != null) {
				// With lead widths 50 and 80 and a widest item run of 200, width is 80 + 12 + 200
				// = 292; computeSize then adds insets and 2 * hgap.
				dim.width = leadWidth + columnGap + maxWidth;
				dim.height = x + height;
				return;
			}
			// Spare vertical space. The first 0x8-flagged component of each row gets all of it,
			// and vpref guards that; it is negative when the container is smaller than the
			// content.
			int extraHeight = (targetSize.height - (x + height))
					- insets.top - insets.bottom - 2 * vgap;
			int groupX = 0;
			int groupY = 0;
			boolean vpref = false;
			Integer align = ROW_START;
			boolean pref = true;
			rowStart = false;
			for (int i = 0; i < numcomp; ++i) {
				component = target.getComponent(i);
				if (!isComponentVisible(component))
					continue;
				int w = sizes[i].width;
				int h = sizes[i].height;
				Integer gravity = (Integer) getConstraint(component);
				int flags = gravity != null ? gravity.intValue() : 0;
				if (i == 0
						|| (gravity == ROW_START || gravity == TOP_ALIGN)) {
					if (i != 0)
						layoutRow(target, sizes, groupY, i - 1, y, groupX,
								height, pref, align);
					vpref = false;
					align = gravity;
					groupY = i;
					pref = true;
					if (i != 0)
						y += height + rowGap;
					height = 0;
					// groupX ends at the right edge of the row's last item: it starts one itemGap
					// short, so the first item's added gap lands on the column start.
					groupX = (leadWidth + columnGap) - itemGap;
					rowStart = true;
				} else if (gravity == INLINE || rowStart) {
					if (!rowStart) {
						layoutRow(target, sizes, groupY, numcomp - 1, y, groupX,
								height, pref, align);
						vpref = false;
						groupY = i;
						pref = false;
						y += height + groupGap;
						height = 0;
					}
					groupX += sizes[i].width + itemGap;
					rowStart = false;
				} else
				{
					groupX += sizes[i].width + itemGap;
					rowStart = false;
				}
				if ((flags & 0x8) != 0 && !vpref) {
					vpref = true;
					h += extraHeight;
				}
				height = Math.max(h, height);
			}

			layoutRow(target, sizes, groupY, numcomp - 1, y, groupX, height,
					pref, align);
			return;
		}
	}

	private void layoutRow(Container target, Dimension sizes[], int startOff,
			int endOff, int y, int x, int height, boolean isData,
			Integer align) {
		int xpos = 0;
		Insets insets = target.getInsets();
		Dimension targetSize = target.getSize();
		// Space left after the row's content: a 500-wide target with no insets, hgap 10 and x 292
		// gives 500 - 292 - 20 = 188.
		int extraWidth = ((targetSize.width - x) - insets.left - insets.right - 2 * hgap);
		for (int i = startOff; i <= endOff; ++i) {
			Component component = target.getComponent(i);
			if (!isComponentVisible(component))
				continue;
			Integer gravity = (Integer) getConstraint(component);
			int flags = gravity != null ? gravity.intValue() : 0;
			int w = sizes[i].width;
			int h = sizes[i].height;
			if ((flags & 0x4) != 0) {
				int ew = w + extraWidth;
				Dimension max = sizeOf(component, 2);
				Dimension min = sizeOf(component, 1);
				w = Math.max(min.width, Math.min(max.width, ew));
			}
			if ((flags & 0x8) != 0) {
				Dimension max = sizeOf(component, 2);
				Dimension min = sizeOf(component, 1);
				h = Math.max(min.height, Math.min(max.height, height));
			}
			// A row opened by a row-start component right-aligns its lead within the lead column
			// and starts the next item after columnGap. A group opened by INLINE starts directly
			// in the item column.
			if (i == startOff) {
				if (isData)
					xpos = leadWidth - w;
				else
					xpos = leadWidth + columnGap;
			} else if (isData && i == startOff + 1)
				xpos = leadWidth + columnGap;
			// For example, a 24-high row and a 16-high component give yoff 4, unless the row began
			// with TOP_ALIGN.
			int yoff = align == TOP_ALIGN ? 0 : (height - h) / 2;
			if (target.getComponentOrientation().isLeftToRight())
				component.setBounds(insets.left + hgap + xpos, insets.top + vgap
						+ y + yoff, w, h);
			else
				component.setBounds((targetSize.width - insets.right
						- hgap
						- xpos - w), insets.top + vgap + y + yoff, w, h);
			xpos += w + itemGap;
		}
	}
}
