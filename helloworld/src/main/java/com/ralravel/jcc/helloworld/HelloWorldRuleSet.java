/*
 * Registers a Digester rule that copies the userName element of a helloWorldCheck data block onto
 * a bean property.
 */
package com.ralravel.jcc.helloworld;

import com.ralravel.checkcenter.check.api.CheckRuleSet;

import org.apache.commons.digester.Digester;

public class HelloWorldRuleSet extends CheckRuleSet{
    /**
     * Constructor
     * @param context
     */
    public HelloWorldRuleSet(String context) {
        super(context) ;
    }

    /**
     * Add digester rule instances
     * @param digester
     */
    public void addRuleInstances(Digester digester) {
       // With context "checks", the rule path becomes "checks/data/helloWorldCheck/userName".
       String checkContext = super.context + "/data/helloWorldCheck/";

       digester.addBeanPropertySetter(checkContext + "userName");
    }


}
