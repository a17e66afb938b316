/*
 * Defines a check that carries a user name and supplies one Swing action. When fired, the action
 * shows an information dialog over the top-level window of the component that triggered it. Its
 * icon is attached only when the image resource is found.
 */
package com.ralravel.jcc.helloworld;

import com.ralravel.checkcenter.check.api.Check;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Demo JAVACC Check
 *
 * @version 1.00
 */

public class HelloWorldCheck extends Check {
   /**
    * Package-private and set only through the setter; it may stay null if never set.
    */
   String userName;

   public String getUserName() {
      return userName;
   }

   public void setUserName(String userName) {
      this.userName = userName;
   }


   /**
    * Return an arraylist containing an action object
    * @return ArrayList
    */
   public ArrayList<AbstractAction> getActionList() {

      // A new list is built on every call, so callers never share or alter a cached list.
      ArrayList<AbstractAction> actionList = new ArrayList<AbstractAction>();

      actionList.add(new HelloWorldAction());

      return actionList;

   }

   class HelloWorldAction extends AbstractAction {

      /**
       * Constructor
       */
      public HelloWorldAction() {
         // The lookup is relative to this class's package; a missing file yields null and the
         // action simply has no icon.
         URL url = getClass().getResource("red-disk.gif");

         if (url != null) {
            putValue(SMALL_ICON, new ImageIcon(url));
         }

         putValue(SHORT_DESCRIPTION, "HelloWorldAction");
      }

      /**
       * Run the action
       *
       * @param e
       */
      @Override
      public void actionPerformed(ActionEvent e) {
         // Assumes the event source is a Component; any other source throws ClassCastException.
         Component source = (Component) e.getSource();

         // Get the frame the source is a member of...
         Component parent = SwingUtilities.getRoot(source);

         // If the source has no root, parent is null and JOptionPane falls back to its default
         // frame.
         JOptionPane.showMessageDialog(parent,
               "HelloWorldAction",
               "",
               JOptionPane.INFORMATION_MESSAGE);

      }
   }

}
