/* Stand-in for the host client's DeleteAction: the standard delete of the selected objects. */
package com.teamcenter.rac.common.actions;

import java.awt.Frame;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.aif.common.actions.AbstractAIFAction;
import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.Registry;

public class DeleteAction extends AbstractAIFAction {
	public DeleteAction(AbstractAIFApplication application, Frame parent, String actionName) {
		super(application, parent, actionName);
	}

	public DeleteAction(AbstractAIFUIApplication application, String actionName) {
		super(application, actionName);
	}

	public DeleteAction(AbstractAIFUIApplication application, Registry registry, String actionName) {
		super(application, actionName);
		this.registry = registry;
	}

	public DeleteAction(Registry registry, String actionName) {
		super(registry, actionName);
	}

	public TCSession getSession() {
		return application == null ? null : (TCSession) application.getSession();
	}

	/** Deletes each selected object from the model and from the relations that hold it; an item goes
	 * with its revisions, a dataset with its named references. Each failure is shown under the title
	 * of the registry's "<actionName>.TITLE", and the other objects are deleted all the same. */
	@Override
	public void run() {
		for (AIFComponentContext ctx : getTargetContexts()) {
			try {
				delete((TCComponent) ctx.getComponent());
			} catch (TCException e) {
				MessageBox.post(parent, e, registry.getString(actionName + ".TITLE", actionName));
			}
		}
	}

	/** The object goes first, so one that is refused keeps its parts. */
	private void delete(TCComponent comp) throws TCException {
		comp.getSession().delete(comp);
		if (comp instanceof TCComponentItem) {
			for (TCComponent rev : ((TCComponentItem) comp).getRevisions()) {
				delete(rev);
			}
		} else if (comp instanceof TCComponentDataset) {
			for (TCComponent ref : ((TCComponentDataset) comp).getNamedReferences()) {
				comp.getSession().delete(ref);
			}
		}
	}
}
