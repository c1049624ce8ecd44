/*
 * Runs the job-file and dispatcher-request commands on fresh sample copies and checks their
 * output: new files in /tmp/jobfiles and DispatcherRequest components in the session. That folder
 * lies outside the copied data and may hold files from other runs, so the listings before and
 * after are compared instead of expecting an empty folder. Dialogs are answered by clickWhenShown.
 * The release-status question is answered by answerStatusQuestions, whose thread counts each
 * question it answers.
 */
package com.quavero.rac.commands.createjobfile;

import static org.junit.Assert.assertEquals;

import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.quavero.rac.StubHost;
import com.teamcenter.rac.aif.Launcher;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.StubDialogs;

/**
 * Sample objects: item cj1 (revision cjr1 with the UGMASTER dataset cjd1 and the text dataset cjd3), the line cjbl1 of
 * cjr2 (UGPART dataset cjd2), the released revisions cjr3 and cjr4, the revision cjr5 of another site. The job files go
 * to /tmp/jobfiles (createjobfile.properties).
 */
public class TCPB_CreateJobFileCommandTest {
	private static final String JOB = "com.quavero.rac.commands.TCPB_CreateJobFile";
	private static final String DISPATCHER = "com.quavero.rac.commands.TCPB_DispatcherRequest";
	private static final File JOB_DIR = new File("/tmp/jobfiles");

	@Test
	public void jobFileListsTheTargetsAndTheirDatasetsOfTheTypes() throws Exception {
		StubHost.start();
		// This listing is taken first, so that removeAll below leaves only the file this run
		// wrote.
		List<File> before = jobFiles();

		StubHost.clickWhenShown("o");
		Launcher.runCommand(JOB, "cj1", "cjbl1");

		List<File> written = jobFiles();
		written.removeAll(before);
		assertEquals(1, written.size());
		// Item cj1 is written as its revision cjr1 and BOM line cjbl1 as cjr2. Each target line is
		// followed by its datasets of the listed types, so the text dataset cjd3 is left out.
		assertEquals("typ=UGPART;UGMASTER\nwin_destination_path=~\\jobfiles\nunix_destination_path=/tmp/jobfiles\n"
				+ "jobtype=CONVERT\nstate=NEW\noptions=-pdf\nall_types=false\nrelation=IMAN_specification\n"
				+ "programexe=convert\ntarget=cjr1 000300/A-Housing\ndataset=cjd1 UGMASTER 000300-Housing\n"
				+ "target=cjr2 000301/A-Cover\ndataset=cjd2 UGPART 000301-Cover\n",
				new String(Files.readAllBytes(written.get(0).toPath()), StandardCharsets.UTF_8));
		written.get(0).delete();
	}

	@Test
	public void dispatcherRequestHoldsTheSettingsAndTheTargets() throws Exception {
		TCSession session = StubHost.start();

		Launcher.runCommand(DISPATCHER, "cjr1", "cjd2");

		// Values are joined by single spaces, so the empty start_time and end_time leave three
		// spaces after "2". Both targets go into one request, comma-separated.
		assertEquals(Arrays.asList("SIEMENS tcpbcreateimage ONDEMAND 0 2   SEC2PRIM:FIRST:IMAN_specification format=png"
				+ " 000300/A-Housing,000301-Cover"), requests(session));
	}

	@Test
	public void rejectedTargetsOrNoToTheConfirmationCallNoService() throws Exception {
		TCSession session = StubHost.start();
		List<File> before = jobFiles();

		Launcher.runCommand(JOB);
		assertEquals("Nothing is selected.", StubDialogs.lastMessage);
		// A dataset is refused for the job file, although a dispatcher request accepts one.
		Launcher.runCommand(JOB, "cj1", "cjd1");
		assertEquals("Select items, item revisions or BOM lines (and datasets for a dispatcher request).",
				StubDialogs.lastMessage);
		// Cleared so the next message is known to come from the dispatcher run.
		StubDialogs.lastMessage = null;
		Launcher.runCommand(DISPATCHER, "cjd2", "f1");
		assertEquals("Select items, item revisions or BOM lines (and datasets for a dispatcher request).",
				StubDialogs.lastMessage);
		// For the job file a released target is refused with a message, whereas the dispatcher
		// request asks instead.
		Launcher.runCommand(JOB, "cj1", "cjr3");
		assertEquals("A selected object has a release status that does not allow this.", StubDialogs.lastMessage);
		Launcher.runCommand(DISPATCHER, "cjr5");
		assertEquals("A selected object is owned by another site.", StubDialogs.lastMessage);
		// an item without revisions: the default rule configures none
		session.getComponent("cj2").remove("revision_list", session.getComponent("cjr2"));
		Launcher.runCommand(DISPATCHER, "cj2");
		assertEquals("A selected item has no revision configured by the default revision rule.", StubDialogs.lastMessage);
		// "c" cancels the confirmation, so cj1 leads to no job file.
		StubHost.clickWhenShown("c");
		Launcher.runCommand(JOB, "cj1");

		assertEquals(before, jobFiles());
		assertEquals(new ArrayList<String>(), requests(session));
	}

	@Test
	public void releasedTargetsAskOnceAndCancelStops() throws Exception {
		TCSession session = StubHost.start();
		AtomicInteger asked = new AtomicInteger();

		// cjr3 is released; the question is asked once for the whole run, and "o" lets one request
		// be made.
		Thread answer = answerStatusQuestions("o", asked);
		Launcher.runCommand(DISPATCHER, "cjr3", "cjr1", "cj4");
		// The command has returned, so the thread is stopped; asked keeps counting across both
		// runs.
		answer.interrupt();
		assertEquals(1, asked.get());
		assertEquals(1, requests(session).size());

		answer = answerStatusQuestions("c", asked);
		// Both targets are released: there is one more question, and "c" stops before any request
		// is made.
		Launcher.runCommand(DISPATCHER, "cjr3", "cjr4");
		answer.interrupt();
		assertEquals(2, asked.get());
		assertEquals(1, requests(session).size());
	}

	/** Presses the button of each status question shown until interrupted, counting the questions. */
	private static Thread answerStatusQuestions(String button, AtomicInteger count) {
		Thread t = new Thread(() -> {
			while (!Thread.currentThread().isInterrupted()) {
				for (Window w : Window.getWindows()) {
					// The question is recognised by its label text; the button is then found by
					// its action command only.
					if (w.isShowing() && StubHost.find(w, c -> c instanceof JLabel
							&& ((JLabel) c).getText().equals("A selected object is released. Go on anyway?")) != null) {
						AbstractButton b = (AbstractButton) StubHost.find(w, c -> c instanceof AbstractButton
								&& button.equals(((AbstractButton) c).getActionCommand()));
						count.incrementAndGet();
						try {
							SwingUtilities.invokeAndWait(b::doClick);
						} catch (Exception e) {
							throw new RuntimeException(e);
						}
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					// sleep clears the interrupt flag when it throws, so the loop is left here
					// directly.
					return;
				}
			}
		});
		// As a daemon, the thread cannot keep the JVM running if it is never interrupted.
		t.setDaemon(true);
		t.start();
		return t;
	}

	private static List<File> jobFiles() {
		File[] files = JOB_DIR.listFiles();
		// listFiles gives null when the folder is missing. A new ArrayList is returned because
		// removeAll on a fixed-size Arrays.asList list throws as soon as it has something to
		// remove.
		return files == null ? new ArrayList<File>() : new ArrayList<File>(Arrays.asList(files));
	}

	/** Each dispatcher request of the model: its values and its targets, space-separated. */
	private static List<String> requests(TCSession session) throws Exception {
		List<String> res = new ArrayList<String>();
		// Properties are read in a fixed order and joined by spaces, which gives the form checked
		// in dispatcherRequestHoldsTheSettingsAndTheTargets.
		for (TCComponent c : session.getComponents()) {
			if (c.getType().equals("DispatcherRequest")) {
				StringBuilder s = new StringBuilder();
				for (String p : new String[] { "provider", "service", "request_type", "interval", "priority",
						"start_time", "end_time", "path_to_sec", "arguments", "targets" }) {
					s.append(s.length() > 0 ? " " : "").append(c.getProperty(p));
				}
				res.add(s.toString());
			}
		}
		return res;
	}
}
