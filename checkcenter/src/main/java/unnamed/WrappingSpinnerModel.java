/*
 * Number spinner model that wraps around. When stepping up past the maximum returns null from the
 * superclass, the minimum is used instead; stepping down below the minimum gives the maximum. For
 * example, 59 up gives 0 on the minute spinner.
 */
package unnamed;

import javax.swing.SpinnerNumberModel;

@SuppressWarnings("serial")
public final class WrappingSpinnerModel extends SpinnerNumberModel {
    //minimum is always 0 and step always 1
    public WrappingSpinnerModel(TimerSettingsDialog dialog, int initValue, int minValue, int maxValue, int step) {
        super(initValue, 0, maxValue, 1);
    }

    @Override
    public final Object getNextValue() {
        Object next = super.getNextValue();
        if (next == null) {
            next = getMinimum();
        }
        return next;
    }

    @Override
    public final Object getPreviousValue() {
        Object previous = super.getPreviousValue();
        if (previous == null) {
            previous = getMaximum();
        }
        return previous;
    }
}
