/* Stand-in for the host client's AbstractAIFAction: a menu action of an application, with its frame and its package's registry. */
package com.teamcenter.rac.aif.common.actions;

import java.awt.Frame;

import com.teamcenter.rac.aif.AIFDesktop;
import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.util.Registry;

public abstract class AbstractAIFAction implements Runnable {
	protected AbstractAIFApplication application;
	/** The application's desktop, unless another frame was given. */
	protected Frame parent;
	/** The registry of the action's own package, unless another was given. */
	protected Registry registry;
	protected String actionName;

	public AbstractAIFAction(AbstractAIFUIApplication application, String actionName) {
		this(application, application == null ? null : application.getDesktop(), actionName);
	}

	public AbstractAIFAction(AbstractAIFApplication application, Frame parent, String actionName) {
		this.application = application;
		this.parent = parent;
		this.actionName = actionName;
		registry = Registry.getRegistry(this);
	}

	/** For the current application of the active desktop. */
	public AbstractAIFAction(Registry registry, String actionName) {
		AIFDesktop desktop = AIFDesktop.getActiveDesktop();
		application = desktop == null ? null : desktop.getCurrentApplication();
		parent = desktop;
		this.registry = registry;
		this.actionName = actionName;
	}

	/**
	 * The command key of the action: the registry's value of "<actionName>.COMMAND", or the action
	 * name itself when the registry has no such key. Commands are then made by
	 * registry.newInstanceFor(commandKey, ...), so the registry names the command class under the key.
	 */
	public String getCommandKey() {
		return registry.getString(actionName + ".COMMAND", actionName);
	}

	public InterfaceAIFComponent[] getTargetComponents() {
		return application == null ? null : application.getTargetComponents();
	}

	public AIFComponentContext[] getTargetContexts() {
		return application == null ? new AIFComponentContext[0] : application.getTargetContexts();
	}

	public abstract void run();
}
