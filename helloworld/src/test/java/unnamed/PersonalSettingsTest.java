/*
 * Drives the toolbar's personal settings dialog from start to end. It clicks the button whose
 * action is a PersonalSettingsAction, reads the dialog's notice text, picks a skin and sets the
 * five check boxes on the Swing event thread, then presses OK. After the dialog closes it checks
 * several results: the Substance look and feel with the chosen skin is installed, the frame is
 * undecorated with FRAME-style root pane decoration, the Preferences singleton holds each setting,
 * and the table and bottom bar show them. The window is started once for the class and stopped
 * after it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralravel.checkcenter.preferences.Preferences;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JRootPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.pushingpixels.substance.api.SubstanceLookAndFeel;
import org.pushingpixels.substance.api.skin.SkinInfo;

/**
 * The personal settings dialog of the toolbar: skin, table colour, tooltip, autoscroll, flash
 * and timer progress bar.
 */
public class PersonalSettingsTest {

    /**
     * Fully qualified skin class name, compared both with the combo box items and with the skin
     * that is active after OK.
     */
    private static final String SKIN = "org.pushingpixels.substance.api.skin.BusinessBlueSteelSkin";

    private static MainWindow window;

    @BeforeClass
    public static void startWindow() throws Exception {
        // One check, p1, whose user name "ok" makes ScriptedChecker pass, so the table has the row
        // 0 used by the renderer assertion.
        window = WindowTestSupport.start(new String[] {"Settings", WindowTestSupport.check("p1", "ok", false)});
    }

    @AfterClass
    public static void stopWindow() throws Exception {
        WindowTestSupport.stop();
    }

    @Test
    public void chosenSkinAndSettingsTakeEffect() throws Exception {
        JButton button = WindowTestSupport.find(window.toolBar, JButton.class, b -> b.getAction() instanceof PersonalSettingsAction);
        // Clicked through invokeLater so the test thread returns at once and can fetch the dialog
        // by title while the click runs on the event thread.
        SwingUtilities.invokeLater(button::doClick);
        OptionsDialog dialog = (OptionsDialog) WindowTestSupport.dialog("Personal Settings");
        assertEquals("Here you can adjust personal settings.\nThis Free Edition does not store personal settings.",
                WindowTestSupport.find(dialog, JTextArea.class, t -> true).getText());
        SwingUtilities.invokeAndWait(() -> {
            // The first combo box in the dialog is taken. Items that are not SkinInfo are skipped,
            // and if none has the SKIN class name the selection stays as it was and the skin
            // assertion below fails.
            JComboBox skins = WindowTestSupport.find(dialog, JComboBox.class, c -> true);
            for (int i = 0; i < skins.getItemCount(); i++)
                if (skins.getItemAt(i) instanceof SkinInfo && ((SkinInfo) skins.getItemAt(i)).getClassName().equals(SKIN))
                    skins.setSelectedIndex(i);
            dialog.tableColorBox.setSelected(true);
            dialog.tooltipBox.setSelected(true);
            dialog.autoscrollBox.setSelected(true);
            // Flash is the only box cleared, so the assertFalse below shows that the dialog writes
            // false values as well as true ones.
            dialog.flashBox.setSelected(false);
            dialog.progressBox.setSelected(true);
        });
        WindowTestSupport.click(dialog, "OK");
        // Both conditions are polled because the assertions that follow read the frame's
        // decoration after the skin has been applied.
        WindowTestSupport.waitFor("dialog closed", () -> !dialog.isShowing() && window.getFrame().isShowing());

        assertTrue(UIManager.getLookAndFeel() instanceof SubstanceLookAndFeel);
        assertEquals(SKIN, SubstanceLookAndFeel.getCurrentSkin().getClass().getName());
        assertTrue(window.getFrame().isUndecorated());
        // With a Substance skin the native frame border is off and the root pane draws a
        // FRAME-style title bar instead.
        assertEquals(JRootPane.FRAME, window.getFrame().getRootPane().getWindowDecorationStyle());
        Preferences p = Preferences.getInstance();
        assertTrue(p.isUseTableColor() && p.isShowTableTooltip() && p.isAutoscroll());
        assertFalse(p.isFlashOnError());
        assertTrue(p.isShowTimerProgressBar() && window.getBottomBar().progressBar.isVisible());
        JTable table = window.getTable();
        // Renders the cell at row 0, column 2 on the event thread; with useTableColor set, its
        // background must equal the preference's table colour.
        SwingUtilities.invokeAndWait(() -> assertEquals(p.getTableBackgroundColor(),
                table.prepareRenderer(table.getCellRenderer(0, 2), 0, 2).getBackground()));
    }
}
