/* Stand-in for the host client's IEditableSwingComp: a Swing panel that shows an object's properties for editing and can save them. */
package com.teamcenter.rac.common;

import javax.swing.JPanel;

import com.teamcenter.rac.kernel.TCComponent;

public interface IEditableSwingComp {
	/** Puts the component into the panel. */
	void addToPanel(JPanel panel);

	/** Replaces the component in the panel by a fresh one for the object and returns the new one. */
	IEditableSwingComp refreshPanel(JPanel panel, TCComponent component) throws Exception;

	/** True when values were changed and not saved yet. */
	boolean isRenderingModified();

	/** Writes the changed values to the object. */
	void saveRendering();

	/** Lets the user edit the values (true) or only look at them (false). */
	void setEditability(boolean editable);

	/** Before closing: saves or drops unsaved changes as the user chooses; false when closing is to be cancelled. */
	boolean checkForSave(Object object);
}
