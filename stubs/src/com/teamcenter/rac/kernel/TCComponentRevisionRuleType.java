/* Stand-in for the host client's TCComponentRevisionRuleType: the type of revision rules: the default rule. */
package com.teamcenter.rac.kernel;

public class TCComponentRevisionRuleType extends TCComponentType {
	/** The rule named by the preference TC_config_rule_name, else the first rule. */
	public TCComponentRevisionRule getDefaultRule() throws TCException {
		String name = session.getPreferenceService().getStringValue("TC_config_rule_name");
		TCComponentRevisionRule[] rules = TCComponentRevisionRule.listAllRules(session);
		for (TCComponentRevisionRule rule : rules) {
			if (rule.stored("object_name").equals(name)) {
				return rule;
			}
		}
		return rules.length > 0 ? rules[0] : null;
	}
}
