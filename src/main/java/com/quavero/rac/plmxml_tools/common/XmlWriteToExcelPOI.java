/*
 * Fills the first sheet of an Excel .xls template with the values of the Row/Cell elements of an
 * XML document and saves the result as a new file, either as an Ant task or from the command line.
 * Ant calls the setters for each attribute and then execute, which hands the stored values to
 * xml2xlsTransform; main passes its positional arguments instead. xml2xlsTransform runs
 * openCreateSheets, which sets m_rootEle and m_wbTemplate, then copyValues, then closeWriteSheets;
 * the later steps read those two fields, so openCreateSheets must come first. In test mode
 * performTests and cycleSheets log workbook details before copying, and performTests runs again
 * after it.
 */
package com.quavero.rac.plmxml_tools.common;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XmlWriteToExcelPOI extends Task {
    private static String				m_szProgVers = "XML2Excel with POI V2.0";
    private static final Logger logger = Logger.getLogger(XmlWriteToExcelPOI.class);
    /**
     * Set by openCreateSheets: the POI file system and workbook read from the template, and the
     * root element of the parsed XML. m_wbTemplate is set back to null after a successful write.
     */
    POIFSFileSystem						m_fsMap = null;
	protected HSSFWorkbook	m_wbTemplate = null;
    Element 			 				m_rootEle = null;

    /**
     * Filled by the Ant setters below. The start row and column default to zero and test mode
     * defaults to off.
     */
    protected String														m_szAntXmlFile = null;
    protected String														m_szAntTemplateFile = null;
    protected String														m_szAntTargetFile = null;
    protected int																m_iAntStartRow = 0;
    protected int																m_iAntStartCell = 0;
    protected String														m_szAntPrintToCol = null;
    protected boolean													m_bAntTest = false;

    /**
     * Any failure in the transform is printed and then wrapped in a BuildException, so Ant reports
     * the build as failed.
     */
    public void execute() throws BuildException {
        System.out.println("Starting ANT Task..." + m_szAntXmlFile);
        try {
            xml2xlsTransform(m_szAntXmlFile, m_szAntTemplateFile,
        	    m_szAntTargetFile,
        	    m_iAntStartRow,m_iAntStartCell,m_szAntPrintToCol,
        	    m_bAntTest);
        }
        catch (Exception e) {
        	System.out.println(e.toString());
            throw new BuildException(e);
        }
    }
    public void setXmlFile(String f) {
	    m_szAntXmlFile = f;
    }

    public void setExcelTemplate(String f) {
	    m_szAntTemplateFile = f;
    }

    public void setExcelFile(String f) {
	    m_szAntTargetFile = f;
    }
    public void setPrintToCol(String cl) {
	    m_szAntPrintToCol = cl;
    }
    /**
     * Integer.parseInt makes a non-numeric attribute throw NumberFormatException while Ant
     * configures the task.
     */
    public void setStartRow(String ct) {
	    m_iAntStartRow = Integer.parseInt(ct);
    }
    public void setStartCol(String ct) {
	    m_iAntStartCell = Integer.parseInt(ct);
    }

    /**
     * Boolean.parseBoolean returns true only for "true" in any case; any other text, or null,
     * gives false.
     */
    public void setTest(String ts) {
  	    m_bAntTest = Boolean.parseBoolean(ts);
     }
 
    /**
     * Reads the name of sheet 0, so it needs a loaded template with at least one sheet.
     */
    protected void performTests () {
	    logger.debug("->performTests");

	    logger.debug("Sheets "
		    + m_wbTemplate.getNumberOfSheets());
	    
	    logger.debug("Fonts "  
		    + m_wbTemplate.getNumberOfFonts());
	    
	    logger.debug("Styles " 
		    + m_wbTemplate.getNumCellStyles());
            logger.debug("Sheet at 0 " 
	            + m_wbTemplate.getSheetName(0));
	    logger.debug("<-performTests");
    }

    protected void openCreateSheets(String szXMLFile,
    			    String szMap) throws
    			    java.io.IOException,
					javax.xml.parsers.ParserConfigurationException,
					org.xml.sax.SAXException {
	    logger.debug("->openCreateSheets");
	    logger.debug("szXMLFile " + szXMLFile);
	    DocumentBuilderFactory dbf =
	    	DocumentBuilderFactory.newInstance();
	    dbf.setNamespaceAware(true);
	    // do not resolve external entities or DTDs
	    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	    dbf.setExpandEntityReferences(false);
	            // Use document builder factory
	   DocumentBuilder db = dbf.newDocumentBuilder();
	   org.w3c.dom.Document document = db.parse(szXMLFile);
	   // normalize merges adjacent text nodes and drops empty ones before the Value and Type texts
	   // are read.
	   document.getDocumentElement().normalize();
	   m_rootEle = document.getDocumentElement();
	    
	    logger.debug("szMap " + szMap);
	    m_fsMap = new POIFSFileSystem(
		    new FileInputStream(szMap));
	    
	    // HSSFWorkbook reads only the binary .xls format, so the template must be in that format.
	    m_wbTemplate = new HSSFWorkbook(m_fsMap);

	    logger.debug("<-openCreateSheets");
    }

    /**
     * Each Row element goes to one sheet row and each Cell element to one column. Both counters
     * advance by the element's span, so spans leave rows or columns untouched.
     */
    protected void copyValues(int iStartRow,int iStartCell,String szPrintToCol) throws Exception {
		logger.debug("->copyValues");
		// get first sheet			
		HSSFSheet firstSheet = m_wbTemplate.getSheetAt(0);
		if (firstSheet == null)
		    throw new Exception("No Sheet found");
		int iRowCnt = 0;
		HSSFCellStyle stylCell = null;
		logger.debug("iStartRow " + iStartRow + " iStartCell " + iStartCell);
		// getElementsByTagName returns every descendant named Row in document order, at any depth,
		// not only direct children.
		NodeList row_list = m_rootEle.getElementsByTagName("Row");
		for (int inx = 0;inx< row_list.getLength();inx++) {
			// Target row is iStartRow + iRowCnt. For example, start row 2 and rows with spans 1,
			// 2, 1 write to rows 2, 3 and 5.
			HSSFRow curRow =
		    firstSheet.getRow(iRowCnt + iStartRow);
		    if (curRow == null) {
		    	curRow = 
				    firstSheet.createRow((short)(iRowCnt + iStartRow));
		    	logger.debug ("Must create a new Row");
		    }
		    
		    Element rowEle = (Element)row_list.item(inx);
			String szRowSpan = rowEle.getAttribute("span");
			int iSpanRows = 1;
			// getAttribute returns an empty string when span is absent, so the default of 1
			// applies. Text that does not parse also gives 1, while zero or negative numbers are
			// used as they are.
			if ((szRowSpan != null) && (szRowSpan.length() > 0))
				try {
					iSpanRows = Integer.parseInt(szRowSpan);
				}
				catch (NumberFormatException nex) {
					iSpanRows = 1;
				}
			NodeList cell_list = rowEle.getElementsByTagName("Cell");
			// Column counting restarts for each row. For example, start column 1 and cells with
			// spans 2, 1 land in columns 1 and 3.
			int iCellCnt = 0;
			for (int jnx = 0;jnx<cell_list.getLength();jnx++) {
				HSSFCell curCell = null;
				Element cellEle = (Element)cell_list.item(jnx);
				String szValue = null;
				String szType = null;
				NodeList value_list = cellEle.getElementsByTagName("Value");
				NodeList type_list = cellEle.getElementsByTagName("Type");
				// Only the first Value and the first Type under the cell count, and both are
				// trimmed.
				if (value_list.getLength() > 0)
					szValue = value_list.item(0).getTextContent().trim();
				if (type_list.getLength() > 0)
					szType = type_list.item(0).getTextContent().trim();
				String szSpan = cellEle.getAttribute("span");
				logger.debug("szValue " + szValue);
				int iSpanCols = 1;
			    // A cell with a missing or empty Value is neither fetched nor created, but it
			    // still moves the column counter on by its span.
			    if ((szValue != null) && (szValue.length() > 0)) {
					curCell = 
					curRow.getCell((short)(iCellCnt + iStartCell));
					// Existing template cells keep their own style. Newly created cells share one
					// left-aligned style, made for the first of them, so the workbook's style count
					// grows by one only.
					if (curCell == null) {
						if (stylCell == null) {
							stylCell = m_wbTemplate.createCellStyle();
							stylCell.setAlignment(HSSFCellStyle.ALIGN_LEFT);
						}
					    
						logger.debug ("Must create a new Cell");
					    curCell = curRow.createCell(
							    (short)(iCellCnt + iStartCell));
					    curCell.setCellType(HSSFCell.CELL_TYPE_STRING);
					    curCell.setCellStyle(stylCell);
					}
				}
			    if ((szSpan != null) && (szSpan.length() > 0)) {
					try {
						iSpanCols = Integer.parseInt(szSpan);
					}
					catch (NumberFormatException nex) {
						iSpanCols = 1;
					}
				}
				// The text is stored first. A successful typed parse then replaces it, and a
				// failed parse leaves the text in place.
				if ((curCell != null) && (szValue != null) && (szValue.length() > 0)) {
				    logger.debug("setting cell value");
					curCell.setCellValue(szValue);
					// Type names match regardless of case. Any other type, or none, keeps the
					// value as text.
					if ((szType != null) && (szType.compareToIgnoreCase("int") == 0)) {
						try {
							int iValue = Integer.parseInt(szValue);
							curCell.setCellValue(iValue);
						}
						catch (NumberFormatException vex) {
							logger.debug("non integer value - using string");
							vex.printStackTrace();
						}
					}
					else if ((szType != null) && ((szType.compareToIgnoreCase("real") == 0) ||
												  (szType.compareToIgnoreCase("double") == 0))) {
						try {
							double dValue = Double.parseDouble(szValue);
							curCell.setCellValue(dValue);
						}
						catch (NumberFormatException vex) {
							logger.debug("non real value - using string");
							vex.printStackTrace();
						}
					}
					else if ((szType != null) && ((szType.compareToIgnoreCase("date") == 0) ||
												  (szType.compareToIgnoreCase("time") == 0) ||
												  (szType.compareToIgnoreCase("datetime") == 0))) {
						try {
							DateFormat dateFormat = null;
							// DateFormat MEDIUM instances use the JVM's default locale, so the
							// accepted input layout depends on where the task runs.
							if (szType.compareToIgnoreCase("date") == 0)
								dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
							else if (szType.compareToIgnoreCase("time") == 0)
								dateFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM);
							else
								dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
							Date dtValue = dateFormat.parse(szValue);
							// POI stores a Date as a numeric serial value, and it shows as a date
							// only if the cell's style has a date format.
							curCell.setCellValue(dtValue);
						}
						catch (ParseException vex) {
							logger.debug("non date value - using string");
							vex.printStackTrace();
						}
					}
				}
				iCellCnt += iSpanCols;
			}
			iRowCnt += iSpanRows;
		} // of rows
		// The last written row is iStartRow + iRowCnt - 1 counting from zero, which is iStartRow +
		// iRowCnt counting from one. For example, start row 2 with three rows gives "$A$1:$F$5"
		// when szPrintToCol is "F". Without a column the template's print area stays.
		if ((szPrintToCol != null) && (szPrintToCol.length() > 0))
			setPrintArea(iStartRow + iRowCnt,szPrintToCol);
		logger.debug("<-copyValues");
	}

    /**
     * The target file is created or truncated before the workbook is checked. If no workbook is
     * loaded, the file is left empty.
     */
    protected void closeWriteSheets(String szNew) throws java.io.IOException {
	    logger.debug("->closeWriteSheets");
	    logger.debug("szNew " + szNew);
	    FileOutputStream fileOut =
		    new FileOutputStream(szNew);
	    logger.debug("Stream is there");
	    try {
		    if (m_wbTemplate == null)
			    System.out.println ("wb is null");
		    else
		            m_wbTemplate.write(fileOut);
	    } finally {
		    fileOut.close();
	    }
	    logger.debug("<-closeWriteSheets");
    }
        
    /**
     * Any exception from the steps is wrapped in a plain Exception. m_wbTemplate is cleared only
     * after the output file has been written.
     */
    public void xml2xlsTransform(String szXmlFile,
    			String szTemplateFile,
    			String szTargetFile,
        		int iStartRow,
        		int iStartCell,
        		String szPrintToCol,
        		boolean bTest) throws Exception {
	    logger.debug("->mapFiles");
	    try {
    		openCreateSheets(szXmlFile, szTemplateFile);
    		if (bTest) {
    		    performTests();
    		    cycleSheets();
    		}
    		// In test mode the template is inspected before copying and its statistics are logged
    		// again afterwards.
    		copyValues(iStartRow,iStartCell,szPrintToCol);
			if (bTest)
	    		performTests();
			closeWriteSheets(szTargetFile);
			m_wbTemplate = null;
	    }
	    catch (Exception mex) {
	        throw new Exception(mex);
	    }
	    logger.debug("<-mapFiles");
    }

    protected void usage() {
	System.out.println("Converter");
	System.out.println(
		"Prog. <xml-file.xml> " +
		"<mapping-file.xls> <dest-file.xls> startToRow startToCell <test|no>");
    }
    
    /**
     * Only logs the cell type code of each cell it visits on every sheet and changes nothing in
     * the workbook.
     */
    protected void cycleSheets () {
	    logger.debug("->cycleSheets");
	    int iSheets = m_wbTemplate.getNumberOfSheets();
	    logger.debug("iSheets " + iSheets);
	    for (int iS = 0;iS < iSheets;iS++) {
		HSSFSheet sheet = m_wbTemplate.getSheetAt(iS);
		if (sheet != null) {
		    int iFromRow   = sheet.getFirstRowNum();
		    int iToRow     = sheet.getLastRowNum();
		    logger.debug("iFromRow " + iFromRow + 
		    		" iToRow " + iToRow);
		    for (int iR = iFromRow;iR < iToRow;iR++) {
			HSSFRow row = sheet.getRow(iR);
			if (row != null) {
			    int iFromCell = row.getFirstCellNum();
			    int iToCell   = row.getLastCellNum();
			    logger.debug("iFromCell " + iFromCell +
			    		" iToCell " + iToCell);
			    for (int iC = iFromCell;iC < iToCell;iC++) {
				logger.debug(new Integer(iC).toString());
				HSSFCell cell = row.getCell((short)iC);
				if (cell == null)
					logger.debug (" null ");
				else {
				    int iCT = cell.getCellType();
					logger.debug (" value " + iCT);
				}
			    }
			    logger.debug(" ");
			}
		    }
		}
	    }
	    logger.debug("<-cycleSheets");    
    }
    
    /**
     * Builds an absolute reference from A1 to column szPrintToCol in row iRowCnt and applies it to
     * sheet 0. For example, "C" and 10 give "$A$1:$C$10". The column text is used exactly as
     * given.
     */
    protected void setPrintArea(int iRowCnt,String szPrintToCol) { 
	    logger.debug("->setPrintArea");
	    
	final String szPAStart = "$A$1:$"; // default for now
	StringBuffer sbArea = new StringBuffer(szPAStart);
	sbArea.append(szPrintToCol + "$" + iRowCnt);
	logger.debug("sbArea " + sbArea.toString());
	m_wbTemplate.setPrintArea(0,sbArea.toString());
	logger.debug("<-setPrintArea");
    }
        
    /**
     * At least six arguments are required, and "-h" as the first argument only prints usage. A
     * seventh argument equal to "test", in any case, turns on test mode.
     */
    public static void main(String[] args) {
        System.out.println(m_szProgVers);
        try {
    	    XmlWriteToExcelPOI excel = new XmlWriteToExcelPOI();
    	    if ((args.length < 6) ||
    	    		(args[0].equals("-h"))) {
    	    	excel.usage();
    	    	return;
    	    }
    	    // Integer.parseInt throws for non-numeric row or column arguments, and the catch below
    	    // reports that error.
    	    excel.xml2xlsTransform(args[0],args[1],
    				args[2],
    				Integer.parseInt(args[3]),	// starting base row
        				Integer.parseInt(args[4]),	// starting base column
					args[5],							// largest column to print
				    (args.length > 6) &&
	    			(args[6].compareToIgnoreCase("test") == 0));

            System.out.println("done");
        }
        catch (Exception ex) {
            // Errors are printed but not rethrown, so main returns normally even when the
            // transform fails.
            System.out.println("IMANException " + ex.toString());
        }            
    }    
}
