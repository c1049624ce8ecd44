package com.quavero.rac.stylesheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.quavero.rac.StubHost;
import com.teamcenter.rac.aif.AIFDesktop;
import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCSession;

/**
 * The primary viewer as the host shows it: the desktop's viewer pane shows the selected item with the viewer its registry names; the
 * buttons are pressed as a user presses them.
 */
public class TCPB_PrimaryViewerTest {

	private TCSession session;
	private AIFDesktop desktop;

	@Before
	public void start() throws Exception {
		session = StubHost.start();
		desktop = AIFDesktop.getActiveDesktop();
		// the viewer pane shows objects only while the desktop is shown
		SwingUtilities.invokeAndWait(() -> desktop.setVisible(true));
	}

	@After
	public void stop() throws Exception {
		SwingUtilities.invokeAndWait(() -> desktop.dispose());
	}

	@Test
	public void editSaveAndCheckInThroughTheViewer() throws Exception {
		TCPB_PrimaryViewer viewer = show("i1");
		assertEquals(Arrays.asList("edit"), buttons(viewer));
		assertFalse(editable(viewer, "Name"));

		press(viewer, "edit");
		assertEquals("Y", prop("i1", "checked_out"));
		assertEquals("jdoe", prop("i1", "checked_out_user"));
		assertEquals(Arrays.asList("saveCheckIn", "saveCheckOut", "cancelCheckOut", "clear"), buttons(viewer));
		assertTrue(editable(viewer, "Name"));

		type(viewer, "Name", "Bracket, steel");
		press(viewer, "saveCheckIn");
		assertEquals("Bracket, steel", prop("i1", "object_name"));
		assertEquals("", prop("i1", "checked_out"));
		assertEquals(Arrays.asList("edit"), buttons(viewer));
		assertFalse(editable(viewer, "Name"));
		String data = StubHost.savedData();
		assertTrue(data.contains("<prop name=\"object_name\">Bracket, steel</prop>"));
		assertFalse(data.contains("<prop name=\"checked_out\">Y</prop>"));
	}

	@Test
	public void cancelCheckOutGivesBackTheValuesOfTheCheckOut() throws Exception {
		TCPB_PrimaryViewer viewer = show("i1");
		press(viewer, "edit");
		type(viewer, "Name", "Bracket, cast");
		press(viewer, "saveCheckOut");
		assertEquals("Bracket, cast", prop("i1", "object_name"));
		assertEquals("Y", prop("i1", "checked_out"));

		press(viewer, "cancelCheckOut");
		assertEquals("Bracket", prop("i1", "object_name"));
		assertEquals("", prop("i1", "checked_out"));
		assertEquals(Arrays.asList("edit"), buttons(viewer));
		assertEquals("Bracket", text(viewer, "Name"));
	}

	@Test
	public void buttonsFollowTheCheckOutStateAlsoWhenItChangesElsewhere() throws Exception {
		// checked out by another user, while the viewer shows it: read-only, only Clear
		TCPB_PrimaryViewer viewer = show("i1r1");
		assertEquals(Arrays.asList("edit"), buttons(viewer));
		TCComponent rev = session.getComponent("i1r1");
		rev.setProperty("checked_out", "Y");
		rev.setProperty("checked_out_user", "asmith");
		settle();
		assertEquals(Arrays.asList("clear"), buttons(viewer));
		assertFalse(editable(viewer, "Name"));
		// Clear loads the form again: the held revision's fields stay read-only
		press(viewer, "clear");
		assertFalse(editable(viewer, "Revision name"));

		// implicitly checked out on save: editable, Apply saves and leaves it checked in
		session.getPreferenceService().setStringValues("TC_Auto_Checkout", new String[] { "true" });
		viewer = show("i1");
		assertEquals(Arrays.asList("implicitCoApply", "clear"), buttons(viewer));
		assertTrue(editable(viewer, "Name"));
		type(viewer, "Name", "Bracket, welded");
		press(viewer, "implicitCoApply");
		assertEquals("Bracket, welded", prop("i1", "object_name"));
		assertEquals("", prop("i1", "checked_out"));
		assertEquals(Arrays.asList("implicitCoApply", "clear"), buttons(viewer));
	}

	@Test
	public void implicitApplyOfAnObjectCheckedOutMeanwhileSavesNothing() throws Exception {
		session.getPreferenceService().setStringValues("TC_Auto_Checkout", new String[] { "true" });
		TCPB_PrimaryViewer viewer = show("i1");
		type(viewer, "Name", "Bracket, welded");
		// another user checks the item out after Apply is pressed, before it is carried out
		CountDownLatch hold = new CountDownLatch(1);
		session.queueOperation(new AbstractAIFOperation() {
			public void executeOperation() {
				try {
					hold.await(20, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
			}
		});
		StubHost.on(() -> {
			((JButton) StubHost.find(viewer, c -> c instanceof JButton && "implicitCoApply".equals(c.getName()))).doClick();
			return null;
		});
		session.getComponent("i1").setProperty("checked_out", "Y");
		session.getComponent("i1").setProperty("checked_out_user", "asmith");
		hold.countDown();
		settle();
		assertEquals("Bracket", prop("i1", "object_name"));
		assertEquals("Y", prop("i1", "checked_out"));
		assertEquals("asmith", prop("i1", "checked_out_user"));
	}

	/** Selects the object on the desktop and waits for the viewer pane to show it. */
	private TCPB_PrimaryViewer show(String uid) throws Exception {
		desktop.setSelection(Arrays.asList(session.getComponent(uid)));
		settle();
		return StubHost.on(() -> (TCPB_PrimaryViewer) StubHost.find(desktop.getContentPane(), c -> c instanceof TCPB_PrimaryViewer));
	}

	/** Waits until the Swing thread and the session's operations have done what is queued, and what that queued. */
	private void settle() throws Exception {
		for (int i = 0; i < 3; i++) {
			SwingUtilities.invokeAndWait(() -> {
			});
			CountDownLatch done = new CountDownLatch(1);
			session.queueOperation(new AbstractAIFOperation() {
				public void executeOperation() {
					done.countDown();
				}
			});
			assertTrue(done.await(20, TimeUnit.SECONDS));
		}
	}

	private String prop(String uid, String name) throws Exception {
		return session.getComponent(uid).getProperty(name);
	}

	/** The names of the shown buttons (the print button aside), in their order. */
	private static List<String> buttons(Container viewer) throws Exception {
		return StubHost.on(() -> {
			List<String> names = new ArrayList<String>();
			collect(viewer, names);
			return names;
		});
	}

	private static void collect(Container parent, List<String> names) {
		for (Component c : parent.getComponents()) {
			if (c instanceof JButton && c.getName() != null && !c.getName().equals("print") && c.isVisible()) {
				names.add(c.getName());
			} else if (c instanceof Container) {
				collect((Container) c, names);
			}
		}
	}

	private void press(Container viewer, String name) throws Exception {
		StubHost.on(() -> {
			JButton b = (JButton) StubHost.find(viewer, c -> c instanceof JButton && name.equals(c.getName()));
			assertTrue(name + " shown", b.isVisible());
			b.doClick();
			return null;
		});
		settle();
	}

	private static boolean editable(Container root, String label) throws Exception {
		return StubHost.on(() -> StubHost.field(root, label, JTextComponent.class).isEditable());
	}

	private static String text(Container root, String label) throws Exception {
		return StubHost.on(() -> StubHost.field(root, label, JTextComponent.class).getText());
	}

	/** Replaces the field's text as typing does: the field hears the key go up. */
	private static void type(Container root, String label, String text) throws Exception {
		StubHost.on(() -> {
			JTextComponent f = StubHost.field(root, label, JTextComponent.class);
			f.setText(text);
			KeyEvent up = new KeyEvent(f, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_END, KeyEvent.CHAR_UNDEFINED);
			for (KeyListener l : f.getKeyListeners()) {
				l.keyReleased(up);
			}
			return null;
		});
	}
}
