/*
 * Runs a form-editing round trip against the stub host: it starts a session, opens form tsf1 in an
 * OpenFormDialog, checks the values shown first, then edits two text fields, picks entries in two
 * LOV fields and clicks OK. It then checks the saved data and opens the form again to see the
 * saved values. Helpers open the dialog, read a field's shown text and choose a drop-down entry by
 * its text.
 */
package com.quavero.rac.stylesheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Test;

import com.quavero.rac.StubHost;
import com.teamcenter.rac.commands.open.OpenFormDialog;
import com.teamcenter.rac.common.lov.HierarchicalLOVComponent;
import com.teamcenter.rac.common.lov.LOVUIComponent;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCSession;

/** The sample rendering TestForm, as the host shows a form of the type mapped to it (OpenFormDialog). */
public class TestFormTest {

	@Test
	public void showsEditsAndSavesItsFieldsWithTheChosenLovValues() throws Exception {
		TCSession session = StubHost.start();
		OpenFormDialog dialog = open(session);
		assertEquals("S235", text(dialog, "object_desc"));
		assertEquals("Berlin", text(dialog, "user_data_3"));

		// The edits and the OK click go through StubHost.on, the same way text reads the fields.
		StubHost.on(() -> {
			StubHost.field(dialog, "user_data_1", JTextComponent.class).setText("Other text");
			StubHost.field(dialog, "user_data_2", JTextComponent.class).setText("TF-200");
			// The user_data_3 field holds its combo inside it, so combo digs it out, while the
			// object_desc field is passed straight to pick as the combo itself.
			pick(combo(StubHost.field(dialog, "user_data_3", LOVUIComponent.class)), "Leeds");
			pick(StubHost.field(dialog, "object_desc", HierarchicalLOVComponent.class), "AlMg3");
			((AbstractButton) StubHost.find(dialog.getContentPane(),
					c -> c instanceof AbstractButton && "OK".equals(((AbstractButton) c).getText()))).doClick();
			return null;
		});

		String data = StubHost.savedData();
		// The four props must appear together in this order, and the two LOV fields carry their
		// lov attribute; the data string is also the failure message.
		assertTrue(data, data.contains("<prop name=\"user_data_1\">Other text</prop>\n<prop name=\"user_data_2\">TF-200</prop>\n"
				+ "<prop lov=\"TCPB_Plants\" name=\"user_data_3\">Leeds</prop>\n<prop lov=\"TCPB_Materials\" name=\"object_desc\">AlMg3</prop>"));
		// A fresh dialog reads the saved form, so these values cannot come from the first dialog's
		// widgets.
		OpenFormDialog again = open(session);
		assertEquals("Other text", text(again, "user_data_1"));
		assertEquals("Leeds", text(again, "user_data_3"));
		assertEquals("AlMg3", text(again, "object_desc"));
	}

	/** Opens the test form tsf1 as a double-click on the desktop does. */
	private static OpenFormDialog open(TCSession session) throws Exception {
		OpenFormDialog dialog = new OpenFormDialog((TCComponentForm) session.getComponent("tsf1"));
		// The dialog is a Runnable; invokeAndWait runs it on the Swing thread and returns only
		// after it has run.
		SwingUtilities.invokeAndWait(dialog);
		return dialog;
	}

	/** Chooses the entry from the drop-down list, as a click on it does. */
	private static void pick(JComboBox<?> combo, String value) {
		for (int i = 0; i < combo.getItemCount(); i++) {
			// Items match by their String.valueOf text, the first match wins, and a value not in
			// the list fails the test through the AssertionError below.
			if (value.equals(String.valueOf(combo.getItemAt(i)))) {
				combo.setSelectedIndex(i);
				return;
			}
		}
		throw new AssertionError("no " + value);
	}

	private static JComboBox<?> combo(Container c) {
		return (JComboBox<?>) StubHost.find(c, x -> x instanceof JComboBox);
	}

	/** The text shown in the field right of the label (an LOV field's text field). */
	private static String text(Container root, String label) throws Exception {
		return StubHost.on(() -> {
			Component f = StubHost.field(root, label, Component.class);
			// The field is either a combo, a container holding one (an LOV field) or a plain text
			// component; for a combo its editor's text is read.
			JComboBox<?> combo = f instanceof JComboBox ? (JComboBox<?>) f : f instanceof Container ? combo((Container) f) : null;
			return ((JTextComponent) (combo != null ? combo.getEditor().getEditorComponent() : f)).getText();
		});
	}
}
