package unnamed;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Spring;
import javax.swing.SpringLayout;

import org.apache.log4j.Logger;

/**
 * Lays out the first two components of a SpringLayout container as one row of two cells, using
 * fixed offsets and padding.
 */
public class CompactGridLayout {

    private static Logger logger = Logger.getLogger(CompactGridLayout.class);

    /* Used by makeCompactGrid. */
    private static SpringLayout.Constraints getCellConstraints(
        int row,
        int col,
        Container parent,
        int cols) {
        SpringLayout layout;
        layout = (SpringLayout) parent.getLayout();
        // Cells are read in row-major order. With cols 2, row 0 col 1 is component 1. The parent
        // must hold at least that many components, or getComponent throws.
        Component c = parent.getComponent(row * cols + col);
        return layout.getConstraints(c);
    }

    /**
     * Aligns the first two components of <code>parent</code> in a grid of one row and two columns. Each component
     * in a column is as wide as the maximum preferred width of the components in that column; height is similarly determined
     * for the row. The parent is made just big enough to fit them all.
     * The grid always starts at x 10 and y 20 with a padding of 6 between cells; the int arguments are not used.
     *
     * @param parent    container to align
     */
    public static void makeCompactGrid(
        Container parent,
        int rows,
        int cols,
        int initialX,
        int initialY,
        int xPad,
        int yPad) {

        SpringLayout layout;
        // A parent whose layout is not a SpringLayout is logged and left unchanged.
        try {
            layout = (SpringLayout) parent.getLayout();
        } catch (ClassCastException exc) {
            logger.error("The first argument to makeCompactGrid must use SpringLayout.");
            return;
        }

        //Align all cells in each column and make them the same width.
        Spring x = Spring.constant(10);
        for (int c = 0; c < 2; c++) {
            Spring width = Spring.constant(0);
            for (int r = 0; r < 1; r++) {
                width = Spring.max(width, getCellConstraints(r, c, parent, 2).getWidth());
            }
            for (int r = 0; r < 1; r++) {
                SpringLayout.Constraints constraints = getCellConstraints(r, c, parent, 2);
                constraints.setX(x);
                constraints.setWidth(width);
            }
            // Each column starts after the previous width plus 6. With widths 80 and 120, columns
            // sit at 10 and 96, and x ends at 222.
            x = Spring.sum(x, Spring.sum(width, Spring.constant(6)));
        }

        //Align all cells in each row and make them the same height.
        Spring y = Spring.constant(20);
        for (int r = 0; r < 1; r++) {
            Spring height = Spring.constant(0);
            for (int c = 0; c < 2; c++) {
                height = Spring.max(height, getCellConstraints(r, c, parent, 2).getHeight());
            }
            for (int c = 0; c < 2; c++) {
                SpringLayout.Constraints constraints = getCellConstraints(r, c, parent, 2);
                constraints.setY(y);
                constraints.setHeight(height);
            }
            // With one row of height 25, y ends at 20 + 25 + 6 = 51.
            y = Spring.sum(y, Spring.sum(height, Spring.constant(6)));
        }

        //Set the parent's size.
        SpringLayout.Constraints pCons = layout.getConstraints(parent);
        // The parent's east and south edges include the trailing 6 of padding.
        pCons.setConstraint(SpringLayout.SOUTH, y);
        pCons.setConstraint(SpringLayout.EAST, x);
    }
}
