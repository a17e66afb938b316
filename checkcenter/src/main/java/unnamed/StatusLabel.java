/*
 * Fixed-size 12-point serif label for status text; showMessage switches its colour from the
 * initial red to black and prefixes a space.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;

public final class StatusLabel extends JLabel {

	public StatusLabel() {
		super.setFont(new Font("Serif", Font.PLAIN, 12));
		super.setPreferredSize(new Dimension(100, 16));
		super.setForeground(Color.RED);
		this.setText(" ");

	}

	public final void showMessage(String statusMessage) {
		super.setForeground(Color.BLACK);
		this.setText(" " + statusMessage);

	}
}
