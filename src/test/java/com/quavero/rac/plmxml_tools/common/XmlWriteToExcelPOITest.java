/*
 * Tests XmlWriteToExcelPOI, which copies a Table/Row/Cell XML file into a copy of an Excel
 * template, starting at a given row and column, and sets the print area up to a given column. It
 * is reached three ways: main with string arguments, as an Ant task, and through xml2xlsTransform.
 * Before each test, makeTemplate writes a fresh folder with a one-sheet template named "Report"
 * that has "Title" in A1, so that placement and the print area can be checked against it.
 */
package com.quavero.rac.plmxml_tools.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.Date;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.Before;
import org.junit.Test;

public class XmlWriteToExcelPOITest {

	private File dir;
	private File template;

	/**
	 * Runs before every test, so each test has its own folder and an unchanged template.
	 */
	@Before
	public void makeTemplate() throws Exception {
		dir = Files.createTempDirectory("xls").toFile();
		template = new File(dir, "template.xls");
		HSSFWorkbook wb = new HSSFWorkbook();
		wb.createSheet("Report").createRow(0).createCell(0).setCellValue("Title");
		try (FileOutputStream out = new FileOutputStream(template)) {
			wb.write(out);
		}
	}

	/**
	 * Always writes table.xml, replacing the previous table in the folder.
	 */
	private File xml(String rows) throws Exception {
		File f = new File(dir, "table.xml");
		Files.write(f.toPath(), ("<Table>" + rows + "</Table>").getBytes("UTF-8"));
		return f;
	}

	/**
	 * A Cell carries its text value and type; the span attribute is written only when one is
	 * given.
	 */
	private static String cell(String value, String type, String span) {
		return "<Cell" + (span == null ? "" : " span=\"" + span + "\"") + "><Value>" + value + "</Value><Type>" + type
				+ "</Type></Cell>";
	}

	/**
	 * The workbook is fully read while the stream is open, so the sheet can still be used after it
	 * closes.
	 */
	private static HSSFSheet read(File xls) throws Exception {
		try (FileInputStream in = new FileInputStream(xls)) {
			return new HSSFWorkbook(in).getSheetAt(0);
		}
	}

	@Test
	public void mainWritesTheTableIntoTheTemplate() throws Exception {
		File dest = new File(dir, "out.xls");
		// Arguments: table, template, result, start row 2, start column 1 and print-to column D,
		// so the cell lands in B3.
		XmlWriteToExcelPOI.main(new String[] { xml("<Row>" + cell("12", "int", null) + "</Row>").getPath(),
				template.getPath(), dest.getPath(), "2", "1", "D" });

		HSSFSheet sheet = read(dest);
		assertEquals("Title", sheet.getRow(0).getCell(0).getStringCellValue());
		assertEquals(12.0, sheet.getRow(2).getCell(1).getNumericCellValue(), 0);
		// The print area runs from A1 to the print-to column and down to the last written row,
		// here row 3.
		assertEquals("Report!$A$1:$D$3", sheet.getWorkbook().getPrintArea(0));
	}

	@Test
	public void antTaskWritesTheTable() throws Exception {
		File dest = new File(dir, "ant.xls");
		File build = new File(dir, "build.xml");
		// taskdef makes the class an Ant task; each attribute is passed to the task's matching
		// setter.
		Files.write(build.toPath(), ("<project default=\"x\"><taskdef name=\"xml2xls\" classname=\""
				+ XmlWriteToExcelPOI.class.getName() + "\"/><target name=\"x\"><xml2xls xmlFile=\""
				+ xml("<Row>" + cell("text", "string", null) + "</Row>") + "\" excelTemplate=\"" + template
				+ "\" excelFile=\"" + dest + "\" startRow=\"1\" startCol=\"0\" printToCol=\"B\" test=\"false\"/></target></project>")
						.getBytes("UTF-8"));
		Project project = new Project();
		// init loads Ant's built-in tasks; configureProject then parses the build file into the
		// project.
		project.init();
		ProjectHelper.configureProject(project, build);
		project.executeTarget("x");

		assertEquals("text", read(dest).getRow(1).getCell(0).getStringCellValue());

		// without printToCol the table is written all the same
		Files.write(build.toPath(), new String(Files.readAllBytes(build.toPath()), "UTF-8").replace(" printToCol=\"B\"", "")
				.getBytes("UTF-8"));
		// The old result is deleted, so the next read sees only the second run's file.
		dest.delete();
		project = new Project();
		project.init();
		ProjectHelper.configureProject(project, build);
		project.executeTarget("x");

		assertEquals("text", read(dest).getRow(1).getCell(0).getStringCellValue());
	}

	@Test
	public void thousandsOfNewCellsFitTheWorkbook() throws Exception {
		StringBuilder rows = new StringBuilder();
		// 50 rows of 100 int cells, each holding r * 100 + c.
		for (int r = 0; r < 50; r++) {
			rows.append("<Row>");
			for (int c = 0; c < 100; c++)
				rows.append(cell(String.valueOf(r * 100 + c), "int", null));
			rows.append("</Row>");
		}
		File dest = new File(dir, "big.xls");
		// Start row 1, column 0, and CV is the 100th column, so the widest row just fits the print
		// range.
		new XmlWriteToExcelPOI().xml2xlsTransform(xml(rows.toString()).getPath(), template.getPath(), dest.getPath(), 1, 0,
				"CV", false);

		// The last cell, 49 * 100 + 99 = 4999, lands in row 1 + 49 = 50, column 99.
		assertEquals(4999.0, read(dest).getRow(50).getCell(99).getNumericCellValue(), 0);
	}

	@Test
	public void typesAndSpansPlaceAndConvertTheCells() throws Exception {
		// Formatting today in MEDIUM style and parsing it back drops the time, so the value
		// survives as a cell date.
		Date day = DateFormat.getDateInstance(DateFormat.MEDIUM).parse(
				DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date()));
		File dest = new File(dir, "types.xls");
		// The first Row spans two sheet rows (1 and 2), and its first cell two columns, so 2.5
		// goes to column 2 and the next Row starts at row 3.
		new XmlWriteToExcelPOI().xml2xlsTransform(xml("<Row span=\"2\">" + cell("7", "int", "2") + cell("2.5", "real", null)
				+ cell(DateFormat.getDateInstance(DateFormat.MEDIUM).format(day), "date", null) + "</Row>"
				+ "<Row>" + cell("no number", "int", null) + cell("31.02.", "date", null) + cell("", "text", null)
				+ cell("plain", "text", null) + "</Row>").getPath(), template.getPath(), dest.getPath(), 1, 0, "E",
				false);

		HSSFSheet sheet = read(dest);
		// the first row spans two sheet rows, its first cell two columns
		assertEquals(7.0, sheet.getRow(1).getCell(0).getNumericCellValue(), 0);
		assertTrue(sheet.getRow(1).getCell(1) == null);
		assertEquals(2.5, sheet.getRow(1).getCell(2).getNumericCellValue(), 0);
		assertEquals(day, sheet.getRow(1).getCell(3).getDateCellValue());
		assertTrue(sheet.getRow(2) == null);
		// values that don't parse stay text; a blank value leaves its cell out
		assertEquals("no number", sheet.getRow(3).getCell(0).getStringCellValue());
		// "31.02." does not parse as a date and stays a string cell.
		assertEquals(HSSFCell.CELL_TYPE_STRING, sheet.getRow(3).getCell(1).getCellType());
		assertTrue(sheet.getRow(3).getCell(2) == null);
		assertEquals("plain", sheet.getRow(3).getCell(3).getStringCellValue());
		// The last row written is index 3, so the print area ends at row 4.
		assertEquals("Report!$A$1:$E$4", sheet.getWorkbook().getPrintArea(0));
	}

	@Test
	public void aMissingTemplateWritesNothing() throws Exception {
		File dest = new File(dir, "none.xls");
		// The template does not exist; main returns without writing and without throwing.
		XmlWriteToExcelPOI.main(new String[] { xml("<Row>" + cell("1", "int", null) + "</Row>").getPath(),
				new File(dir, "missing.xls").getPath(), dest.getPath(), "0", "0", "A" });

		assertFalse(dest.exists());
	}
}
