package com.quavero.rac.psecalcweight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

import com.quavero.rac.StubHost;
import com.teamcenter.rac.aif.Launcher;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.Registry;
import com.teamcenter.rac.util.StubDialogs;

/**
 * The sample's structure w2: Frame (wbl20) = 2 x Beam 12.5 kg + 4 x Bolt 0.05 (wbl22, packed with wbl26, another 4 x Bolt)
 * + 2 x Clamp (Clamp Jaw 0.3 with no quantity + 2 x Bolt) = 26.2 kg unpacked, 26.0 kg packed.
 */
public class TCPB_CalculateBomWeightTest {
	private static final String COMMAND = "com.quavero.rac.commands.TCPB_CalculateBomWeight";

	private final Registry registry = Registry.getRegistry(TCPB_CalculateBomWeight.class);
	private TCSession session;

	@Before
	public void start() throws Exception {
		session = StubHost.start();
		// the weights of parts and subassemblies are kept for the JVM, and the sessions of the tests share the uids
		TCPB_CalculateBomWeightCommand.compWeightHash.clear();
	}

	/** The row of the dialog's line as "text|tooltip" at each press, or what went wrong. */
	private final List<String> rows = new CopyOnWriteArrayList<String>();

	/**
	 * Presses the weight dialog's buttons (or check boxes) in turn, each once it shows, is enabled and the button
	 * pressed before (not a check box) has gone, noting the line's row before each press.
	 */
	private Thread press(String... buttons) {
		Thread t = new Thread(() -> {
			AbstractButton before = null;
			for (String text : buttons) {
				AbstractButton b = null;
				for (long end = System.currentTimeMillis() + 20000; b == null && System.currentTimeMillis() < end;) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						return;
					}
					if (before == null || before instanceof JCheckBox || !before.isShowing()) {
						b = (AbstractButton) find(c -> c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())
								&& c.isShowing() && c.isEnabled());
					}
				}
				try {
					if (b == null) {
						rows.add("no button " + text);
						SwingUtilities.invokeAndWait(() -> dialog().dispose());
						return;
					}
					AbstractButton pressed = b;
					SwingUtilities.invokeAndWait(() -> {
						JButton row = (JButton) find(c -> c instanceof JButton && c.getParent().getComponentCount() == 2
								&& c.getParent().getComponent(0) instanceof JLabel);
						rows.add(row.getText() + "|" + row.getToolTipText());
						pressed.doClick();
					});
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				before = b;
			}
		}, "press");
		t.setDaemon(true);
		t.start();
		return t;
	}

	private static TCPB_CalculateBomWeightDialog dialog() {
		for (Window w : Window.getWindows()) {
			if (w instanceof TCPB_CalculateBomWeightDialog && w.isShowing()) {
				return (TCPB_CalculateBomWeightDialog) w;
			}
		}
		return null;
	}

	private static Component find(java.util.function.Predicate<Component> test) {
		TCPB_CalculateBomWeightDialog d = dialog();
		return d == null ? null : StubHost.find(d, test);
	}

	private String weightOf(String revisionUid) throws TCException {
		return session.getComponent(revisionUid).getProperty("weight");
	}

	@Test
	public void calculateStoreAndCalculateAgain() throws Exception {
		press("Unpack BOM lines", "Calculate", "Store", "Cancel");
		Launcher.runCommand(COMMAND, "wbl20");

		assertNull("closed for good", dialog());
		assertEquals("= 26.20 kg|= 26.20 kg", rows.get(2));
		assertEquals("26.20", weightOf("wr200"));
		assertTrue(((TCComponentBOMLine) session.getComponent("wbl22")).isPacked());

		press("Unpack BOM lines", "Calculate", "Store", "Cancel");
		Launcher.runCommand(COMMAND, "wbl20");

		assertEquals("== 26.20 kg|== 26.20 kg", rows.get(6));
		assertEquals("|" + registry.getString("ErrorText11"), rows.get(7));
		assertTrue(StubHost.savedData().contains("<prop name=\"weight\">26.20</prop>"));
	}

	@Test
	public void theLogfileHoldsTheTableOfEachLineWithItsStore() throws Exception {
		press("Calculate", "Store", "Cancel");
		Launcher.runCommand(COMMAND, "wbl20", "wbl23");
		assertEquals("26.00", weightOf("wr200"));
		assertEquals("0.40", weightOf("wr203"));

		File log = File.createTempFile("weight", ".html");
		log.deleteOnExit();
		new TCPB_WriteLogfile(log).writeLogfile();
		String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		String stored = "<td><font color='#000000'><b>" + registry.getString("ErrorText12") + "</b>";
		assertTrue(text.contains("000200/A Frame</font></h2>") && text.contains("000203/A Clamp</font></h2>"));
		assertEquals(2, text.split(stored, -1).length - 1);
	}

	@Test
	public void aFailedCalculationShowsItsErrorAndStoresNothing() throws Exception {
		session.getComponent("wr204").setProperty("weight", "");
		press("Calculate", "Store", "Cancel");
		Launcher.runCommand(COMMAND, "wbl20");

		assertEquals("|" + registry.getString("ErrorText6"), rows.get(1));
		assertEquals("|" + registry.getString("ErrorText1"), rows.get(2));
		assertEquals("", weightOf("wr200"));

		StubDialogs.messages.clear();
		Launcher.runCommand(COMMAND);
		assertEquals(List.of(registry.getString("Message1")), StubDialogs.messages);
	}

	/** Reads the session's settings, then changes the General ones by the key/value pairs. */
	private void settings(String... settings) {
		// each calculation here is a run of its own, as a press of Calculate is
		TCPB_CalculateBomWeightCommand.reportHashVector.clear();
		TCPB_CalculateBomWeightCommand.iniFile = new TCPB_ReadIniFile("TCPB_WEIGHT_", session);
		for (int i = 0; i < settings.length; i += 2) {
			TCPB_CalculateBomWeightCommand.iniFile.setIniEntry("General." + settings[i], settings[i + 1]);
		}
	}

	/** Calculates the line with those settings; returns the formatted weight, or the error. */
	private String calculate(String uid, String... settings) throws Exception {
		settings(settings);
		TCPB_CalculateBomWeight calc = new TCPB_CalculateBomWeight(session.getComponent(uid));
		return calc.getSuccess().isEmpty() ? TCPB_CalculateBomWeight.formatWeightString(calc.getWeight()) : calc.getSuccess();
	}

	/** The message of the row at the level (e.g. "1.3.1.") of the last calculation. */
	private static String message(String level) {
		Hashtable<?, ?> row = TCPB_CalculateBomWeightCommand.reportHashVector.get(0).get(level);
		return (String) row.get("Fehler");
	}

	@Test
	public void weightsQuantitiesUnitsAndPacking() throws Exception {
		assertEquals("26.00", calculate("wbl20"));
		assertEquals("26.20", calculate("wbl20", "BomLineUnpack", "1"));
		assertTrue(((TCComponentBOMLine) session.getComponent("wbl22")).isPacked());

		// a stored subassembly weight counts, unless subassemblies are recalculated
		session.getComponent("wr203").setProperty("weight", "1");
		assertEquals("27.20", calculate("wbl20"));
		assertEquals("26.00", calculate("wbl20", "RecalculateSubAssy", "1"));
		assertTrue(message("1.3.").startsWith("WARNING: " + registry.getString("ErrorText9") + " 1 kg"));

		// the unit is dropped in any case; the decimal symbol is the configured one, and only that
		session.getComponent("wr201").setProperty("weight", "12,5 KG");
		session.getComponent("wr204").setProperty("weight", "0,3");
		session.getComponent("wr202").setProperty("weight", "0,05");
		assertEquals("26,00", calculate("wbl20", "DecimalSymbol", ",", "RecalculateSubAssy", "1"));
		assertEquals(registry.getString("ErrorText6"), calculate("wbl20", "RecalculateSubAssy", "1"));
		assertEquals(registry.getString("ErrorText8") + " 12,5 KG", message("1.1."));
	}

	@Test
	public void numberFormat() throws Exception {
		settings();
		assertEquals("12.13", TCPB_CalculateBomWeight.formatWeightString(12.125));
		settings("NumberFormat", "3.1", "DecimalSymbol", ",");
		assertEquals("12,1", TCPB_CalculateBomWeight.formatWeightString(12.125));
		settings("NumberFormat", "3.0");
		assertEquals("13", TCPB_CalculateBomWeight.formatWeightString(12.5));
		settings("NumberFormat", "1.2");
		try {
			TCPB_CalculateBomWeight.formatWeightString(26.0);
			fail("26.00 does not fit 1.2");
		} catch (TCException e) {
			assertEquals("ErrorText10", e.getMessage());
		}
		// a line too heavy for the format fails the calculation: 8 beams weigh 100.00 kg
		session.getComponent("wbl21").setProperty("bl_quantity", "8");
		assertEquals(registry.getString("ErrorText6"), calculate("wbl20", "NumberFormat", "2.2"));

		// the default locale's decimal comma is no integer digit
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			settings();
			assertEquals("123.45", TCPB_CalculateBomWeight.formatWeightString(123.45));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void partsWithoutAValidWeightAndMissingSettings() throws Exception {
		session.getComponent("wr201").setProperty("weight", "");
		session.getComponent("wr204").setProperty("weight", "0.3 lb");
		assertEquals(registry.getString("ErrorText6"), calculate("wbl20"));
		assertEquals(registry.getString("ErrorText5"), message("1.1."));
		assertEquals(registry.getString("ErrorText7"), message("1.3."));
		assertEquals(registry.getString("ErrorText8") + " 0.3 lb", message("1.3.1."));

		settings();
		TCPB_CalculateBomWeightCommand.iniFile.setIniEntry("Props.Part Revision", "");
		assertEquals(registry.getString("ErrorText6"), new TCPB_CalculateBomWeight(session.getComponent("wbl20")).getSuccess());
		assertEquals(registry.getString("ErrorText2") + " Part Revision", message("1.1."));

		assertEquals(registry.getString("ErrorText7"), calculate("wbl20", "Quantity", "bl_no_such_property"));
		assertTrue(calculate("wbl20", "WeightUnit", "").startsWith(registry.getString("ErrorText3")));
		assertTrue(TCPB_CalculateBomWeightCommand.reportHashVector.isEmpty());
	}

	@Test
	public void aWeightThatCannotBeStoredLeavesTheLineUnlocked() throws Exception {
		settings();
		TCPB_CalculateBomWeightCommand.iniFile.setIniEntry("Props.Part Revision", "bl_pack_count");
		TCComponent line = session.getComponent("wbl20");
		assertTrue(new TCPB_StoreBomWeight(line, "26.20").getSuccess().contains("may not be modified"));
		Field locked = TCComponent.class.getDeclaredField("locked");
		locked.setAccessible(true);
		assertFalse(locked.getBoolean(line));
	}
}
