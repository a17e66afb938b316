package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.Hashtable;

/**
 * Keeps one constraint per component and routes minimum, maximum and preferred sizing and layout
 * through arrange; subclasses supply arrange, which does nothing here.
 */
public class ConstrainedLayout implements LayoutManager2 {

	protected int hgap = 0;
	protected int vgap = 0;

	/**
	 * Created on the first non-null constraint; until then every lookup returns null.
	 */
	private Hashtable constraints;
	@SuppressWarnings("unused")
	private boolean useConstraints = false;

	/**
	 * Add the specified component to the layout, using the specified
	 * hint as its constraint.
	 * 
	 * @param hint where/how the component is added to the layout.
	 * @param comp the component to be added
	 */

	public void addLayoutComponent(String hint, Component comp) {
		storeConstraint(comp, hint);
	}

	public void addLayoutComponent(Component comp, Object constraint) {
		storeConstraint(comp, constraint);
	}

	/**
	 * Removes the specified component from the layout.
	 * 
	 * @param comp the component to remove.
	 */

	public void removeLayoutComponent(Component comp) {
		if (constraints != null)
			constraints.remove(comp);
	}

	/**
	 * Store the constraint associated with the component.
	 */

	private void storeConstraint(Component comp, Object constraint) {
		// A null constraint removes any earlier one instead of being stored, because a Hashtable
		// refuses null values.
		if (constraint != null) {
			if (constraints == null)
				constraints = new Hashtable();
			constraints.put(comp, constraint);
		} else if (constraints != null)
			constraints.remove(comp);
	}

	/**
	 * Get the constraint associated with the component.
	 */

	public final Object getConstraint(Component comp) {
		// Null for a component that was never given a constraint.
		return constraints != null ? constraints.get(comp) : null;
	}

	/**
	 * Determine if the component is visible or not.
	 */

	protected final boolean isComponentVisible(Component comp) {
		if (!comp.isVisible())
			return false;
		return true;
	}

	/**
	 * Returns the minimum dimensions needed to layout the components contained
	 * in the specified target container.
	 * @param target the component which needs to be laid out 
	 * @see #preferredLayoutSize
	 * @see java.awt.Container 
	 */

	public Dimension minimumLayoutSize(Container target) {
		// Size codes are shared with sizeOf: 0 preferred, 1 minimum, 2 maximum.
		return computeSize(target, 1);
	}

	/**
	 * Returns the maximum dimensions for this layout given the components
	 * in the specified target container.
	 * @see java.awt.Container
	 * @see #minimumLayoutSize
	 * @see #preferredLayoutSize
	 */

	public Dimension maximumLayoutSize(Container target) {
		return computeSize(target, 2);
	}

	/**
	 * Returns the preferred dimensions for this layout given the components
	 * in the specified target container.
	 * @param target the component which needs to be laid out 
	 * @see #minimumLayoutSize
	 * @see java.awt.Container
	 * @see java.awt.Container#getPreferredSize()
	 */

	public Dimension preferredLayoutSize(Container target) {
		return computeSize(target, 0);
	}

	/**
	 * Compute the size of this layout.
	 */

	private Dimension computeSize(Container target, int sizeType) {
		// arrange fills dim with the content size only; insets and the gap on both sides are added
		// here. Content 100 wide, insets 5 and 5, hgap 10 gives 100 + 10 + 20 = 130.
		Dimension dim = new Dimension(0, 0);
		arrange(target, dim, sizeType);
		Insets insets = target.getInsets();
		dim.width += insets.left + insets.right + 2 * hgap;
		dim.height += insets.top + insets.bottom + 2 * vgap;
		return dim;
	}

	/**
	 * Informs the layout manager that some information has changed 
	 * and that, therefore, the layout needs to be recalculated.
	 * Nothing is cached, so nothing is done here.
	 */

	public void invalidateLayout(Container target) {
	}

	/**
	 * The centre is the default.
	 */

	public float getLayoutAlignmentX(Container target) {
		return 0.5f;
	}

	public float getLayoutAlignmentY(Container target) {
		return 0.5f;
	}

	/**
	 * Lays out the container argument using this layout.   
	 * @param target the container to be laid out
	 * @see #addLayoutComponent 
	 */

	public void layoutContainer(Container target) {
		// A null dimension tells arrange to place components rather than measure them.
		arrange(target, null, 0);
	}

	/**
	 * Arrange the components inside the container panel.
	 */

	public void arrange(Container target, Dimension d, int sizeType) {
	}

	/**
	 * Size of this component: 1 is the minimum, 2 the maximum,
	 * anything else the preferred size.
	 */

	protected static Dimension sizeOf(Component c, int sizeType) {
		// Any code other than 1 or 2 falls back to the preferred size.
		if (sizeType == 1)
			return c.getMinimumSize();
		else if (sizeType == 2)
			return c.getMaximumSize();
		else
			return c.getPreferredSize();
	}

}
