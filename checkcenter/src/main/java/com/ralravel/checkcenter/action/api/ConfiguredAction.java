package com.ralravel.checkcenter.action.api;

import com.ralravel.checkcenter.check.api.Check;
import com.ralravel.checkcenter.check.api.Checker;
import com.ralravel.checkcenter.resources.ResourceLoader;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.File;
import java.net.MalformedURLException;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

import org.apache.commons.digester.RuleSetBase;
import org.apache.log4j.Logger;

import unnamed.ApplicationHelper;
import unnamed.CheckTableModel;
import unnamed.MainWindow;

/**
 * Swing action that runs a configured Action in a modal dialog and shows its long message. It can
 * then rerun an aligned check and refresh the window icon. Subclasses supply the digester rules
 * that build the action.
 */
public abstract class ConfiguredAction extends AbstractAction {
    private static final long serialVersionUID = 1L;
    private static Logger log = Logger.getLogger(ConfiguredAction.class);
    /**
     * The action that is to be executed
     */
    private Action action;
    /**
     * If defined after the execution of the action, the check has to be executed
     * 
     */
    private Check check;
    /**
     * If action is aligned to a check then this is the row in the table
     * the action is aligned
     */
    private int tableRow;
    
    /**
     * short name of the action
     */
    private String name;
    
    /**
     * Description of the action
     */
    private String description;
    
    /**
     * An icon assigned to the action
     */
    private String icon = null;
    
    /**
     * called on menu or button selection 
     * @param e
     */
    @Override
    public void actionPerformed(final ActionEvent e) {
        log.debug("callback to action.doAction() " + action.getClass().getName());
        int retcode;
        try {            
            // The dialog's return value is unboxed to int, so a null return throws a
            // NullPointerException, which is caught below as result 2.
            retcode=(Integer)ApplicationHelper.showModalDialog(action, Action.DO_ACTION, new Object[] {}, MainWindow.getInstance().getFrame(), this.getName(), this.getDescription(), false);
            action.setResult(retcode);
        } catch (Exception ex) {
            // we catch the exception and deliver an exception result
            ex.printStackTrace();
            // 2 is the failure code that the actions also return when they catch an exception.
            action.setResult(2);
        }
        
        // The result dialog is modal, so the recheck starts only after the user closes it.
        showActionResult();
        
        // A recheck runs only when a check is aligned and the user has selected it.
        if (check != null && check.isSelected() ) {
            doRecheck();
        }
        
        // if a row in the table is being edited then the row has to be
        // stored by the cell editor
        JTable table = MainWindow.getInstance().getTable();          
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();            
        }            
    }

    /**
     * Reruns the checker for tableRow with work id 0 and arguments {check id, null}, then writes
     * the result into column 1. If the recheck throws, 2 is written instead.
     */
    private void doRecheck() {
        JTable table = MainWindow.getInstance().getTable();
        try {                              
            Checker checker=((CheckTableModel)table.getModel()).getCheckData().getChecker(tableRow);
            JFrame frame = MainWindow.getInstance().getFrame();                                     
            log.debug("doing recheck " + check.getName());
            int retcode=((Integer)ApplicationHelper.showModalDialog(checker, Checker.DO_CHECK, new Object[] {check.getId(), null}, frame, "Please wait while doing check.", "ReChecking " + check.getName(), false)).intValue();
            log.debug("result of recheck " + check.getName() +" : " + retcode);
            table.getModel().setValueAt(new Integer(retcode), tableRow, 1);                                        
        } catch (Exception ex) {
            log.error("recheck failed",ex);
            // we catch the exception and deliver an exception result
            table.getModel().setValueAt(new Integer(2), tableRow, 1);
        } finally {
            // Runs in finally so the window icon reflects column 1 whether the recheck succeeded
            // or not.
            setApplicationIcon();
        }                                
    }

    /**
     * Checks the results and sets an according icon
     * 
     */
    private void setApplicationIcon() {
        log.debug("setApplicationIcon after recheck");
        JTable table = MainWindow.getInstance().getTable();
        CheckTableModel model = (CheckTableModel)table.getModel();
        Check check;
        int nrOfSelectedFailedChecks=0;        
        for (int i=0;i< model.getRowCount();i++) {            
            check=model.getCheckData().getCheck(i);            
            if (check.isSelected()) {                
                // 0 and -1 count as not failed; any other result on a selected row counts. Results
                // 0, -1 and 2 on selected rows give one failure, so the icon is red.
                if (check.getResult()!= 0 && check.getResult() != -1) {
                    nrOfSelectedFailedChecks++;
                }                
            }            
        }        
        if (nrOfSelectedFailedChecks>0) {            
            // The icon images are resolved relative to the ResourceLoader package.
            MainWindow.getInstance().getFrame().setIconImage(new ImageIcon(ResourceLoader.class.getResource("check_red.png")).getImage());
        } else {            
            MainWindow.getInstance().getFrame().setIconImage(new ImageIcon(ResourceLoader.class.getResource("check_green.png")).getImage());
        }
    }

    private void showActionResult() {
        JTextArea resultArea=new JTextArea();
        resultArea.setFont(new Font("Sans-Serif",Font.PLAIN,10));
        resultArea.setEditable(false);
        // A null long message leaves the text area empty.
        resultArea.setText(action.getLongMessage());
        JScrollPane scrollPane = new JScrollPane(resultArea);
        scrollPane.setPreferredSize(new Dimension(400,240));
        // Only result 0 shows an information dialog; every other code, including 1, shows an error
        // dialog.
        if (action.getResult()==Action.DO_ACTION) {
            JOptionPane.showMessageDialog(MainWindow.getInstance().getFrame(), scrollPane,this.getName(),JOptionPane.INFORMATION_MESSAGE);
        } else {
            JOptionPane.showMessageDialog(MainWindow.getInstance().getFrame(), scrollPane,this.getName(),JOptionPane.ERROR_MESSAGE);
        }
        
    }
              
    public Action getAction() {
        return action;
    }
          
    public void setAction(Action action) {
        this.action=action;        
    }
              
    
    public Check getCheck() {
        return check;
    }
              
    public void setCheck(Check check) {
        this.check=check;
    }

    public int getTableRow() {
        return tableRow;
    }

    
    public void setTableRow(int tableRow) {
        this.tableRow = tableRow;
    }        

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
        
    }
    
    
    /**
     * 
     * 
     * @return returns the description of the action
     */
    public String getDescription() {
        
        return description;
    }

    /**
     * sets the description of the action
     * @param description
     */
    public void setDescription(String description) {
        this.description = description;
        // Swing shows SHORT_DESCRIPTION as the tooltip of buttons and menu items built from this
        // action.
        this.putValue(ConfiguredAction.SHORT_DESCRIPTION, this.getDescription());
    }
        
    /**
     * Returns the icon for the action
     * @see #setIcon(String)
     * @return icon
     */
    public String getIcon() {
        return icon;
    }

    /**
     * An icon name can be assigned to an action
     * If found in the icons directory
     * the icon is associated to the action
     * @param icon
     */
    public void setIcon(String icon) {
        this.icon = icon;
        if (icon!=null) {
            // "icons" is resolved against the working directory. A null name or a missing file
            // leaves SMALL_ICON unchanged.
            File globalIconDirectory = new File("icons");
            File globalIconFile = new File(globalIconDirectory,this.getIcon());
            if (globalIconFile.exists()) {
                try {                    
                    this.putValue(ConfiguredAction.SMALL_ICON, new ImageIcon(globalIconFile.toURI().toURL()));
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }            
        }
    }

    /**
     * context is the digester pattern prefix under which the action's data elements are matched.
     */
    public abstract RuleSetBase getRuleSet( String context );
}
