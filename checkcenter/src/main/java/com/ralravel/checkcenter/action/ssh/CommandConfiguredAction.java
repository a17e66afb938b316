/*
 * Supplies the configuration rules for this menu or button action by returning a new
 * CommandRuleSet for the given context.
 */
package com.ralravel.checkcenter.action.ssh;

import com.ralravel.checkcenter.action.api.ConfiguredAction;

import org.apache.commons.digester.RuleSetBase;

public class CommandConfiguredAction extends ConfiguredAction {
    @Override
    public RuleSetBase getRuleSet(final String context) {
        return new CommandRuleSet(context);
    }
}
