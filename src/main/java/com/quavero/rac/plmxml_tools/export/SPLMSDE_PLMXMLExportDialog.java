/*
 * Shows an SWT dialog where the user picks a configured PLMXML report, a target file and any of
 * the view, import and save options, then builds the report definition from settings and queues an
 * export operation for the selected objects. The checkbox and combo listeners keep the option
 * flags, the remembered user path and the current file ending in sync with the widgets. OK runs
 * generateReport, which fills in keywords from the first target, queues the operation with this
 * dialog as its listener and closes the dialog. When the operation ends, endOperation imports the
 * exported file as a dataset on the first target, opens it, or hands it to an external viewer, and
 * then removes the file unless saving was chosen. endOperation reads m_szTargetFullPath,
 * m_SelectedReport and m_targets, so it depends on generateReport having run first.
 */
package com.quavero.rac.plmxml_tools.export;

import com.quavero.rac.plmxml_tools.common.SPLMSDE_ReportInfo;
import com.quavero.rac.plmxml_tools.common.SPLMSDE_ReportUtil;
import com.teamcenter.rac.aif.AIFShell;
import com.teamcenter.rac.aif.InterfaceAIFOperationListener;
import com.teamcenter.rac.kernel.DatasetName;
import com.teamcenter.rac.kernel.NamedReferenceContext;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentDatasetDefinition;
import com.teamcenter.rac.kernel.TCComponentDatasetType;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCComponentType;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.Registry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Acts as the listener of the export operation it queues, so the same instance that collected the
 * options also handles the finished export in endOperation.
 */
public class SPLMSDE_PLMXMLExportDialog extends Dialog implements
        InterfaceAIFOperationListener {
    private static final long serialVersionUID = -6730222776384983092L;

    /**
     * Set to true by the OK handler and to false by Cancel; callers read it through getOKClicked.
     */
    private boolean m_bOk = false;
    /**
     * The three action flags mirror the checkboxes and are refreshed from them in
     * checkUICompActive.
     */
    private boolean m_bView = false;
    private boolean m_bImport = false;
    private boolean m_bSave = false;
    /**
     * Global import switch; the import checkbox is enabled only when this and the per-report entry
     * in m_ImportEnabledList are both true.
     */
    private boolean m_bImportEnabled = false;
    private boolean m_bSaveEnabled = true;
    /**
     * Passed unchanged to the export operation.
     */
    private boolean m_bDeleteTempFiles = false;
    /**
     * Passed into the report definition built by getReportDefinition.
     */
    private boolean m_bWritePrivileges = false;

    /**
     * Index into the parallel arrays m_ReportList, m_FileEndings and m_ImportEnabledList, which
     * must hold an entry for every report shown in the combo.
     */
    private int m_iSelectedReport = 0;

    /**
     * File ending for each report. It may be given with or without a leading dot, and
     * m_cbReportType_itemStateChanged handles both forms.
     */
    private String[] m_FileEndings = null;
    private String[] m_ReportList = null;
    private boolean[] m_ImportEnabledList = null;

    /**
     * Read from the text field in generateReport, then used by endOperation as the file to import,
     * view and delete.
     */
    private String m_szTargetFullPath = null;
    /**
     * The user's own target path. It is restored into the field whenever save or import is checked
     * again, while the field otherwise shows a temp file name.
     */
    private String m_szSaveFilePath = null;
    /**
     * Ending currently applied to the path in the field; it is also the suffix for temp file
     * names.
     */
    private String m_szCurFileEnding = null;
    private String m_title = null;

    /**
     * Only the first element supplies IDs, the session and the import target; generateReport may
     * replace that element.
     */
    private TCComponent[] m_targets = null;

    /**
     * Built in generateReport and read again in endOperation after the export has finished.
     */
    private SPLMSDE_ReportInfo m_SelectedReport = null;
    private SPLMSDE_ReportUtil m_RegHelper = null;

    /**
     * Taken from the first target, so it stays null when no targets are given.
     */
    private TCSession m_session = null;

    private Button m_btOk = null;
    private Button m_btCancel = null;
    private Button m_btSelectTargetFile = null;

    private Text m_tfSelectTargetFile = null;

    private Combo m_cbReportType = null;

    private Button viewCB = null;
    private Button impCB = null;
    private Button saveCB = null;

    /**
     * Supplies every label; each lookup carries an English default for keys missing from the
     * bundle.
     */
    private Registry m_reg = Registry
            .getRegistry("com.quavero.rac.plmxml_tools.export.export");

    private static final Logger logger = Logger
            .getLogger(SPLMSDE_PLMXMLExportDialog.class);

    /**
     * Stores the caller's configuration without building widgets. The first report's ending
     * becomes current, so FileEndings needs at least one entry. Any exception is printed, and the
     * fields assigned after the failing step keep their defaults.
     */
    public SPLMSDE_PLMXMLExportDialog(Shell parentShell, String title,
            boolean modal, TCComponent[] targets, SPLMSDE_ReportUtil RegHelper,
            String[] ReportNames, String[] FileEndings,
            boolean[] ImportEnabledList, String szStartFullPath,
            boolean bViewFlagSet, boolean bImportFlagSet, boolean bImportEnabled,
            boolean bSaveFlagSet, boolean bSaveEnabled,
            boolean bDeleteTempFiles, boolean bWritePrivileges) {

        super(parentShell);

        try {
            m_title = title;

            m_RegHelper = RegHelper;

            m_ImportEnabledList = ImportEnabledList;
            m_ReportList = ReportNames;
            m_FileEndings = FileEndings;
            m_iSelectedReport = 0;

            // The combo later starts on index 0, so the initial ending has to match the first
            // report.
            m_szCurFileEnding = m_FileEndings[m_iSelectedReport];
            m_bSave = bSaveFlagSet;
            m_bImport = bImportFlagSet;
            m_bView = bViewFlagSet;

            m_szSaveFilePath = szStartFullPath;

            m_bImportEnabled = bImportEnabled;
            m_bSaveEnabled = bSaveEnabled;
            m_bDeleteTempFiles = bDeleteTempFiles;

            m_targets = targets;
            m_bWritePrivileges = bWritePrivileges;

            // The session is read only when at least one target exists; generateReport later
            // relies on both m_targets[0] and m_session.
            if (targets != null && targets.length > 0) {
                m_session = targets[0].getSession();
                m_session.getPreferenceService().getStringValue("w");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Left empty so JFace adds no standard button bar; OK and Cancel are built in createDialogArea
     * and call their own handlers.
     */
    protected void createButtonsForButtonBar(Composite parent) {}

    /*
     * @category GUI public accessor methods
     */
    public String getTargetFilePath() {
        // Returns null until createDialogArea has created the text field.
        String szRet = null;

        if (m_tfSelectTargetFile != null)
            szRet = m_tfSelectTargetFile.getText();

        return szRet;
    }

    public boolean getOKClicked() {
        return m_bOk;
    }

    public boolean getViewSelected() {
        return m_bView;
    }

    public boolean getImportSelected() {
        return m_bImport;
    }

    public boolean getSaveSelected() {
        return m_bSave;
    }

    public int getSelectedReport() {
        return m_iSelectedReport;
    }

    /**
     * @category GUI
     *
     * @param parent
     * @return Control
     */
    protected Control createDialogArea(Composite parent) {

        // create a composite with standard margins and spacing
        Composite composite = new Composite(parent, SWT.NONE);
        composite.getShell().setText(m_title);

        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 1;
        composite.setLayout(gridLayout);

        // Three-column grid for target label, path field and Browse button. Each checkbox spans
        // all three columns, so it starts a row of its own and the report row leaves its third
        // cell empty.
        Composite topHalfComposite = new Composite(composite, SWT.NONE);

        GridLayout gridLayout2 = new GridLayout();
        gridLayout2.numColumns = 3;
        gridLayout2.makeColumnsEqualWidth = false;
        gridLayout2.horizontalSpacing = 25;
        topHalfComposite.setLayout(gridLayout2);

        Label lblTarget = new Label(topHalfComposite, SWT.NONE);
        lblTarget.setText(m_reg.getString("TARGET_LABEL", "Target"));
        GridData lblGridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.GRAB_HORIZONTAL);
        lblGridData.minimumWidth = 80;
        lblTarget.setLayoutData(lblGridData);

        m_tfSelectTargetFile = new Text(topHalfComposite,
                SWT.SINGLE | SWT.BORDER);
        m_tfSelectTargetFile.setBounds(0, 0, 200, 20);

        GridData tfGridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.GRAB_HORIZONTAL);
        tfGridData.minimumWidth = 250;
        m_tfSelectTargetFile.setLayoutData(tfGridData);

        m_btSelectTargetFile = new Button(topHalfComposite, SWT.NONE);
        m_btSelectTargetFile.setText(m_reg.getString("BROWSE_LABEL", "Browse..."));
        m_tfSelectTargetFile.setFocus();

        Label lblReportList = new Label(topHalfComposite, SWT.NONE);
        lblReportList.setText(m_reg.getString("REPORT_LABEL", "Report"));
        lblReportList.setLayoutData(lblGridData);

        m_cbReportType = new Combo(topHalfComposite, SWT.DROP_DOWN
                | SWT.READ_ONLY);
        m_cbReportType.setItems(m_ReportList);
        // Index 0 matches m_iSelectedReport and the ending chosen in the constructor.
        m_cbReportType.select(0);
        m_cbReportType.setLayoutData(tfGridData);

        // all of the check box options
        viewCB = new Button(topHalfComposite, SWT.CHECK);
        viewCB.setText(m_reg.getString("VIEW_LABEL", "View Report"));
        // Spanning three columns puts each checkbox on its own line below the report combo.
        GridData cbGridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.GRAB_HORIZONTAL);
        cbGridData.horizontalSpan = 3;
        cbGridData.minimumWidth = 100;
        viewCB.setLayoutData(cbGridData);

        impCB = new Button(topHalfComposite, SWT.CHECK);
        impCB.setText(m_reg.getString("IMPORT_LABEL", "Import Report"));
        impCB.setLayoutData(GridDataFactory.copyData(cbGridData));

        saveCB = new Button(topHalfComposite, SWT.CHECK);
        saveCB.setText(m_reg.getString("SAVE_LABEL", "Save Report"));
        saveCB.setLayoutData(GridDataFactory.copyData(cbGridData));

        viewCB.setSelection(m_bView);
        impCB.setSelection(m_bImport);
        // The combo starts on report 0, so that report's import entry decides whether the checkbox
        // starts enabled.
        impCB.setEnabled(m_bImportEnabled && m_ImportEnabledList[0]);
        saveCB.setSelection(m_bSave);
        saveCB.setEnabled(m_bSaveEnabled);

        // The user's start path is shown only when save or import starts checked and a path was
        // given. Otherwise a fresh temp name with the current ending is shown, since a view-only
        // export needs no user location.
        if ((m_bSave || m_bImport) && m_szSaveFilePath != null) {
            m_tfSelectTargetFile.setText(m_szSaveFilePath);
        } else {
            m_tfSelectTargetFile.setText(getTempExportFile());
        }

        // OK/Cancel buttons
        RowLayout rowLayout = new RowLayout();
        Composite buttonComposite = new Composite(composite,
                SWT.LEFT_TO_RIGHT);
        rowLayout.spacing = 15;
        buttonComposite.setLayout(rowLayout);
        GridData gridDataButtonGroup = new GridData(
                GridData.HORIZONTAL_ALIGN_CENTER);
        gridDataButtonGroup.verticalIndent = 10;
        buttonComposite.setLayoutData(gridDataButtonGroup);

        m_btOk = new Button(buttonComposite, SWT.NONE);
        m_btOk.setText(m_reg.getString("OK_LABEL", "OK"));

        m_btCancel = new Button(buttonComposite, SWT.NONE);
        m_btCancel.setText(m_reg.getString("CANCEL_LABEL", "Cancel"));

        // Every checkbox routes to checkUICompActive, so flags, field state and the OK button are
        // recomputed together on each click.
        m_btSelectTargetFile.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                btSelectTargetFile_actionPerformed();
            }
        });
        m_btOk.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                btOk_actionPerformed();
            }
        });
        m_btCancel.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                btCancel_actionPerformed();
            }
        });
        m_cbReportType.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                m_cbReportType_itemStateChanged();
            }
        });
        viewCB.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                checkUICompActive();
            }
        });
        impCB.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                checkUICompActive();
            }
        });
        saveCB.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                checkUICompActive();
            }
        });

        // The version comes from the registry key ProgramVersion, with 0.1 when it is missing.
        composite.setToolTipText("PLMXML Tools v" + m_reg.getString("ProgramVersion", "0.1"));
        logger.debug("PLMXML Tools v" + m_reg.getString("ProgramVersion", "0.1"));
        return composite;
    }

    /**
     * @category GUI
     */
    public void btSelectTargetFile_actionPerformed() {
        FileDialog TargetFileChooser = new FileDialog(getShell(), SWT.SINGLE);

        TargetFileChooser.setText(m_reg.getString("FILESELECTOR_TITLE", "Choose Target"));

        // Preselects the path already shown, so the chooser opens on the current target.
        String szActFileName = m_tfSelectTargetFile.getText();
        if (szActFileName != null)
            TargetFileChooser.setFileName(szActFileName);

        String szSelectedFileTemp = TargetFileChooser.open();

        if (szSelectedFileTemp != null) {
            // Rebuilds the full path from the chosen folder and file name, adding a separator when
            // the folder lacks one. For example, folder C:\out and name r.xml give C:\out\r.xml on
            // Windows.
            String szPath = TargetFileChooser.getFilterPath();
            if (szPath != null && !szPath.endsWith(File.separator))
                szPath += File.separator;
            m_tfSelectTargetFile.setText(szPath + TargetFileChooser.getFileName());
        } else {
            // On cancel the field keeps its previous text.
            logger.debug("no target file has been selected, the former file will be used");
        }
        logger.debug("leave btSelectTargetFile_actionPerformed");
    }

    /**
     * @category GUI
     */
    void btOk_actionPerformed() {
        // The flag is set before generateReport because that method checks it again. The dialog
        // closes only when queuing succeeds, and stays open after a TCException.
        m_bOk = true;
        generateReport();
    }

    /**
     * @category GUI
     */
    void btCancel_actionPerformed() {
        // Closing through Cancel leaves m_bOk false, so callers can tell the two outcomes apart.
        m_bOk = false;
        close();
    }

    /**
     * @category GUI
     */
    private void checkUICompActive() {
        // While save or import was checked the field showed the user's path: keep what was chosen or typed there.
        if (m_bSave || m_bImport)
            m_szSaveFilePath = m_tfSelectTargetFile.getText();
        // The flags are refreshed only after the path is saved, because that step needs the old
        // flags to know whether the field held the user's path or a temp name. For example, with
        // save checked and D:\a.xml typed, unchecking save stores D:\a.xml and shows a temp name;
        // checking save again restores D:\a.xml.
        m_bImport = impCB.getSelection();
        m_bView = viewCB.getSelection();
        m_bSave = saveCB.getSelection();

        if (saveCB.getSelection() || impCB.getSelection()) {
            m_tfSelectTargetFile.setEditable(true);
            m_tfSelectTargetFile.setEnabled(true);
            m_btSelectTargetFile.setEnabled(true);
            // Without a start path the field keeps what it shows.
            if (m_szSaveFilePath != null)
                m_tfSelectTargetFile.setText(m_szSaveFilePath);
        } else {
            // With neither save nor import checked, the output goes to a temp file, so the field
            // and Browse button are locked and a new temp name is generated on each change.
            m_tfSelectTargetFile.setEditable(false);
            m_tfSelectTargetFile.setEnabled(false);
            m_btSelectTargetFile.setEnabled(false);
            m_tfSelectTargetFile.setText(getTempExportFile());
        }

        // OK stays usable only while at least one of view, import or save is chosen.
        m_btOk.setEnabled(m_bImport || m_bView || m_bSave);
    }

    /**
     * @category GUI
     */
    void m_cbReportType_itemStateChanged() {
        logger.debug("m_cbReportType_itemStateChanged triggered");

        // The combo and the three parallel arrays share this index.
        m_iSelectedReport = m_cbReportType.getSelectionIndex();
        String szNewEnding = m_FileEndings[m_iSelectedReport];
        logger.debug("szNewEnding=" + szNewEnding + "; szFilePath= " + m_tfSelectTargetFile.getText() + "; szOldEnding= " + m_szCurFileEnding);
        // Endings that differ only in case are treated as equal, and the path is then left as it
        // is.
        if (szNewEnding.compareToIgnoreCase(m_szCurFileEnding) != 0) {
            String szFilePath = m_tfSelectTargetFile.getText();
            // The branch depends on whether the new ending starts with a dot. Only a trailing
            // match of the old ending is replaced, ignoring case. For example, with ".xml" current
            // and ".htm" new, C:\t\rep1.XML becomes C:\t\rep1.htm; a path not ending in the old
            // ending stays unchanged.
            if (szNewEnding.charAt(0) == '.') {
                szFilePath = szFilePath.replaceFirst("(?i)\\" + m_szCurFileEnding + "$", szNewEnding);
                if (m_szSaveFilePath != null)
                    m_szSaveFilePath = m_szSaveFilePath.replaceFirst("(?i)\\" + m_szCurFileEnding + "$", szNewEnding);
            } else {
                // Dot-less endings get the dot added in both pattern and replacement, so "xml" to
                // "csv" turns rep1.xml into rep1.csv.
                szFilePath = szFilePath.replaceFirst("(?i)\\." + m_szCurFileEnding + "$", "." + szNewEnding);
                if (m_szSaveFilePath != null)
                    m_szSaveFilePath = m_szSaveFilePath.replaceFirst("(?i)\\." + m_szCurFileEnding + "$", "." + szNewEnding);
            }
            m_tfSelectTargetFile.setText(szFilePath);

            // While save or import is checked the field holds the user's path, so the renamed path
            // is remembered as well.
            if (impCB.getSelection() || saveCB.getSelection())
                m_szSaveFilePath = szFilePath;

            // Updated only after both paths are rewritten, because the patterns above need the old
            // ending.
            m_szCurFileEnding = szNewEnding;
        }

        // import is allowed when global and local import flags are enabled
        if (!m_bImportEnabled || !m_ImportEnabledList[m_iSelectedReport]) {
            // Setting the selection in code fires no SWT selection event, so checkUICompActive is
            // called directly to clear m_bImport and update the field and OK button.
            impCB.setSelection(false);
            checkUICompActive();
        }
        // Re-evaluated on every report change, so switching back to an importable report enables
        // the checkbox again.
        impCB.setEnabled(m_bImportEnabled && m_ImportEnabledList[m_iSelectedReport]);
    }

    /**
     * Reserves a unique name in the default temp directory with prefix rep and the current ending
     * as suffix, then deletes the file so only the name is kept. The result is null when the temp
     * file cannot be created.
     */
    private String getTempExportFile() {
        String tempFileName = null;
        try {
            File tempFile = File.createTempFile("rep", m_szCurFileEnding);
            tempFileName = tempFile.getPath();
            tempFile.delete();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return tempFileName;
    }

    /**
     * @category GUI/Business
     */
    private void generateReport() {
        // Does nothing unless OK was clicked.
        boolean bStartOperation = getOKClicked();
        int iSelectedReport = 0;
        String szTargetBaseName = null;
        String szTargetExtension = null;
        String szTargetDir = null;

        if (bStartOperation) {
            iSelectedReport = getSelectedReport();
            m_szTargetFullPath = getTargetFilePath();
            szTargetDir = SPLMSDE_PLMXMLExportAction.getDirectory(m_szTargetFullPath);
            szTargetBaseName = SPLMSDE_PLMXMLExportAction.getBasename(m_szTargetFullPath);
            szTargetExtension = SPLMSDE_PLMXMLExportAction.getExtension(m_szTargetFullPath);

            // When no extension can be taken from the path, the selected report's ending is used
            // instead.
            if (szTargetExtension == null)
                szTargetExtension = m_FileEndings[iSelectedReport];

            TCComponent firstComp = m_targets[0];

            m_SelectedReport = getReportDefinition(iSelectedReport, m_bWritePrivileges);
            // These stay empty for targets that are neither items nor revisions, and are passed
            // that way to the keyword replacement.
            String szFirstRevId = "";
            String szFirstItemId = "";
            TCComponentBOMLine bomline = null;

            try {
                // A BOM line is replaced in m_targets by its underlying component. The queued
                // operation and endOperation therefore see that component, not the line.
                if (firstComp instanceof TCComponentBOMLine) {
                    bomline = (TCComponentBOMLine)m_targets[0];
                    m_targets[0] = bomline.getUnderlyingComponent();
                }

                // An item yields only its item_id; a revision yields its revision id plus the
                // item_id of its owning item.
                if (m_targets[0] instanceof TCComponentItem) {
                    szFirstItemId = m_targets[0].getStringProperty("item_id");

                } else if (m_targets[0] instanceof TCComponentItemRevision) {

                    szFirstRevId = m_targets[0].getStringProperty("item_revision_id");
                    szFirstItemId = ((TCComponentItemRevision) m_targets[0]).getItem().getStringProperty("item_id");
                }

                logger.debug("UID=" + m_targets[0].getUid() + ", TYPE: " + m_targets[0].getTypeComponent().getTypeName());

                // Fills the report's parameter keywords from the first target's UID and IDs and
                // from the split target path before the operation copies the report.
                m_SelectedReport.ReplaceParameterKeywords(m_targets[0].getUid(),
                        szFirstItemId, szFirstRevId, szTargetDir,
                        szTargetBaseName, szTargetExtension, m_session);

                logger.debug("continuing with PLMXML operation " + iSelectedReport + "," + m_szTargetFullPath);

                // Disable the OK Button and Set Cursor to Busy
                m_btOk.setEnabled(false);
                // Wait cursor and disabled OK mark the hand-off to the session's operation queue.
                Cursor busy = new Cursor(this.getShell().getDisplay(), SWT.CURSOR_WAIT);
                this.getShell().setCursor(busy);

                // queue the operation
                SPLMSDE_PLMXMLExportOperation exportOperation = new SPLMSDE_PLMXMLExportOperation(
                        m_session, m_targets, m_SelectedReport, szTargetDir,
                        szTargetBaseName, szTargetExtension, m_bDeleteTempFiles);

                exportOperation.addOperationListener(this);
                // Registering first ensures that startOperation and endOperation of this instance
                // are called for the queued export.
                m_session.queueOperation(exportOperation);

                // The dialog is closed right after queuing, while the operation may still be
                // running; endOperation touches no widgets, so it does not use the closed dialog's
                // controls.
                m_btCancel.setText(m_reg.getString("CLOSE_LABEL", "Close"));

                // Reset the cursor
                getShell().setCursor(null);

                // close dialog
                close();

            } catch (TCException ex) {
                // Errors from property lookups or keyword replacement are logged and shown, and
                // the dialog stays open.
                logger.error(ex.getMessage());
                MessageBox.post(ex);
            }
        }

    }

    /**
     *
     * @category InterfaceAIFOperationListener
     */
    public void endOperation() {
        // Runs after the export has written m_szTargetFullPath. The branches handle import,
        // external viewing and removal of the file in that order.
        logger.debug("Operation has finished");

        if (m_bImport) {
            logger.debug("Import selected...");
            // Importing also needs the report's dataset details; without them only the message
            // below is shown.
            if (m_SelectedReport.getImportEnabled()) {
                logger.debug("... and enabled");

                try {
                    TCComponentDataset dataset = null;
                    // Import as DataSet
                    logger.debug("Getting dataset type " + m_SelectedReport.getDatasetType());
                    // Dataset type and relation are looked up by the names configured for the
                    // report.
                    TCComponentDatasetType dsType = (TCComponentDatasetType) m_session.getTypeComponent(m_SelectedReport.getDatasetType());

                    logger.debug("Getting relation type " + m_SelectedReport.getRelation());
                    TCComponentType relType = m_session.getTypeComponent(m_SelectedReport.getRelation());

                    // retrieve dataset name
                    String dsName = null;
                    // The configured pattern is used only when it is non-empty and the first
                    // target is an item or revision. For example, pattern ITEMID_REVID_rep with
                    // item 1000 and revision A gives 1000_A_rep, while an item target gives
                    // 1000__rep.
                    if (m_SelectedReport.getDatasetNamePattern() != null
                            && m_SelectedReport.getDatasetNamePattern().length() > 0
                            && (m_targets[0] instanceof TCComponentItem
                            || m_targets[0] instanceof TCComponentItemRevision)) {

                        String szItemId = "";
                        String szRevId = "";

                        if (m_targets[0] instanceof TCComponentItem) {
                            szItemId = m_targets[0].getStringProperty("item_id");
                        } else {
                            szItemId = ((TCComponentItemRevision) m_targets[0]).getItem().getStringProperty("item_id");
                            szRevId = m_targets[0].getStringProperty("item_revision_id");
                        }
                        // Only the first occurrence of each keyword is replaced.
                        dsName = m_SelectedReport.getDatasetNamePattern();
                        dsName = dsName.replaceFirst("ITEMID", szItemId);
                        dsName = dsName.replaceFirst("REVID", szRevId);
                    } else {

                        // Otherwise the dataset type proposes a name for the first target under
                        // the configured relation.
                        DatasetName datasetName = dsType.newDatasetName(m_targets[0],
                                m_SelectedReport.getDatasetType(), relType, new String(""));

                        dsName = datasetName.getDatasetName();
                    }
                    logger.debug("New dataset name=" + dsName);

                    // Get Related Components with specified datasetType and datasetName
                    TCComponent[] relatedCompList = m_targets[0].getRelatedComponents(m_SelectedReport.getRelation());
                    // Reuses the first related object that matches both the computed name and the
                    // dataset type; the loop stops once one is found.
                    for (int i = 0; i < relatedCompList.length && dataset == null; i++) {

                        String objectType = relatedCompList[i].getProperty("object_type");
                        String objectName = relatedCompList[i].getProperty("object_name");

                        if (objectName.equals(dsName) && objectType.equals(m_SelectedReport.getDatasetType())) {
                            dataset = (TCComponentDataset) relatedCompList[i];
                        }
                    }

                    // Binary and Plain are the defaults. Only the new-dataset branch looks up a
                    // format from the dataset definition.
                    String BINARY_FORMAT = "Binary";
                    String fileFormat = BINARY_FORMAT;
                    String[] fileArray = { m_szTargetFullPath };
                    String[] fileTypeArray = { fileFormat };
                    String[] subType = { "Plain" };
                    String[] refTypeArray = { m_SelectedReport.getNamedReference() };
                    // The returned revision is used from here on. Any file already held under the
                    // report's named reference is removed, so setFiles attaches the new export in
                    // its place.
                    if (dataset != null) {
                        // Target already contains Dataset - Revise It
                        dataset = dataset.revise();

                        // find out if the dataset already holds the named reference
                        TCComponent[] namedRefs = dataset.getNamedRefComponents(m_SelectedReport.getNamedReference());

                        if (namedRefs != null && namedRefs.length > 0) {
                            // remove the reference
                            dataset.removeNamedReference(m_SelectedReport.getNamedReference());
                        }
                    } else {
                        // Target does not contain corresponding Dataset - Create a new Dataset
                        dataset = dsType.create(dsName, "", m_SelectedReport.getDatasetType());

                        // determine format (from dataset type)
                        TCComponentDatasetDefinition datasetDef = dataset.getDatasetDefinitionComponent();
                        // Picks the file format of the definition entry whose named reference
                        // equals the report's; if none matches, Binary remains.
                        NamedReferenceContext[] namedRefContexts = datasetDef.getNamedReferenceContexts();
                        boolean foundFormat = false;
                        for (int z = 0; z < namedRefContexts.length && !foundFormat; z++) {
                            if (namedRefContexts[z].getNamedReference().compareTo(m_SelectedReport.getNamedReference()) == 0) {
                                fileFormat = namedRefContexts[z].getFileFormat();
                                fileTypeArray[0] = fileFormat;
                                foundFormat = true;
                            }
                        }

                        // The new dataset is attached under the configured relation, and the
                        // target is refreshed to load the new relation.
                        m_targets[0].add(m_SelectedReport.getRelation(), dataset);
                        m_targets[0].refresh();
                    }

                    // Uploads the exported file under the report's named reference, for both
                    // reused and newly created datasets.
                    dataset.setFiles(fileArray, fileTypeArray, subType, refTypeArray);

                    // Open In Application
                    if (m_bView)
                        dataset.open();

                } catch (TCException e) {
                    e.printStackTrace();
                    MessageBox.post(e);
                } catch (IOException e) {
                    e.printStackTrace();
                    MessageBox.post(e);
                }
            } else {
                // Shown when import was requested but the report has no dataset details
                // configured.
                MessageBox.post("Import Dataset Details not specified - cannot import this report type.\nContact your system administrator.", "Import Dataset Details not specified", 1);
            }
        }

        // Open In Third Party Application
        if (m_bView && !m_bImport) {
            // View without import opens the raw file outside the dataset. The path is quoted so
            // that paths with spaces reach the shell as one argument.
            String openFile = m_szTargetFullPath;
            openFile = "\"" + openFile + "\"";
            AIFShell aifshell = new AIFShell("");

            String[] command = { openFile };
            aifshell.setCommand(command);

            // The MIME type text/html is set only when the content starts out as XML, as decided
            // by isXMLFile.
            if (isXMLFile(m_szTargetFullPath))
                aifshell.setMimeType("text/html");
            aifshell.start();
        }

        // Unless Save is checked, the export file is deleted after import, so temp paths do not
        // pile up; a file only viewed is deleted when the session ends, as the viewer reads it
        // after start() returns.
        if (!m_bSave) {
            // delete the export file
            File targetFile = new File(m_szTargetFullPath);
            if (m_bView && !m_bImport)
                targetFile.deleteOnExit();
            else if (targetFile.exists())
                targetFile.delete();
        }
    }

    /**
     *
     * @category InterfaceAIFOperationListener
     */
    public void startOperation(String arg0) {
        // Only logs; all follow-up work happens in endOperation.
        logger.debug("Operation has started");
    }

    /**
     * Check if the specified file is an xml file
     */
    private boolean isXMLFile(String filename) {
        // Scans lines in order and stops at the first line holding an XML declaration (true) or an
        // html tag (false), ignoring case. A file with neither, or one that cannot be read, yields
        // false. For example, a file whose first line is <?xml version="1.0"?> returns true at
        // once.
        boolean flag = false;
        try {
            File file = new File(filename);
            FileReader filereader = new FileReader(file);
            BufferedReader bufferedreader = new BufferedReader(filereader);
            if (bufferedreader != null) {
                String s;
                while ((s = bufferedreader.readLine()) != null) {
                    if (s.toLowerCase().indexOf("<?xml version=") != -1) {
                        flag = true;
                        break;
                    } else if (s.toLowerCase().indexOf("<html") != -1)
                        break;
                }

                bufferedreader.close();
            }
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
        }

        return flag;
    }

    /*
     * @category business
     */
    private SPLMSDE_ReportInfo getReportDefinition(int iSelectedReport, boolean bWritePriv) {
        // Builds a report definition from settings keyed by the report's display name.
        // Report-level values come first, then one entry is added per configured step.
        logger.debug("->getReportDefinition");

        int inx = 0;
        int iReportStepCount = 0;

        String szStepType;
        String[] StepParams;
        String szStepSource;
        String szStepSource2;
        SPLMSDE_ReportInfo retObj;
        // getReportInfo
        String szPrefix = m_ReportList[iSelectedReport];

        // Each setting is passed to SPLMSDE_ReportInfo as the lookup returns it.
        String szTransferMode = m_RegHelper.getStringProperty(szPrefix, null, "TransferMode", null, null, SPLMSDE_ReportUtil.PLMXML_TOOLS_REPORT_SETTING);
        String szRevRuleName = m_RegHelper.getStringProperty(szPrefix, null, "RevisionRule", null, null, SPLMSDE_ReportUtil.PLMXML_TOOLS_REPORT_SETTING);
        String szDatasetDetails = m_RegHelper.getStringProperty(szPrefix, null, "ImportAsDataset", null, null, SPLMSDE_ReportUtil.PLMXML_TOOLS_REPORT_SETTING);
        String szEncoding = m_RegHelper.getStringProperty(szPrefix, null, "Encoding", null, null, SPLMSDE_ReportUtil.PLMXML_TOOLS_REPORT_SETTING);
        String szDatasetPattern = m_RegHelper.getStringProperty(szPrefix, null, "DatasetNamePattern", null, null, SPLMSDE_ReportUtil.PLMXML_TOOLS_REPORT_SETTING);

        // Names of the report's steps; every name is then used as a second key for that step's
        // settings.
        String[] ReportSteps = m_RegHelper.getStringArray(szPrefix, null, "Actions", null, null, SPLMSDE_ReportUtil.PLMXML_TOOLS_STEP_LIST);

        // A missing step list yields a report with zero steps rather than an error.
        if (ReportSteps != null)
            iReportStepCount = ReportSteps.length;
        else
            logger.debug(szPrefix + ".Actions is empty");

        retObj = new SPLMSDE_ReportInfo(szTransferMode, szRevRuleName, iReportStepCount, szDatasetDetails, bWritePriv, szEncoding, szDatasetPattern);

        // The step index in the list is also its slot in the report info, so the steps keep their
        // configured order.
        for (inx = 0; inx < iReportStepCount; inx++) {

            logger.debug("Step " + inx);

            // Each step reads Type, Detail, Detail2 and a Parameters list under its own name.
            szStepType = m_RegHelper.getStringProperty(szPrefix, ReportSteps[inx], "Type", null, null, SPLMSDE_ReportUtil.PLMXML_TOOLS_STEP_SETTING);
            szStepSource = m_RegHelper.getStringProperty(szPrefix, ReportSteps[inx], "Detail", null, null, SPLMSDE_ReportUtil.PLMXML_TOOLS_STEP_SETTING);
            szStepSource2 = m_RegHelper.getStringProperty(szPrefix, ReportSteps[inx], "Detail2", null, null, SPLMSDE_ReportUtil.PLMXML_TOOLS_STEP_SETTING);
            StepParams = m_RegHelper.getStringArray(szPrefix, ReportSteps[inx], "Parameters", null, null, SPLMSDE_ReportUtil.PLMXML_TOOLS_PARAM_LIST);

            retObj.setReportStep(inx, szStepType, szStepSource, szStepSource2, StepParams);
        }

        logger.debug("<-getReportDefinition");
        return retObj;
    }

}
