/*
 * Tests the report pipeline. SPLMSDE_ReportInfo holds numbered steps (PLMXML export, pre or post
 * extension classes, Xalan or Saxon stylesheets, a POI spreadsheet writer, job and Ant), and
 * SPLMSDE_PLMXMLExportOperation runs them in order, each step reading the file the previous one
 * wrote. ReplaceParameterKeywords must run before execution so that $ keywords in step parameters
 * are filled from the target and session. SPLMSDE_ReportUtil reads report definitions from a
 * registry, or from a dataset when the saved query __PLMXML_TOOL_Dataset finds one.
 */
package com.quavero.rac.plmxml_tools.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.stream.Stream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

import com.quavero.rac.StubHost;
import com.quavero.rac.plmxml_tools.export.SPLMSDE_PLMXMLExportOperation;
import com.quavero.rac.plmxml_tools.extensions.SPLMSDE_AbstractPLMXMLExtension;
import com.teamcenter.rac.aif.Launcher;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.Registry;

public class SPLMSDE_PLMXMLOperationTest {
	/** A post step that copies its input file to its output file. */
	public static class CopyInput extends SPLMSDE_AbstractPLMXMLExtension {
		/**
		 * Nothing to set up or release; only execute matters for these steps.
		 */
		public void init() {
		}

		public void cleanup() {
		}

		/**
		 * m_szInputFile and m_szOutputFile are inherited and set by the operation before execute;
		 * Files.copy without options fails if the output already exists.
		 */
		public void execute() {
			try {
				Files.copy(new File(m_szInputFile).toPath(), new File(m_szOutputFile).toPath());
			} catch (Exception e) {
				// Checked exceptions are rethrown unchecked, so a failed copy ends the report
				// instead of going unnoticed.
				throw new RuntimeException(e);
			}
		}
	}

	/** A pre or post step that writes nothing. */
	public static class WritesNothing extends CopyInput {
		/**
		 * Leaves no output file, so the next step finds no input; see the error expected further
		 * down.
		 */
		public void execute() {
		}
	}

	/**
	 * Stylesheets and the template are read from the source tree, so the tests must run from the
	 * project root.
	 */
	static final String RES = System.getProperty("user.dir") + "/src/main/resources/com/quavero/rac/plmxml_tools/export/";

	@Test
	public void eachStepReadsThePreviousStepsResult() throws Exception {
		TCSession session = StubHost.start();
		TCComponent[] rev = { session.getComponent("i1r1") };
		SPLMSDE_ReportInfo report = new SPLMSDE_ReportInfo("ConfiguredDataExportDefault", "Latest Working", 4, null, true, null, null);
		// Steps 0 to 3: export, copy, stylesheet to rows, rows into the spreadsheet template.
		report.setReportStep(0, "plmxml", null, null, null);
		report.setReportStep(1, "post", CopyInput.class.getName(), null, null);
		report.setReportStep(2, "xalan", RES + "plmxml2rows.xsl", null, null);
		// Parameters are "name=value" strings.
		report.setReportStep(3, "poi", RES + "report_template.xls", null, new String[] { "StartRow=3", "PrintToCol=D" });

		File dir = Files.createTempDirectory("steps").toFile();
		// The last argument false keeps the intermediate files, named base_index plus each step's
		// ending; only the last step writes base plus the target ending.
		new SPLMSDE_PLMXMLExportOperation(session, rev, report, dir + "/", "list", ".xls", false).executeOperation();

		String[] files = dir.list();
		// File.list has no set order, so the names are sorted before comparing.
		Arrays.sort(files);
		assertArrayEquals(new String[] { "list.xls", "list_0.xml", "list_1.dat", "list_2.xml" }, files);
		// No stream into the folder may still be open once the operation has returned.
		assertEquals("files left open", 0, openFiles(dir));
		try (HSSFWorkbook xls = new HSSFWorkbook(new FileInputStream(new File(dir, "list.xls")))) {
			assertEquals("Id", xls.getSheetAt(0).getRow(2).getCell(0).getStringCellValue());
			assertEquals("i1r1", xls.getSheetAt(0).getRow(3).getCell(0).getStringCellValue());
			assertEquals("Item", xls.getSheetAt(0).getRow(4).getCell(1).getStringCellValue());
		}

		// with DeleteTempFiles only the result stays
		dir = Files.createTempDirectory("steps").toFile();
		// With true, the step files list_0.xml, list_1.dat and list_2.xml are deleted and only
		// list.xls is left.
		new SPLMSDE_PLMXMLExportOperation(session, rev, report, dir + "/", "list", ".xls", true).executeOperation();
		assertArrayEquals(new String[] { "list.xls" }, dir.list());

		// a job step files the request with the report and the targets; the next step has no input to wait for
		report = new SPLMSDE_ReportInfo("ConfiguredDataExportDefault", null, 2, null, true, null, null);
		// The job step files a request for the report named in its detail into the jobs folder,
		// with its parameters as options.
		report.setReportStep(0, "job", "ItemReport", "jobs", new String[] { "ITEM=$ITEM_ID", "LANG=en" });
		report.setReportStep(1, "plmxml", null, null, null);
		// Arguments are uid, item id, revision id, folder, base name, ending and session; $ITEM_ID
		// becomes 000100 here, before the run.
		report.ReplaceParameterKeywords("i1r1", "000100", "A", dir + "/", "item", ".xml", session);
		new SPLMSDE_PLMXMLExportOperation(session, rev, report, dir + "/", "item", ".xml", true).executeOperation();
		assertTrue(new File(dir, "item.xml").exists());
		// The job folder lies next to the session's data file.
		File[] jobs = new File(StubHost.dataFile.getParentFile(), "jobs").listFiles();
		assertEquals(1, jobs.length);
		String job = new String(Files.readAllBytes(jobs[0].toPath()), StandardCharsets.UTF_8);
		// Options are REPORT= plus the step detail, then each parameter after replacement, joined
		// by ';'.
		assertTrue(job, job.contains("options=REPORT=ItemReport;ITEM=000100;LANG=en\n"));
		assertTrue(job, job.contains("target=i1r1 000100/A-Bracket\n"));
	}

	/** How many of this process's open files lie in the folder. */
	static long openFiles(File dir) throws Exception {
		// Each entry in /proc/self/fd is a link to a file this process has open; this lookup works
		// only where /proc exists, as on Linux.
		try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
			return fds.filter(fd -> {
				try {
					return Files.readSymbolicLink(fd).startsWith(dir.toPath());
				} catch (IOException e) {
					// An entry that closes between listing and reading is counted as not in the
					// folder.
					return false;
				}
			}).count();
		}
	}

	@Test
	public void aMissingStylesheetOrStepResultStopsTheReport() throws Exception {
		TCSession session = StubHost.start();
		TCComponent[] rev = { session.getComponent("i1r1") };
		File dir = Files.createTempDirectory("steps").toFile();

		SPLMSDE_ReportInfo report = new SPLMSDE_ReportInfo(null, null, 2, null, true, null, null);
		report.setReportStep(0, "plmxml", null, null, null);
		// A stylesheet that does not exist fails the run with a TCException naming the file, and
		// no result file is written.
		report.setReportStep(1, "saxon", RES + "missing.xsl", "ASCII", null);
		try {
			new SPLMSDE_PLMXMLExportOperation(session, rev, report, dir + "/", "r", ".txt", false).executeOperation();
			fail();
		} catch (TCException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("missing.xsl"));
		}
		assertFalse(new File(dir, "r.txt").exists());

		report = new SPLMSDE_ReportInfo(null, null, 2, null, true, null, null);
		// The pre step writes nothing, so the Xalan step's input r_0.dat is missing.
		report.setReportStep(0, "pre", WritesNothing.class.getName(), null, null);
		report.setReportStep(1, "xalan", RES + "plmxml2html.xsl", "ASCII", null);
		try {
			new SPLMSDE_PLMXMLExportOperation(session, rev, report, dir + "/", "r", ".html", false).executeOperation();
			fail();
		} catch (TCException e) {
			// The folder already ends in "/" and the operation adds another, hence the double
			// slash.
			assertEquals("File from previous step not found: " + dir + "//r_0.dat", e.getMessage());
		}
	}

	@Test
	public void keywordsInStepParametersAreReplaced() throws Exception {
		TCSession session = StubHost.start();
		// The revision rule is itself a keyword, $PREF{SITE.TC_config_rule_name}, which resolves
		// to "Latest Working".
		SPLMSDE_ReportInfo report = new SPLMSDE_ReportInfo("Mode", "$PREF{SITE.TC_config_rule_name}", 1, null, true, null, null);
		report.setReportStep(0, "ant", "build.xml", ".", new String[] { "uid=$OBJ_UID", "id=$item_id", "rev=$REV_ID",
				"in=$INPUT_FILE", "base=$TARGET_BASE", "mode=$TRANSFER_MODE", "rule=$REV_RULE", "pref=$PREF{USER.TC_config_rule_name}",
				"unset=$PREF{nothing}", "ant=$OUTPUT_FILE_ANT", "odd=$ODD", "plain=text", "now=$NOW" });

		// Expected: $OBJ_UID -> i1r1, $item_id (any case) -> 000100, $REV_ID -> A, $INPUT_FILE ->
		// /out/ + 000100_A + .txt, $TARGET_BASE -> 000100_A, $TRANSFER_MODE -> Mode, an unset
		// preference -> "", and unknown keywords stay as written.
		report.ReplaceParameterKeywords("i1r1", "000100", "A", "/out/", "000100_A", ".txt", session);

		SPLMSDE_NamedValuePair[] p = report.getReportStep(0).getParameters();
		String[] values = new String[p.length];
		for (int i = 0; i < p.length; i++)
			values[i] = p[i].getValue();
		assertArrayEquals(new String[] { "i1r1", "000100", "A", "/out/000100_A.txt", "000100_A", "Mode",
				"Latest Working", "Latest Working", "", "$OUTPUT_FILE_ANT", "$ODD", "text" },
				Arrays.copyOf(values, 12));
		// $NOW's value changes from run to run, so it is only checked to have been replaced.
		assertFalse(values[12].startsWith("$"));
		assertEquals("Latest Working", report.getRevRule(session));
		// The rule's name is looked up in the session's data, where it has uid rr1.
		assertEquals("rr1", report.getRevRuleUid(session));

		// a step type that is none of the known ones is no pre step
		report.setReportStep(0, "xslt", RES + "plmxml2html.xsl", null, null);
		// A type outside the known step types is stored as UNKNOWN_STEPTYPE rather than rejected.
		assertEquals(SPLMSDE_StepInfo.UNKNOWN_STEPTYPE, report.getReportStep(0).getType());
		assertFalse(report.containsPreStep());
	}

	@Test
	public void reportDefinitionsComeFromTheDatasetWhenThereIsOne() throws Exception {
		TCSession session = StubHost.start();
		Registry reg = Registry.getRegistry("com.quavero.rac.plmxml_tools.common.reportdefinition");

		SPLMSDE_ReportUtil util = new SPLMSDE_ReportUtil(reg, session);
		// With no definitions dataset, the registry's report list is used.
		assertArrayEquals(new String[] { "FromRegistry" }, util.getStringArray("Sheets", null, "ReportList", null, "ItemRevision", 3));

		// the dataset, found by the saved query, holds the definitions
		File data = StubHost.dataFile;
		// The definitions file is placed under files/ next to the data file, where the ImanFile's
		// file_path points.
		Files.write(new File(data.getParentFile(), "files/reports.xml").toPath(), ("<VPDGReportDefinition>"
				+ "<Action name='Sheets' allowmultipletargets='yes' targetdir='${user.home}/reports'>"
				+ "<AssociatedReport name='List' extension='.xls'/><SelectableType name='ItemRevision'/></Action>"
				+ "<Action name='Sheets.Item'><AssociatedReport name='ItemList' extension='.pdf'/></Action>"
				+ "<Report name='List' transfermode='ConfiguredDataExportDefault'>"
				+ "<Step name='export' active='true' type='plmxml'/><Step name='old' active='false' type='fop'/>"
				+ "<Step name='rows' active='true' type='xalan' detail='rows.xsl'><Parameter name='id' value='$ITEM_ID'/></Step>"
				+ "</Report></VPDGReportDefinition>").getBytes(StandardCharsets.UTF_8));
		String model = new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8);
		// Adds the saved query, the file and a Text dataset referencing it to the model before the
		// closing tag.
		Files.write(data.toPath(), model.replace("</model>",
				"<object uid='q9' type='ImanQuery'><prop name='query_name'>__PLMXML_TOOL_Dataset</prop></object>"
						+ "<object uid='tf9' type='ImanFile'><prop name='file_path'>files/reports.xml</prop></object>"
						+ "<object uid='d9' type='Text'><prop name='object_name'>Report definitions</prop>"
						+ "<prop name='Report_Name'>Report definitions</prop><prop name='Version_Limit'>1</prop>"
						+ "<prop name='ref_list' refs='tf9'/><prop name='ref_names' array='true'><value>Text</value></prop></object></model>")
				.getBytes(StandardCharsets.UTF_8));
		// A new session is started so that the changed model is read.
		session = Launcher.start(data);

		util = new SPLMSDE_ReportUtil(reg, session);
		// For ItemRevision the plain action's report is used; for Item the type-specific action
		// Sheets.Item takes over.
		assertArrayEquals(new String[] { "List" }, util.getStringArray("Sheets", null, "ReportList", null, "ItemRevision", 3));
		assertArrayEquals(new String[] { "ItemList" }, util.getStringArray("Sheets", null, "ReportList", null, "Item", 3));
		// The action's own extension replaces the given default ".xml".
		assertArrayEquals(new String[] { ".xls" }, util.getStringArray("Sheets", null, "FileNameExtensions", ".xml", null, 7));
		assertArrayEquals(new String[] { "ItemRevision" }, util.getStringArray("Sheets", null, "SelectableTypes", null, null, 6));
		assertTrue(util.getBooleanProperty("Sheets", null, "AllowMultipleTargets", false, null, 0));
		// ${user.home} in targetdir is expanded from the system property.
		assertEquals(System.getProperty("user.home") + "/reports", util.getStringProperty("Sheets", null, "TargetDir", null, null, 0));
		// Only active steps are listed; "old" has active='false'.
		assertArrayEquals(new String[] { "export", "rows" }, util.getStringArray("List", null, "Actions", null, null, 4));
		assertEquals("xalan", util.getStringProperty("List", "rows", "Type", null, null, 2));
		assertEquals("rows.xsl", util.getStringProperty("List", "rows", "Detail", null, null, 2));
		assertArrayEquals(new String[] { "id=$ITEM_ID" }, util.getStringArray("List", "rows", "Parameters", null, null, 5));
		assertEquals("ConfiguredDataExportDefault", util.getStringProperty("List", null, "TransferMode", null, null, 1));
	}
}
