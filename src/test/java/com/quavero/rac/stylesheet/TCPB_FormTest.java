/*
 * Drives the host's form renderings through their Swing components as a user would, against a stub
 * session that is started fresh before each test. It checks the values the forms write back to the
 * session's components. Forms are opened through OpenFormDialog and an item through
 * RenderingLoader. Fields are found by their label and changed by typing, list and date popups,
 * check box clicks or the multi-column supplier list, then saved with OK or the rendering's save.
 * assertProps reads the saved properties by uid, and status reads the form's error text. The popup
 * helpers first open their popup with click, then look for it across all showing windows with
 * shown.
 */
package com.quavero.rac.stylesheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Before;
import org.junit.Test;

import com.quavero.rac.StubHost;
import com.teamcenter.rac.commands.open.OpenFormDialog;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.stylesheet.AbstractRendering;
import com.teamcenter.rac.stylesheet.PropertyCheckbox;
import com.teamcenter.rac.stylesheet.PropertyDateButton;
import com.teamcenter.rac.stylesheet.PropertyLOVButton;
import com.teamcenter.rac.stylesheet.RenderingLoader;
import com.teamcenter.rac.util.StubDialogs;

/**
 * The form renderings as the host shows them: a form opened as a double-click on the desktop opens it (OpenFormDialog), an
 * item through the rendering configured for its type (RenderingLoader); fields are worked as a user works them.
 */
public class TCPB_FormTest {

	private TCSession session;

	@Before
	public void start() throws Exception {
		session = StubHost.start();
		// Clears the messages collected by earlier tests, so no test sees a message that another
		// test produced.
		StubDialogs.messages.clear();
	}

	@Test
	public void itemMasterFormShowsEditsAndSavesEveryFieldType() throws Exception {
		OpenFormDialog dialog = open("f1");
		assertEquals("000100", text(dialog, "Item ID"));
		// The Item ID is shown but is read-only.
		assertFalse(StubHost.on(() -> StubHost.field(dialog, "Item ID", JTextComponent.class).isEditable()));
		assertEquals("red", text(dialog, "Colour"));
		assertEquals("30.06.2024", text(dialog, "Due date"));
		assertTrue(StubHost.on(() -> StubHost.field(dialog, "Approved", PropertyCheckbox.class).isSelected()));
		assertEquals("ACME", text(dialog, "Supplier"));

		type(dialog, "Name", "000100 Bracket");
		type(dialog, "Quantity", "12");
		// The line break typed here is stored as <br> in object_desc, and it is shown as a line
		// break again when the form is reopened.
		type(dialog, "Description", "Steel\nbracket");
		chooseFromList(dialog, "Colour", "green");
		pickDate(dialog, "Due date", "15.07.2024");
		// Approved starts out selected, so this click clears it; the item master then stores
		// tcpb_approved as an empty string.
		click(StubHost.field(dialog, "Approved", PropertyCheckbox.class));
		// Row 3 counts the filter row as row 0, so this is the third supplier value. Taking it
		// also fills Supplier city, which is checked next.
		chooseSupplierRow(dialog, "Supplier", 3);
		assertEquals("Leeds", text(dialog, "Supplier city"));
		pressOk(dialog);

		// The stored check box text differs per form: empty here, "true" for the revision master
		// and "Y" for the dataset and add-on forms.
		assertProps("f1", "object_name", "000100 Bracket", "tcpb_quantity", "12", "object_desc", "Steel<br>bracket", "user_data_1",
				"green", "tcpb_approved", "", "tcpb_supplier", "Cogs Ltd", "user_data_3", "Leeds");
		// The date is shown as dd.MM.yyyy, but it is saved as an ISO date-time at midnight.
		assertTrue(StubHost.savedData().contains("<prop name=\"tcpb_due_date\" type=\"date\">2024-07-15T00:00:00</prop>"));

		OpenFormDialog again = open("f1");
		assertEquals("000100 Bracket", text(again, "Name"));
		assertEquals("Steel\nbracket", text(again, "Description"));
		assertEquals("green", text(again, "Colour"));
		assertEquals("15.07.2024", text(again, "Due date"));
		assertFalse(StubHost.on(() -> StubHost.field(again, "Approved", PropertyCheckbox.class).isSelected()));
		assertEquals("Cogs Ltd", text(again, "Supplier"));
		// A status of a single space means that no field check fails.
		assertEquals(" ", status(again));
	}

	@Test
	public void revisionMasterFormSavesItsOwnAndItsAddOnFormsFields() throws Exception {
		OpenFormDialog dialog = open("f2");
		// The revision master has two tabs, and the fields on the second tab belong to the add-on
		// form f4, which is saved alongside f2.
		assertEquals(Arrays.asList("Revision", "Supplier data"), StubHost.on(() -> {
			JTabbedPane tabs = (JTabbedPane) StubHost.find(dialog, c -> c instanceof JTabbedPane);
			return Arrays.asList(tabs.getTitleAt(0), tabs.getTitleAt(1));
		}));
		assertEquals("000100", text(dialog, "Item ID"));
		assertEquals("A", text(dialog, "Revision"));

		chooseFromList(dialog, "Colour", "blue");
		type(dialog, "Drawing no.", "XY-999");
		click(StubHost.field(dialog, "Approved", PropertyCheckbox.class));
		type(dialog, "Supplier name", "ACME");
		pressOk(dialog);

		assertProps("f2", "user_data_1", "blue", "user_data_2", "XY-999", "tcpb_approved", "true");
		assertProps("f4", "user_data_1", "ACME");
	}

	@Test
	public void datasetFormShowsTheDatasetAndItsItemAndSavesTheForm() throws Exception {
		OpenFormDialog dialog = open("f3");
		assertEquals("000100-Notes", text(dialog, "Dataset"));
		assertEquals("000100", text(dialog, "Item ID"));
		assertEquals("blue", text(dialog, "Colour"));

		type(dialog, "Sheet no.", "EF-300");
		click(StubHost.field(dialog, "Approved", PropertyCheckbox.class));
		chooseSupplierRow(dialog, "Supplier", 2);
		pressOk(dialog);

		assertProps("f3", "user_data_2", "EF-300", "tcpb_approved", "Y", "tcpb_supplier", "Bolt Co", "user_data_3", "Hamburg");
	}

	@Test
	public void datasetFormOpensWhenOlderVersionsOfTheDatasetWerePurged() throws Exception {
		// saved three times with a version limit of one: only the latest version is kept
		session.getComponent("a1").setProperty("highest_rev", "3");
		OpenFormDialog dialog = open("f3");
		assertEquals("000100-Notes", text(dialog, "Dataset"));
		assertEquals("000100", text(dialog, "Item ID"));
	}

	@Test
	public void datasetFormOfADatasetThatMayNotBeModifiedIsReadOnly() throws Exception {
		// On this form the text field is not editable and the LOV button is disabled.
		OpenFormDialog dialog = open("nrf2");
		assertEquals("EF-300", text(dialog, "Sheet no."));
		assertFalse(StubHost.on(() -> StubHost.field(dialog, "Sheet no.", JTextComponent.class).isEditable()));
		assertFalse(StubHost.on(() -> StubHost.field(dialog, "Colour", PropertyLOVButton.class).isEnabled()));
	}

	@Test
	public void addOnFormAloneSavesItsFields() throws Exception {
		OpenFormDialog dialog = open("f4");
		assertEquals("Bolt Co", text(dialog, "Supplier name"));

		type(dialog, "Supplier name", "Cogs Ltd");
		click(StubHost.field(dialog, "Approved", PropertyCheckbox.class));
		pressOk(dialog);

		assertProps("f4", "user_data_1", "Cogs Ltd", "tcpb_approved", "Y");
	}

	@Test
	public void itemRenderingSavesItemAndRevision() throws Exception {
		// A single item rendering edits fields of both the item and its revision, and save writes
		// each field to its own component: i1 or i1r1.
		AbstractRendering rendering = StubHost.on(() -> RenderingLoader.load(session.getComponent("i1"), Boolean.TRUE, null));
		assertEquals("A", text(rendering, "Revision"));
		assertEquals("red", text(rendering, "Item colour"));

		type(rendering, "Name", "Bracket, steel");
		type(rendering, "Revision name", "Bracket A");
		StubHost.on(() -> {
			rendering.save();
			return null;
		});

		assertProps("i1", "object_name", "Bracket, steel");
		assertProps("i1r1", "object_name", "Bracket A");
	}

	@Test
	public void fieldChecksShowInTheStatusLineAndBlockTheSave() throws Exception {
		OpenFormDialog dialog = open("f1");
		type(dialog, "Drawing no.", "ab-1");
		// Each failing check is shown in the status as three spaces, the field's label and the
		// check's message.
		assertEquals("   Drawing no.: String not match:[A-Z]{2}-[0-9]{3}", status(dialog));
		type(dialog, "Drawing no.", "AB-123");
		assertEquals(" ", status(dialog));

		type(dialog, "Quantity", "1x");
		assertEquals("   Quantity: Wrong Integer-Format", status(dialog));
		// OK with a failing field shows this message and saves nothing at all: the valid drawing
		// number typed before also stays at its stored AB-100.
		pressOk(dialog);
		assertEquals("The form of 000100 cannot be saved.", StubDialogs.lastMessage);
		assertProps("f1", "user_data_2", "AB-100", "tcpb_quantity", "10");
		type(dialog, "Quantity", "12");

		// 30 characters and two line breaks that are saved as <br>: 36 of at most 40
		type(dialog, "Description", "Bracket for the\ntop plate\nM4");
		assertEquals(" ", status(dialog));
		// Seven more characters take the length past the limit of 40 that the check reports.
		type(dialog, "Description", "Bracket for the\ntop plate\nM4, steel");
		assertTrue(status(dialog), status(dialog).startsWith("   Description: String excceeds maximum number of characters (max=40)"));
		// The same words without line breaks come to 35 characters, so the text fits again.
		type(dialog, "Description", "Bracket for the top plate, M4 steel");
		assertEquals(" ", status(dialog));

		pressOk(dialog);
		assertProps("f1", "user_data_2", "AB-123", "tcpb_quantity", "12", "object_desc", "Bracket for the top plate, M4 steel");
	}

	@Test
	public void emptyMandatoryFieldStopsTheSaveOnlyWhenConfiguredSo() throws Exception {
		// item master: SaveOnMissingMandatory=false
		OpenFormDialog im = open("f1");
		type(im, "Name", "");
		type(im, "Drawing no.", "AB-123");
		// The empty name is reported at once, while the field is being typed into.
		assertEquals("   Missing Mandatory Field: Name", status(im));
		pressOk(im);
		// Neither the missing name nor the valid drawing number is saved while the mandatory field
		// is empty.
		assertProps("f1", "object_name", "000100", "user_data_2", "AB-100");
		type(im, "Name", "000100 Bracket");
		pressOk(im);
		assertProps("f1", "object_name", "000100 Bracket", "user_data_2", "AB-123");

		// revision master: the colour is mandatory and empty; saved after the message
		OpenFormDialog irm = open("f2");
		// The empty mandatory colour is reported as soon as the form opens, before any typing.
		assertEquals("   Missing Mandatory Field: Colour", status(irm));
		type(irm, "Drawing no.", "XY-999");
		pressOk(irm);
		// This form names the missing field in a message but still saves, leaving the colour
		// empty.
		assertEquals("Missing Mandatory Field:\n    Colour", StubDialogs.lastMessage);
		assertProps("f2", "user_data_2", "XY-999", "user_data_1", "");
	}

	@Test
	public void supplierListShowsTheRowsThatMatchEveryColumnsFilter() throws Exception {
		OpenFormDialog dialog = open("f1");
		click(StubHost.field(dialog, "Supplier", TCPB_PropertyButtonMultiColumn.class));
		// A row is listed only if it matches the filter of both columns: ACME is not in Leeds, but
		// it is in Berlin.
		assertEquals(Arrays.asList(), filter("ACME", "Leeds"));
		assertEquals(Arrays.asList("ACME"), filter("ACME", "Berlin"));
		// An asterisk matches any text, so "C*" lists every name that starts with C.
		assertEquals(Arrays.asList("Cogs Ltd"), filter("C*", "*"));
		assertEquals(Arrays.asList(), filter("Cogs Ltd (UK", "*"));
	}

	@Test
	public void supplierListWithoutItsListOfValuesClosesOnOk() throws Exception {
		// Renames the list of values so the supplier button cannot find it. OK must still close
		// the popup and keep the field's value.
		session.getComponent("lov2").setProperty("lov_name", "TCPB_Suppliers_old");
		OpenFormDialog dialog = open("f1");
		click(StubHost.field(dialog, "Supplier", TCPB_PropertyButtonMultiColumn.class));
		StubHost.on(() -> {
			((AbstractButton) shown(c -> c instanceof AbstractButton && "ok".equals(((AbstractButton) c).getActionCommand())))
					.doClick();
			return null;
		});
		// After OK, no showing window may still hold a button with the "ok" action command.
		assertFalse(StubHost.on(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w.isShowing()
				&& StubHost.find(w, c -> c instanceof AbstractButton && "ok".equals(((AbstractButton) c).getActionCommand())) != null)));
		assertEquals("ACME", text(dialog, "Supplier"));
	}

	/** Types the filters of the shown multi-column list's two columns; the first column of the rows then listed. */
	private static List<String> filter(String first, String second) throws Exception {
		return StubHost.on(() -> {
			// Row 0 of the table holds the filters, so the values are read from row 1 onwards,
			// trimmed.
			JTable table = (JTable) shown(c -> c instanceof JTable);
			table.setValueAt(first, 0, 0);
			table.setValueAt(second, 0, 1);
			List<String> rows = new ArrayList<String>();
			for (int r = 1; r < table.getRowCount(); r++) {
				rows.add(String.valueOf(table.getValueAt(r, 0)).trim());
			}
			return rows;
		});
	}

	/** Opens the form as a double-click on the desktop does. */
	private OpenFormDialog open(String uid) throws Exception {
		OpenFormDialog dialog = new OpenFormDialog((TCComponentForm) session.getComponent(uid));
		// OpenFormDialog is passed as a Runnable to invokeAndWait, so the form is built on the
		// event thread and shown before open returns.
		SwingUtilities.invokeAndWait(dialog);
		return dialog;
	}

	private void assertProps(String uid, String... namesAndValues) throws Exception {
		for (int i = 0; i < namesAndValues.length; i += 2) {
			assertEquals(uid + "." + namesAndValues[i], namesAndValues[i + 1],
					session.getComponent(uid).getProperty(namesAndValues[i]));
		}
	}

	private static String text(Container root, String label) throws Exception {
		return StubHost.on(() -> {
			Component f = StubHost.field(root, label, Component.class);
			// A field that is not a text component is a button, such as an LOV, date or
			// multi-column button, whose text shows the value.
			return f instanceof JTextComponent ? ((JTextComponent) f).getText() : ((AbstractButton) f).getText();
		});
	}

	private static String status(Container root) throws Exception {
		// Reads the error text of the first TCPB_Form that the search finds under the root.
		return StubHost.on(() -> ((TCPB_Form) StubHost.find(root, c -> c instanceof TCPB_Form)).getErrorText());
	}

	/** Replaces the field's text as typing does: the field hears the key go up. */
	private static void type(Container root, String label, String text) throws Exception {
		StubHost.on(() -> {
			JTextComponent f = StubHost.field(root, label, JTextComponent.class);
			f.setText(text);
			// The key listeners are called directly rather than through the event queue, so
			// whatever they check or update is done before type returns.
			KeyEvent up = new KeyEvent(f, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_END,
					KeyEvent.CHAR_UNDEFINED);
			for (KeyListener l : f.getKeyListeners()) {
				l.keyReleased(up);
			}
			return null;
		});
	}

	private static void click(AbstractButton button) throws Exception {
		StubHost.on(() -> {
			button.doClick();
			return null;
		});
	}

	/** Opens the list of the LOV button and clicks the value. */
	private static void chooseFromList(Container root, String label, String value) throws Exception {
		click(StubHost.field(root, label, PropertyLOVButton.class));
		StubHost.on(() -> {
			@SuppressWarnings("unchecked")
			JList<String> list = (JList<String>) shown(c -> c instanceof JList);
			// Selecting a value alone does not set the field; a single left click is then
			// dispatched to the list to take it.
			list.setSelectedValue(value, true);
			list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false,
					MouseEvent.BUTTON1));
			return null;
		});
	}

	/** Opens the date button's popup, sets the date (dd.MM.yyyy) and presses its OK. */
	private static void pickDate(Container root, String label, String date) throws Exception {
		click(StubHost.field(root, label, PropertyDateButton.class));
		StubHost.on(() -> {
			JSpinner spinner = (JSpinner) shown(c -> c instanceof JSpinner);
			// The date is parsed in the default time zone and set on the spinner that shows in the
			// popup.
			spinner.setValue(new SimpleDateFormat("dd.MM.yyyy").parse(date));
			((AbstractButton) StubHost.find(spinner.getParent(),
					c -> c instanceof AbstractButton && "OK".equals(((AbstractButton) c).getText()))).doClick();
			return null;
		});
	}

	/** Opens the multi-column LOV and takes the row (1 is the first value, below the filter row) with its Ok. */
	private static void chooseSupplierRow(Container root, String label, int row) throws Exception {
		click(StubHost.field(root, label, TCPB_PropertyButtonMultiColumn.class));
		StubHost.on(() -> {
			JTable table = (JTable) shown(c -> c instanceof JTable);
			// The row index includes the filter row at index 0.
			table.setRowSelectionInterval(row, row);
			((AbstractButton) shown(c -> c instanceof AbstractButton && "ok".equals(((AbstractButton) c).getActionCommand())))
					.doClick();
			return null;
		});
	}

	private static void pressOk(OpenFormDialog dialog) throws Exception {
		StubHost.on(() -> {
			((AbstractButton) StubHost.find(dialog.getContentPane(),
					c -> c instanceof AbstractButton && "OK".equals(((AbstractButton) c).getText()))).doClick();
			return null;
		});
	}

	/** The first showing component in any window that passes the test. */
	private static Component shown(Predicate<Component> test) {
		for (Window w : Window.getWindows()) {
			// Windows are searched in the order Window.getWindows returns them, and only
			// components that are showing count. The first match wins; if nothing matches, an
			// AssertionError is thrown.
			Component c = w.isShowing() ? StubHost.find(w, x -> x.isShowing() && test.test(x)) : null;
			if (c != null) {
				return c;
			}
		}
		throw new AssertionError("nothing shown");
	}
}
