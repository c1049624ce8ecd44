/* Stand-in for the host client's cut command: takes each object out of its parent's relation (the context's relation)
 * and keeps the objects on the clipboard; the objects stay in the model. */
package com.teamcenter.rac.commands.cut;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.teamcenter.rac.aif.AbstractAIFCommand;
import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.kernel.TCComponent;

public class CutCommand extends AbstractAIFCommand {
	/** The objects of the last cut. */
	private static volatile List<InterfaceAIFComponent> clipboard = Collections.emptyList();

	private final AIFComponentContext[] contexts;

	/** The two flags (the plug-in passes false for both) are not used here. */
	public CutCommand(AIFComponentContext[] contexts, Frame parent, Boolean flag1, Boolean flag2) {
		this.contexts = contexts;
	}

	public static List<InterfaceAIFComponent> getClipboard() {
		return clipboard;
	}

	@Override
	protected void executeCommand() throws Exception {
		List<InterfaceAIFComponent> cut = new ArrayList<InterfaceAIFComponent>();
		for (AIFComponentContext ctx : contexts) {
			TCComponent component = (TCComponent) ctx.getComponent();
			((TCComponent) ctx.getParentComponent()).remove(String.valueOf(ctx.getContext()), component);
			cut.add(component);
		}
		clipboard = Collections.unmodifiableList(cut);
	}
}
