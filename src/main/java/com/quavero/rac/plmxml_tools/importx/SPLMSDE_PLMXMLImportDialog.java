/*
 * Shows a dialog where the user picks a target file and one of several reports. ReportNames and
 * FileEndings are parallel arrays: the report chosen in the combo box sets the index, and that
 * index picks the file ending the file chooser accepts. The OK button is enabled only while the
 * typed or chosen path names an existing regular file. Callers read getOKClicked,
 * getTargetFilePath and getSelectedReport once the dialog has closed, because OK and Cancel only
 * set the flag, hide the dialog and dispose it.
 */
package com.quavero.rac.plmxml_tools.importx;

import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.util.ButtonLayout;
import com.teamcenter.rac.util.PropertyLayout;
import com.teamcenter.rac.util.Registry;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;

/**
 * <b>FILE_NAME: </b>SPLMSDE_PLMXMLImportDialog.java
 * 
 * <pre>
 *  This file is meant to invoke the Import dialog.
 * </pre>
 * 
 */
public class SPLMSDE_PLMXMLImportDialog extends AbstractAIFDialog
{

	/**
	 * to avoid warning:The serializable class .. does not declare a static final
	 * serialVersionUID field of type long
	 */
	private static final long serialVersionUID = -6730222776384983092L;

	/**
	 * Set to true only by the OK handler, so closing the dialog any other way leaves it false.
	 */
	private boolean m_bOk = false;
	private int m_iSelectedReport = 0;
	private String m_FileEndings[] = null;
	private String m_ReportList[] = null;
	private String m_szStartFilePath = null;
	/**
	 * The ending including its dot, for example ".xml"; it stays equal to
	 * m_FileEndings[m_iSelectedReport].
	 */
	private String m_szCurFileEnding = null;

	private JButton m_btOk = null;
	private JButton m_btSelectTargetFile = null;
	private JTextField m_tfSelectTargetFile = null;
	private JComboBox m_cbReportType = null;

	private Registry m_reg = Registry
			.getRegistry("com.quavero.rac.plmxml_tools.importx.importx");

	private final static Logger logger = Logger
			.getLogger(SPLMSDE_PLMXMLImportDialog.class);

	/**
	 * The class constructor
	 * 
	 * @param frame the frame
	 * @param titel the title
	 * @param modal the dialog is modal
	 * @param ReportNames a reports list
	 * @param FileEndings file endings
	 * @param szStartFullPath start path
	 */
	public SPLMSDE_PLMXMLImportDialog(Frame frame, String titel, boolean modal,
			String ReportNames[], String FileEndings[], String szStartFullPath)
	{
		super(frame, titel, modal);
		try
		{
			m_ReportList = ReportNames;
			m_FileEndings = FileEndings;
			m_iSelectedReport = 0;
			// FileEndings needs at least one entry here, and the combo box starts at index 0 to
			// match.
			m_szCurFileEnding = m_FileEndings[m_iSelectedReport];
			// This path only decides whether OK starts enabled; it is not put into the text field.
			m_szStartFilePath = szStartFullPath;
			init();
			pack();
			centerToScreen();
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}

	/**
	 * get target file path
	 * 
	 * @return target File Path
	 */
	public String getTargetFilePath()
	{
		String szRet = null;
		if (m_tfSelectTargetFile != null)
		{
			szRet = m_tfSelectTargetFile.getText();
		}
		return szRet;
	}

	/**
	 * get status
	 * 
	 * @return true of OK was clicked
	 */
	public boolean getOKClicked()
	{
		return m_bOk;
	}

	/**
	 * get selected report
	 * 
	 * @return selected report
	 */
	public int getSelectedReport()
	{
		return m_iSelectedReport;
	}

	/**
	 * <pre>
	 * init the frame
	 * </pre>
	 */
	protected void init()
	{
		JLabel lblTarget = new JLabel(m_reg.getString("TARGET_LABEL", "Target"));
		JLabel lblReportList = new JLabel(m_reg.getString("REPORT_LABEL",
				"Report"));
		m_btSelectTargetFile = new JButton(m_reg.getString("BROWSE_LABEL",
				"Browse..."));
		m_btOk = new JButton(m_reg.getString("OK_LABEL", "OK"));
		JButton btCancel = new JButton(m_reg.getString("CANCEL_LABEL",
				"Cancel"));

		m_tfSelectTargetFile = new JTextField(40);
		m_cbReportType = new JComboBox(m_ReportList);
		// Selecting index 0 here happens before the item listener is added, so it does not fire
		// the handler; the constructor has already set index 0.
		m_cbReportType.setSelectedIndex(0);

		// Initialize OK button state base on Target parameter
		File filePath = new File(m_szStartFilePath);
		m_btOk.setEnabled((filePath.exists()) && (filePath.isFile()));

		m_btSelectTargetFile.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent actionevent)
			{
				btSelectTargetFile_actionPerformed();
			}
		});
		m_btOk.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent actionevent)
			{
				btOk_actionPerformed();
			}
		});
		btCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent actionevent)
			{
				btCancel_actionPerformed();
			}
		});
		m_cbReportType.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent itemevent)
			{
				m_cbReportType_itemStateChanged();
			}
		});
		// Typing a path changes the OK state only when the field loses focus, not on each key.
		m_tfSelectTargetFile.addFocusListener(new FocusListener()
		{

			public void focusGained(FocusEvent focusevent)
			{
			}

			public void focusLost(FocusEvent focusevent)
			{
				File filePath = new File(m_tfSelectTargetFile.getText());
				m_btOk.setEnabled((filePath.exists()) && (filePath.isFile()));
			}
		});

		JPanel panTxt = new JPanel();
		panTxt.setLayout(new PropertyLayout());
		panTxt.add("1.1", lblTarget);
		panTxt.add("1.2", m_tfSelectTargetFile);
		panTxt.add("1.3", m_btSelectTargetFile);
		panTxt.add("2.1", lblReportList);
		panTxt.add("2.2", m_cbReportType);
		// The version shown comes from the export registry, with "0.1" used when the key is
		// absent.
		panTxt.setToolTipText("PLMXML Tools v"
				+ Registry.getRegistry(
						"com.quavero.rac.plmxml_tools.export.export").getString(
						"ProgramVersion", "0.1"));
		logger.debug("PLMXML Tools v"
				+ Registry.getRegistry("com.quavero.rac.plmxml_tools.export.export").getString(
						"ProgramVersion", "0.1"));

		JPanel panBt = new JPanel(new ButtonLayout());
		panBt.add(m_btOk);
		panBt.add(btCancel);

		getContentPane().add(panTxt, "Center");
		getContentPane().add(panBt, "South");
	}

	/**
	 * <pre>
	 * select a target file
	 * </pre>
	 */
	public void btSelectTargetFile_actionPerformed()
	{
		JFileChooser TargetFileChooser = new JFileChooser();
		TargetFileChooser.setDialogTitle(m_reg.getString("FILESELECTOR_TITLE",
				"Choose Target"));
		String szActFileName = m_tfSelectTargetFile.getText();
		if (szActFileName != null)
		{
			File defaultFile = new File(szActFileName);
			TargetFileChooser.setSelectedFile(defaultFile);
		}
		TargetFileChooser.setMultiSelectionEnabled(false);
		TargetFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		TargetFileChooser.setFileFilter(new FileFilter()
		{
			// Directories always pass so the user can move through folders. A file passes only
			// when its extension, dot included, matches the current ending ignoring case, so
			// "part.XML" matches ".xml". A file with no usable extension is rejected.
			public boolean accept(File file)
			{
				if (file.isDirectory())
					return true;
				String extension = getExtensionWithDot(file);
				if (extension != null)
				{
					if (extension.compareToIgnoreCase(m_szCurFileEnding) == 0)
					{
						return true;
					}
					else
					{
						return false;
					}
				}
				else
				{
					return false;
				}

			}

			public String getDescription()
			{
				return null;
			}
		});

		int returnVal = TargetFileChooser.showDialog(this,
				m_reg.getString("OK_LABEL", "OK"));
		// Any result other than cancel copies the chooser's selection into the field. OK is then
		// checked again, because the chosen name may not exist yet.
		if (returnVal != JFileChooser.CANCEL_OPTION)
		{
			m_tfSelectTargetFile.setText(TargetFileChooser.getSelectedFile()
					.getPath());
			// Set OK button state base on Target
			File filePath = new File(m_tfSelectTargetFile.getText());
			m_btOk.setEnabled((filePath.exists()) && (filePath.isFile()));
		}
		else
		{
			logger.debug("no target file has been selected, the former file will be used");
		}
		logger.debug("leave btSelectTargetFile_actionPerformed");
	}

	/**
	 * <pre>
	 * OK pressed
	 * </pre>
	 */
	void btOk_actionPerformed()
	{
		m_bOk = true;
		setVisible(false);
		dispose();
	}

	/**
	 * <pre>
	 * Cancel pressed
	 * </pre>
	 */
	void btCancel_actionPerformed()
	{
		m_bOk = false;
		setVisible(false);
		dispose();
	}

	/**
	 * <pre>
	 * report type changed
	 * </pre>
	 */
	void m_cbReportType_itemStateChanged()
	{
		logger.debug("m_cbReportType_itemStateChanged triggered");
		// This runs for both the deselect and the select event of one change; both read the
		// current index, so the result is the same.
		m_iSelectedReport = m_cbReportType.getSelectedIndex();
		m_szCurFileEnding = m_FileEndings[m_iSelectedReport];
	}

	/**
	 * Gets the extension of a file.
	 * 
	 * @param f the file
	 * @return The extension
	 */
	private static String getExtensionWithDot(File f)
	{
		String ext = null;
		String s = f.getName();
		// Example: "a.b.xml" has its last dot at 3 and gives ".xml". ".hidden" has its dot at 0
		// and "name." has its dot at the end, and both give null.
		int i = s.lastIndexOf('.');

		if (i > 0 && i < s.length() - 1)
		{
			ext = s.substring(i);
		}
		return ext;
	}
}
