package com.ralravel.jcc.helloworld;

import com.ralravel.checkcenter.check.api.Checker;
import com.ralravel.checkcenter.configuration.Configuration;
import com.ralravel.jcc.helloworld.resources.ImageLoader;

import java.net.URL;

import org.apache.commons.digester.RuleSetBase;

/**
 * HelloWorld Checker
 *
 * @version 1.00
 */

public class HelloWorldChecker extends Checker {

   /**
    * Not final, unlike the other fields, so getPublisher returns whatever was last assigned.
    */
   public static String publisher = "SamplePublisher";
   public static final String name = "HelloWorld";
   public static final String version = "1.00";
   public static final String versionDate = "2012/01/01";

   /**
    * Execute the Check
    * @param checkId
    * @param runContext
    * @return 0
    */
   public int doCheck(String checkId, Configuration runContext) {
      // Assumes the check under checkId is a HelloWorldCheck; a null result fails on the next
      // line.
      HelloWorldCheck check = (HelloWorldCheck) checkList.getCheck(checkId);

      check.appendLongMessage("\nstarting " + check.getName());
      // A userName never set reads as "Hello null".
      check.setShortMessage("\nHello " + check.getUserName());
      check.appendLongMessage("\nHello " + check.getUserName());
      check.appendLongMessage("\nending " + check.getName());

      // Always 0, whatever the messages say.
      return 0;
   }

  /**
    * Returns a rule set to be used for the Digester object.
    * This rule set is then used to parse the XML files.
    *
    * @param rootContext xml root node
    * @return HelloWorldRuleSet - rule set to be used for the Digester object
    */
   public RuleSetBase getRuleSet(String rootContext) {

      return new HelloWorldRuleSet(rootContext);

   }

   /**
    * get about html file for the checker
    * @return URL
    */
   public URL getInfo(){
      // Resolved against ImageLoader's package, so about.html must sit in the resources folder.
      // Returns null if it is absent.
      return ImageLoader.class.getResource("about.html");
   }

   /**
    * Return the name of the checker
    * @return String
    */
   public String getName()  {
      return name;
   }

   /**
    * Return the publisher of the checker
    * @return String
    */
   public String getPublisher() {
      return publisher;
   }

   /**
    * Return the version of the checker
    * @return String - version
    */
   public String getVersion()  {
      return version;
   }
   /**
    * Return the version date of the checker
    * @return String - versionDate
    */
   public String getVersionDate() {
      return versionDate;
   }
}
