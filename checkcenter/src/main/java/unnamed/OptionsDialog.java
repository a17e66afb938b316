/*
 * Builds and shows the options dialog. It holds an info area with the settings description, a skin
 * chooser listing the installed look and feels followed by every Substance skin, and five
 * checkboxes. Four checkboxes start from the Preferences singleton and the fifth from the
 * PersonalSettings passed in, and each box gets its own change listener. The listeners for
 * autoscroll and table color write Preferences as soon as the box changes. OK and Cancel set
 * confirmed on the settings and close the dialog, and showDialog returns that same settings
 * object.
 */
package unnamed;

import com.ralravel.checkcenter.preferences.Preferences;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;
import org.pushingpixels.substance.api.SubstanceLookAndFeel;
import org.pushingpixels.substance.api.SubstanceSkin;
import org.pushingpixels.substance.api.skin.SkinInfo;

public class OptionsDialog extends ButtonDialog {

	/**
	 * The model passed in, cast to PersonalSettings, so any other kind of DialogModel fails with a
	 * ClassCastException in the constructor.
	 */
	PersonalSettings settings;
	/**
	 * Main application frame; it may be null, and the OK listener and the look-and-feel applier
	 * check for that before using it.
	 */
	JFrame frame;
	JCheckBox tableColorBox;
	JCheckBox autoscrollBox;
	JCheckBox flashBox;
	JCheckBox tooltipBox;
	JCheckBox progressBox;
	private static final Logger LOG = Logger
			.getLogger(OptionsDialog.class);

	public OptionsDialog(JFrame checkCenterFrame, String title, boolean modal,
			DialogModel model) {
		// The modal argument is not passed on; fixed flags go to ButtonDialog instead.
		super(checkCenterFrame, title, true, false, true);
		frame = checkCenterFrame;
		settings = (PersonalSettings) model;
		if (settings.icon != null) {
			setIconImage(new ImageIcon(settings.icon).getImage());
		}
	}

	public final DialogModel showDialog() {
		JLabel label;
		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setPreferredSize(new Dimension(517, 320));
		JPanel infoPanel;

		infoPanel = new JPanel(new BorderLayout());
		infoPanel.setBorder(new TitledBorder("Info"));
		JTextArea descriptionArea = new JTextArea(this.settings.description);
		descriptionArea.setEditable(false);
		descriptionArea.setBackground(new JLabel().getBackground());
		descriptionArea.setPreferredSize(new Dimension(mainPanel
				.getPreferredSize().width, 50));
		descriptionArea.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
		infoPanel.add(descriptionArea);
		mainPanel.add(infoPanel, BorderLayout.NORTH);

		JPanel optionsPanel;

		optionsPanel = new JPanel(new BandLayout());
		label = new JLabel("Skin");
		optionsPanel.add(label, BandLayout.ROW_START);
		// Installed look and feels come first in the combo box, then all Substance skins, so one
		// list mixes both kinds and every consumer must test each entry's type.
		UIManager.LookAndFeelInfo[] lafs = UIManager.getInstalledLookAndFeels();
		ArrayList<SkinInfo> skins = new ArrayList<SkinInfo>(
				SubstanceLookAndFeel.getAllSkins().values());
		ArrayList<Object> skinObjects = new ArrayList<Object>();
		for (int i = 0; i < lafs.length; i++) {
			skinObjects.add(lafs[i]);
		}
		for (int i = 0; i < skins.size(); i++) {
			skinObjects.add(skins.get(i));
		}
		JComboBox skinBox = new JComboBox(skinObjects.toArray());
		skinBox.setRenderer(new SkinCellRenderer(this));
		// These names stay empty unless a look and feel, or a current Substance skin, supplies a
		// name for the loop below to match.
		String lafName = "";
		String skinName = "";
		LookAndFeel laf = UIManager.getLookAndFeel();

		if (laf != null) {
			lafName = laf.getName();
		}

		if (laf instanceof SubstanceLookAndFeel) {

			SubstanceSkin skin = SubstanceLookAndFeel.getCurrentSkin();
			skinName = skin.getDisplayName();
		}
		// Every match calls setSelectedIndex, so when several entries match, the last one in list
		// order stays selected. With no match, the combo box keeps its initial first entry.
		for (int i = 0; i < skinObjects.size(); i++) {
			Object o = skinObjects.get(i);
			if (o instanceof SkinInfo) {
				if (skinName.equals((((SkinInfo) o).getDisplayName()))) {
					skinBox.setSelectedIndex(i);
				}
			} else if (o instanceof UIManager.LookAndFeelInfo) {
				if (lafName.equals((((UIManager.LookAndFeelInfo) o).getName()))) {
					skinBox.setSelectedIndex(i);
				}
			}
		}
		// Added after the initial selection, so selecting the current entry here does not trigger
		// a look-and-feel change.
		skinBox.addActionListener(new SkinComboListener(this));
		optionsPanel.add(skinBox);
		optionsPanel.add(new JLabel(""), BandLayout.ROW_START);

		JPanel tableColorPanel = new JPanel(new GridLayout(1, 2));
		tableColorPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		this.tableColorBox = new JCheckBox(
				"use alternated blue and white rows in checklist");
		// The initial state comes from Preferences, and TableColorListener writes each later
		// change straight back there.
		this.tableColorBox.setSelected(Preferences.getInstance()
				.isUseTableColor());
		// A checkbox fires change events on rollover and press as well as on toggle, so the
		// listener may write the same value several times.
		this.tableColorBox.addChangeListener(new TableColorListener(this));
		tableColorPanel.add(this.tableColorBox);
		optionsPanel.add(tableColorPanel);
		optionsPanel.add(new JLabel(""), BandLayout.ROW_START);

		JPanel autoscrollPanel = new JPanel(new GridLayout(1, 2));
		autoscrollPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		this.autoscrollBox = new JCheckBox("autoscroll to running check");
		this.autoscrollBox
				.setSelected(Preferences.getInstance().isAutoscroll());
		this.autoscrollBox.addChangeListener(new AutoscrollListener(this));
		autoscrollPanel.add(this.autoscrollBox);
		optionsPanel.add(autoscrollPanel);
		optionsPanel.add(new JLabel(""), BandLayout.ROW_START);

		JPanel flashPanel = new JPanel(new GridLayout(1, 2));
		flashPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		this.flashBox = new JCheckBox("flash application icon when a check fails");
		this.flashBox.setSelected(Preferences.getInstance().isFlashOnError());
		this.flashBox.addChangeListener(new FlashOnErrorListener(this));
		flashPanel.add(this.flashBox);
		optionsPanel.add(flashPanel);
		optionsPanel.add(new JLabel(""), BandLayout.ROW_START);

		JPanel tooltipPanel = new JPanel(new GridLayout(1, 2));
		tooltipPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		this.tooltipBox = new JCheckBox("show tooltips in checklist");
		this.tooltipBox.setSelected(Preferences.getInstance()
				.isShowTableTooltip());
		this.tooltipBox.addChangeListener(new TableTooltipListener(this));
		tooltipPanel.add(this.tooltipBox);
		optionsPanel.add(tooltipPanel);
		optionsPanel.add(new JLabel(""), BandLayout.ROW_START);

		JPanel progressPanel = new JPanel(new GridLayout(1, 2));
		progressPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		this.progressBox = new JCheckBox("show progress bar of timer");
		// Unlike the other boxes, this one starts from the PersonalSettings passed in, not from
		// Preferences.
		this.progressBox.setSelected(this.settings.showTimerProgressBar);
		this.progressBox.addChangeListener(new TimerProgressBarListener(this));
		progressPanel.add(this.progressBox);
		optionsPanel.add(progressPanel);

		mainPanel.add(optionsPanel, BorderLayout.CENTER);

		addPanel(mainPanel);
		this.addOkListener(new OptionsOkListener(this));
		this.addCancelListener(new OptionsCancelListener(this));
		packAndCenter();
		// The window close button does nothing, so the dialog is left only through OK or Cancel.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		getRootPane().setDefaultButton(okButton);
		setVisible(true);
		return settings;
	}
}
