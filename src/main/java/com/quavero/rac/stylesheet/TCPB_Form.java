/*
 * Renders a Teamcenter form as Swing panels whose layout is driven by registry keys, then loads,
 * checks and saves the form's properties. A top-level form picks a form-specific registry from the
 * object's type and owns the component and property tables and a bottom status field. Sub-forms
 * built with a parent reuse those same tables and write their status to the parent's field.
 * loadRendering builds the UI through init, which fills the panels, loads every property and then
 * sets tab visibility. saveRendering runs checkAllProps, which can add entries through
 * addMandatoryErr, then runs a change check and a save on every form object.
 */
package com.quavero.rac.stylesheet;

import com.quavero.rac.tools.TCPB_ErrorBox;
import com.quavero.rac.tools.TCPB_ParamLine;
import com.teamcenter.rac.commands.open.OpenFormDialog;
import com.teamcenter.rac.common.IEditableSwingComp;
import com.teamcenter.rac.common.TCTypeRenderer;
import com.teamcenter.rac.common.viewedit.ViewEditHelper;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCProperty;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.stylesheet.AbstractRendering;
import com.teamcenter.rac.stylesheet.RenderingLoader;
import com.teamcenter.rac.util.PageBar;
import com.teamcenter.rac.util.Registry;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

public abstract class TCPB_Form extends AbstractRendering {

	private static final long serialVersionUID = 1369183446114082521L;

	final private static Logger logger = Logger.getLogger(TCPB_Form.class);

	/**
	 * Form-specific registry; most settings are read here first and fall back to _appReg.
	 */
	public TCPB_FormReg _Reg;
	public Registry _appReg;
	public TCSession _Session;
	private TCComponent _form;
	/**
	 * Replaced by ViewEditHelper's answer in loadRendering.
	 */
	private ViewEditHelper.CKO _isCheckedOut = ViewEditHelper.CKO.NOT_CHECKOUTABLE;
	private boolean _useStyleSheet = true;
	/**
	 * Set to true by displayDialog, carried into the new rendering by refreshPanel, and passed to
	 * each component in setRendering.
	 */
	private boolean m_bStandaloneForm = false;

	/**
	 * Number of consecutive "RaiderN.Sub1" keys, counted in init; the two panel arrays below are
	 * sized by it.
	 */
	private int _iRaiderCount;
	private JComponent _mainPanel;
	private JTabbedPane _raiderPanel;
	/**
	 * Indexed by raider number minus one, in step with _tcpbFormPanels.
	 */
	private JPanel _formPanels[];
	private TCPB_FormPanel _tcpbFormPanels[];
	/**
	 * Add-on panels from searchForAddonForms; checkRaiderVisible casts each entry to TCPB_Form to
	 * read its sub-form object and title.
	 */
	public Vector<JPanel> _datasetPanels;
	/**
	 * Keyed by component prefix plus name, as built by addComp.
	 */
	public Hashtable<String, TCPB_FormObject> _comps; // Components of the
														// Dataset
	public Hashtable<String, TCPB_FormProperty> _htTCPBProps; // List of all
																// property
																// (load/save)

	public String _strFormType;
	public String _strFloatFormat;
	public String _strDateFormat;
	public String _strActGroup;
	public String _strActRole;
	public String _strTeileTypeAttr;
	public String _strPropPreFix;
	/**
	 * Newline-indented list of missing mandatory fields, emptied at the start of each
	 * saveRendering.
	 */
	private String _strMandatoryErrors;
	private Color _colorStatusOrg;

	private JTextField _Status;
	/**
	 * Cleared before each load pass; if it is true after the pass, loadAllProperty shows an error
	 * box.
	 */
	public boolean _bLoadError;
	public boolean _bSaveError;
	private boolean _bIsSavable;
	/**
	 * From "SaveOnMissingMandatory", form registry first, then application registry, default true;
	 * decides whether a save goes ahead despite missing mandatory fields.
	 */
	private boolean _bSaveOnErr;

	/**
	 * Null unless both width and height are configured above zero.
	 */
	protected Dimension _dimPanelSize;
	protected Point _pointLocation;

	/**
	 * When set, it is shown together with the load or save error message and then cleared.
	 */
	public TCException _errorExeption;

	/**
	 * Re-entry guard used by clearError.
	 */
	private boolean _bRunCheck;

	/**
	 * Null for a top-level form; otherwise status text and colour go to the parent's status field.
	 */
	private TCPB_Form _parentForm;
	
	public TCComponent _objSubForm;
	public String _sTitleSubForm;

	/**
	 * Reads only the style sheet flag; registries, session and tables stay unset.
	 */
	public TCPB_Form() throws Exception {
		super();
		logger.debug("TCPB_Form.TCPB_Form()");
		_useStyleSheet = this.getUseStyleSheetValue();

	}

	/**
	 * Shares the parent's registries and its component and property hashtables by reference, so
	 * anything this sub-form registers lands in the parent's tables.
	 */
	public TCPB_Form(TCComponent obj, TCPB_Form parentForm) throws Exception {
		super(obj);

		logger.debug("TCPB_Form.TCPB_Form()");

		_Session = parentForm._Session;
		_appReg = parentForm._appReg;
		
		_Reg = parentForm._Reg;
		_parentForm = parentForm;

		_comps = parentForm._comps;

		_htTCPBProps = parentForm._htTCPBProps;
		_strFloatFormat = parentForm._strFloatFormat;
		_strTeileTypeAttr = parentForm._strTeileTypeAttr;
		_strDateFormat = parentForm._strDateFormat;
		_strFloatFormat = parentForm._strFloatFormat;
		_strActGroup = parentForm._strActGroup;
		_strActRole = parentForm._strActRole;
		_strTeileTypeAttr = parentForm._strTeileTypeAttr;
		_strMandatoryErrors = parentForm._strMandatoryErrors;

		_datasetPanels = new Vector<JPanel>();

		_errorExeption = null;

		_useStyleSheet = this.getUseStyleSheetValue();
		// checkAllProps here runs over the parent's shared property table.
		_bIsSavable = this.isObjectSavable();
		
		_bSaveOnErr = _Reg.getBoolean("SaveOnMissingMandatory",
				_appReg.getBoolean("SaveOnMissingMandatory", true));

		// Example: width 800 with height 0 fails the test below, leaving _dimPanelSize null; X -1
		// leaves _pointLocation null.
		int iWidth = _Reg.getInt("StandaloneFormWidth",_appReg.getInt("StandaloneFormWidth", 0));
		int iHeight = _Reg.getInt("StandaloneFormHeight",_appReg.getInt("StandaloneFormHeight", 0));
		int iXPos = _Reg.getInt("StandaloneFormXPos",_appReg.getInt("StandaloneFormXPos", -1));
		int iYPos = _Reg.getInt("StandaloneFormYPos",_appReg.getInt("StandaloneFormYPos", -1));
		if ( (iWidth>0) && (iHeight>0) ) {
			_dimPanelSize = new Dimension (iWidth,iHeight);
		} else {
			_dimPanelSize = null;
		}
		if ( (iXPos>=0) && (iYPos>=0) ) {
			_pointLocation = new Point (iXPos,iYPos);
		} else {
			_pointLocation = null;
		}
		
		_form = obj;
		logger.debug("obj:" + _form.getProperty("object_name"));
	}

	public TCPB_Form(TCComponent obj) throws Exception {
		super(obj);
		_parentForm = null;

		logger.info("Entering TCPB_Form.TCPB_Form(TCComponent)");

		_useStyleSheet = this.getUseStyleSheetValue();

		_appReg = Registry.getRegistry(this);
		_Session = obj.getSession();
		_strActGroup = _Session.getCurrentGroup().getProperty("name");
		_strActRole = _Session.getCurrentRole().getProperty("role_name");
		_strFormType = obj.getType();

		// The prefix comes from "<type>.Label", defaulting to the type name. The property class
		// defaults to "com.quavero.rac.stylesheet.<prefix>_form".
		String strPreFix = _appReg.getString(_strFormType + ".Label",_strFormType);
		String strReg = _appReg.getString(strPreFix + ".PropertyClass","com.quavero.rac.stylesheet." + strPreFix + "_form");
		logger.debug("Using form definitions from " + strReg);
		// All later form settings, including the tab layout keys, come from this registry.
		_Reg = new TCPB_FormReg(strReg);

		_strFloatFormat = _Reg.getString("FloatFormat", "0.00;-0.00");
		_strDateFormat = _Reg.getString("DateFormat", "dd.MM.yyyy");

		_htTCPBProps = new Hashtable<String, TCPB_FormProperty>();
		_comps = new Hashtable<String, TCPB_FormObject>();
		_datasetPanels = new Vector<JPanel>();
		_strMandatoryErrors = "";
		_bRunCheck = false;

		_strTeileTypeAttr = _Reg.getString("TeileTypeAttribut", "");
		_strPropPreFix = "";
		
		_errorExeption = null;
		// The property table is still empty, so checkAllProps does nothing and the result comes
		// from the base class.
		_bIsSavable = this.isObjectSavable();
		_bSaveOnErr = _Reg.getBoolean("SaveOnMissingMandatory",
				_appReg.getBoolean("SaveOnMissingMandatory", true));

		int iWidth = _Reg.getInt("StandaloneFormWidth",_appReg.getInt("StandaloneFormWidth", 0));
		int iHeight = _Reg.getInt("StandaloneFormHeight",_appReg.getInt("StandaloneFormHeight", 0));
		int iXPos = _Reg.getInt("StandaloneFormXPos",_appReg.getInt("StandaloneFormXPos", -1));
		int iYPos = _Reg.getInt("StandaloneFormYPos",_appReg.getInt("StandaloneFormYPos", -1));
		if ( (iWidth>0) && (iHeight>0) ) {
			_dimPanelSize = new Dimension (iWidth,iHeight);
		} else {
			_dimPanelSize = null;
		}
		if ( (iXPos>=0) && (iYPos>=0) ) {
			_pointLocation = new Point (iXPos,iYPos);
		} else {
			_pointLocation = null;
		}
		
		_form = obj;

		logger.info("Leaving TCPB_Form.TCPB_Form(TCComponent)");
	}

	@Override
	public IEditableSwingComp refreshPanel(JPanel parent, TCComponent tcComponent) throws Exception {
		boolean bStandalone = m_bStandaloneForm;
		parent.remove(this);
		
		PageBar pageBar = this.getPageBar();
		int iPage = 0;
		if(pageBar != null)
			iPage = pageBar.getCurrentPage();
		AbstractRendering rendering = RenderingLoader.load(tcComponent, Boolean.TRUE, null);
		if (rendering instanceof TCPB_Form) {
			((TCPB_Form) rendering).m_bStandaloneForm = bStandalone;			
		}
		rendering.addToPanel(parent);
		if(pageBar != null)
			pageBar.setActivePage(iPage);
		return rendering;		
	}
	
	public void addComp(TCComponent comp, String strName) {
		// Stored with an empty prefix and not read-only, keyed by the bare name.
		_comps.put(strName, new TCPB_FormObject(comp, strName, "", false));
	}

	public void addComp(TCComponent comp, String strName, String strCompPrefix, boolean bRO) {
		_comps.put(strCompPrefix + strName, new TCPB_FormObject(comp, strName, strCompPrefix, bRO));
	}

	/**
	 * Counting stops at the first empty key. Example: Raider1.Sub1 and Raider2.Sub1 set and
	 * Raider3.Sub1 empty gives 2.
	 */
	private void init() {

		_iRaiderCount = 0;
		while (_Reg.getString("Raider" + (_iRaiderCount + 1) + ".Sub1", "").length() > 0) {
			_iRaiderCount++;
		}
		logger.debug("TCPB_Form._iRaiderCount=" + _iRaiderCount);

		setLayout(new BorderLayout());
		if ((_iRaiderCount + _datasetPanels.size()) == 0) {
			TCPB_ErrorBox.show(this.getTopLevelAncestor(), "Fatal: No RaiderForm or DatasetForm config found");
			return;
		}
		// More than one raider or dataset panel gives tabs. A single raider gives a plain panel.
		// Otherwise the first dataset panel is shown alone.
		if ((_iRaiderCount + _datasetPanels.size()) > 1) {
			_raiderPanel = new JTabbedPane();
			_mainPanel = _raiderPanel;
			_formPanels = new JPanel[_iRaiderCount];
			_tcpbFormPanels = new TCPB_FormPanel[_iRaiderCount];
			add(_raiderPanel, BorderLayout.CENTER);
			for (int ii = 1; ii <= _iRaiderCount; ii++) {
				String strRaiderPreFix = "Raider" + ii;
				_formPanels[ii - 1] = new JPanel();
				_tcpbFormPanels[ii - 1] = new TCPB_FormPanel(strRaiderPreFix, _strPropPreFix, this, _Reg,
						_formPanels[ii - 1]);
			}
		} else if (_iRaiderCount == 1) {
			_mainPanel = new JPanel();
			// The TCPB_FormPanel is kept for its work on _mainPanel; no reference to it is stored.
			new TCPB_FormPanel("Raider1", _strPropPreFix, this, _Reg, (JPanel) _mainPanel);
			add(_mainPanel, BorderLayout.CENTER);
			// An add without a constraint goes to CENTER and replaces the earlier centre entry. A
			// component has only one parent, so _mainPanel moves into the scroll pane.
			add(new JScrollPane(_mainPanel));
		} else {
			_mainPanel = _datasetPanels.get(0);
			add(_datasetPanels.get(0), BorderLayout.CENTER);
		}

		// Only the top-level form creates the status field and loads properties; sub-forms share
		// its tables, so that one load covers them.
		if (_parentForm == null) {
			_Status = new JTextField();
			_Status.setEditable(false);
			this.add(_Status, BorderLayout.SOUTH);
			_colorStatusOrg = Color.LIGHT_GRAY;
			clearError();
			loadAllProperty();
			// last check after all property loaded
			Enumeration<TCPB_FormProperty> e = _htTCPBProps.elements();
			while (e.hasMoreElements()) {
				TCPB_FormProperty plmeasProp = e.nextElement();
				plmeasProp.initProp();
			}

			String strTeileTypeValue = "";
			// The value of the configured attribute decides which raider tabs and properties are
			// visible; if it is not configured, an empty string is used.
			if (_strTeileTypeAttr.length() > 0) {
				TCPB_FormProperty prop = _htTCPBProps.get(_strTeileTypeAttr);
				if ((prop != null) && (prop.getProp() != null)) {
					strTeileTypeValue = prop.getProp().getUIFValue();
				} else {
					logger.error("TeileTypeAttr not found:" + _strTeileTypeAttr);
				}
			}
			checkRaiderVisible(strTeileTypeValue);
		} else {
			checkRaiderVisible("");
		}

	}

	@SuppressWarnings("unused")
	public void searchForAddonForms(TCComponent comp) {
		logger.info("Entering searchForAddonForms");

		TCPB_ParamLine plSearch = new TCPB_ParamLine(_Reg.getString("SearchForAddonForms", ""));
		try {
			int iNumDS = 1;
			for (int ii = 0; ii < plSearch.getLength(); ii++) {
				TCPB_ParamLine pl = new TCPB_ParamLine(plSearch.GetParaString(ii), ".");
				String strRel = pl.GetParaString(0);
				String strDSType = pl.GetParaString(1);
				TCComponent[] comps = comp.getRelatedComponents(strRel);
				logger.debug("Search for Form:" + strRel + "." + strDSType + " RelCount:" + comps.length);
				for (int jj = 0; jj < comps.length; jj++) {
					if (comps[jj].getType().equals(strDSType)) {
						try {
							TCPB_FormDataset panel;
							if (comps[jj].getTypeComponent().getClassName().equals("Dataset")) {
								// iNumDS++ is evaluated before the constructor runs, so a
								// constructor that throws still uses up a number.
								panel = new TCPB_FormDataset((TCComponentDataset) comps[jj], iNumDS++, this);
								_datasetPanels.addElement(panel);
							} else if (comps[jj].getTypeComponent().getClassName().equals("Form")) {
								TCPB_FormSimple panel2 = new TCPB_FormSimple(comps[jj], iNumDS++, this);
								_datasetPanels.addElement(panel2);
							} else {
								logger.debug("searchForAddonForms wrong type:" + comps[jj].getTypeComponent().getClassName());
							}
						} catch (Exception e) {
							logger.error("##### Error Add TCPB_FormDataset:" + strDSType + "  " + e.toString());
						}
					}
				}
			}
		} catch (TCException ex) {
			ex.dump();
		}

		logger.info("Leaving searchForAddonForms");

	}

	public void checkRaiderVisible(String strTeileTypeValue) {
		// With one panel or none, init built no tabbed pane, so there is nothing to rebuild.
		if ((_iRaiderCount + _datasetPanels.size()) <= 1) {
			return;
		}

		// Raider tabs come first and only where their panel reports them visible; dataset tabs are
		// always appended after them.
		_raiderPanel.removeAll();
		for (int ii = 0; ii < _iRaiderCount; ii++) {
			if (_tcpbFormPanels[ii].checkRaiderVisible(strTeileTypeValue, this)) {
				_raiderPanel.addTab(_tcpbFormPanels[ii]._sTitle, new JScrollPane(_formPanels[ii]));
			}
		}
		Enumeration<JPanel> e = _datasetPanels.elements();
		while (e.hasMoreElements()) {
			TCPB_Form panel = (TCPB_Form) e.nextElement();
			Icon dsIcon = TCTypeRenderer.getIcon(panel._objSubForm, false);
			_raiderPanel.addTab(panel._sTitleSubForm, dsIcon, new JScrollPane(panel), "");
		}

		// set enable/disable (iEdit) all elements recursive to the new state
		Enumeration<TCPB_FormProperty> e1 = _htTCPBProps.elements();
		while (e1.hasMoreElements()) {
			TCPB_FormProperty comp = e1.nextElement();
			comp.checkVisible(strTeileTypeValue);
		}
	}

	/**
	 * Each form object loads its own properties; a failure is signalled through _bLoadError and
	 * _errorExeption.
	 */
	public void loadAllProperty() {
		_bLoadError = false;
		logger.debug("TCPB_Form.loadAllProperty");
		Enumeration<TCPB_FormObject> e = _comps.elements();
		while (e.hasMoreElements()) {
			TCPB_FormObject plmeObj = e.nextElement();
			plmeObj.loadAllProperty(this);
		}

		if (_bLoadError) {
			setError(" ### Error loading Properties show log and edit config !!! #####");
			// "LoadFail.Error" overrides "LoadFail.ERROR", which overrides the built-in text.
			String strMsg = _Reg.getString("LoadFail.ERROR", "Error loading Properties, see Logfile");
			strMsg = _Reg.getString("LoadFail.Error", strMsg);
			if (_errorExeption == null) {
				TCPB_ErrorBox.show(this.getTopLevelAncestor(), strMsg);
			} else {
				TCPB_ErrorBox.show(this.getTopLevelAncestor(), _errorExeption, strMsg);
			}
			_errorExeption = null;
		}
	}

	public void loadRendering() throws TCException {
		logger.debug("TCPB_Form.loadRendering()");
		ViewEditHelper helper = new ViewEditHelper(_Session);
		// The checkout state must be known before init builds the UI.
		_isCheckedOut = helper.getObjectState(getComponent());
		logger.debug("_isCheckedOut=" + _isCheckedOut);
		init();
	}

	public void saveRendering() {
		logger.debug("TCPB_Form.saveRendering()");
		// Reset so that checkAllProps below rebuilds the list from scratch.
		_strMandatoryErrors = "";

		_bSaveError = false;
		checkAllProps();
		if (_strMandatoryErrors.length() > 0) {
			// Key order is "MissingMandatory.ERROR", then "MissMandatory.ERROR", then
			// "MissMandatory.Error", then the built-in text; the field list is appended after it.
			String strMsg0 = _Reg.getString("MissMandatory.Error", "Missing Mandatory Field:");
			String strMsg1 = _Reg.getString("MissMandatory.ERROR", strMsg0);
			String strMsg = _Reg.getString("MissingMandatory.ERROR", strMsg1);
			String strMsg2 = _Reg.getString("NotSave.ERROR", "\nChanges not saving");
			strMsg += _strMandatoryErrors;
			if (!_bSaveOnErr) {
				strMsg += strMsg2;
			}
			TCPB_ErrorBox.show(this.getTopLevelAncestor(), strMsg);
			// With save-on-error off, the method returns before any property is written.
			if (!_bSaveOnErr) {
				return;
			}
		}

		// Every change check finishes before any save starts.
		Enumeration<TCPB_FormObject> e = _comps.elements();
		while (e.hasMoreElements()) {
			TCPB_FormObject plmeObj = e.nextElement();
			plmeObj.checkPropertyChange(this);
		}

		// save in directly related (used) compontent, multiple loaded
		// compontentes only at the first time

		Enumeration<TCPB_FormObject> e1 = _comps.elements();
		while (e1.hasMoreElements()) {
			TCPB_FormObject plmeObj = e1.nextElement();
			plmeObj.saveAllProperty(this);
		}

		// "SaveFail.Error" overrides "SaveFail.ERROR".
		if (_bSaveError) {
			String strMsg = _Reg.getString("SaveFail.ERROR", "Error saving Properties, see Logfile");
			strMsg = _Reg.getString("SaveFail.Error", strMsg);
			if (_errorExeption == null) {
				TCPB_ErrorBox.show(this.getTopLevelAncestor(), strMsg);
			} else {
				TCPB_ErrorBox.show(this.getTopLevelAncestor(), _errorExeption, strMsg);
			}
			_errorExeption = null;
		}
	}

	/**
	 * values is read in step with props. Each fetched property is matched by name, and it is
	 * skipped when "<type>.<property>.NoCopy" is true; for type "T" and property "p" the key is
	 * "T.p.NoCopy".
	 */
	public void setValues(TCComponent obj, String type, String[] props, Object[] values) {
		// get ur property array
		if (obj == null) {
			return;
		}

		try {
			TCProperty[] tcProps = obj.getTCProperties(props);
			for (int k = 0; k < props.length; k++) {
				for (int i = 0; i < tcProps.length; i++) {
					// find location in tcProps of the properties string array
					if (props[k].compareTo(tcProps[i].getPropertyName()) == 0) {

						String strNoCopyKey = type + "." + tcProps[i].getPropertyName() + ".NoCopy";
						boolean nocopy;
						nocopy = _Reg.getBoolean(strNoCopyKey, false);
						if (!nocopy) {
							tcProps[i].setPropertyData(values[k]);
						}

						break;
					}

				}
			}

		} catch (TCException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * Prevents duplicates. With the list "\n    A\n    B", adding "A" is caught by the contains
	 * test and adding "B" by endsWith, since the last entry has no trailing newline.
	 */
	public void addMandatoryErr(String strErr) {
		if (_strMandatoryErrors.contains("\n    " + strErr + "\n")
				|| _strMandatoryErrors.endsWith("\n    " + strErr)) {
			logger.debug(strErr + " is already in MandatoryErrors list");
		} else {
			_strMandatoryErrors += "\n    " + strErr;
		}
	}

	public void checkAllProps() {
		// Null in a form built with the no-argument constructor.
		if (_htTCPBProps != null) {
			Enumeration<TCPB_FormProperty> e = _htTCPBProps.elements();
			while (e.hasMoreElements()) {
				TCPB_FormProperty plmeasProp = e.nextElement();
				plmeasProp.check();
			}
		}
	}

	/**
	 * Refreshes savability and fires the change before the guard, so listeners are updated even
	 * during a nested call.
	 */
	public void clearError() {
		boolean _bOldIsSavable = _bIsSavable;
		_bIsSavable = this.isObjectSavable();
		firePropertyChange("isObjectSavable", _bOldIsSavable, _bIsSavable);
		// Dont overwrite Errormessages in the formular
		if (_bRunCheck) {
			return;
		}

		if (_parentForm == null) {
			_Status.setText(" ");
			_Status.setBackground(_colorStatusOrg);
		} else {
			_parentForm._Status.setText(" ");
			_parentForm._Status.setBackground(_parentForm._colorStatusOrg);
		}

		_bRunCheck = true;
		checkAllProps();
		_bRunCheck = false;
	}

	public void setError(String strErr) {
		boolean _bOldIsSavable = _bIsSavable;
		// Any error makes the form unsavable until clearError or isObjectSavable recomputes it.
		_bIsSavable = false;
		firePropertyChange("isObjectSavable", _bOldIsSavable, _bIsSavable);
		if (_parentForm == null) {
			_Status.setText("   " + strErr);
			_Status.setBackground(Color.RED);
		} else {
			_parentForm._Status.setText("   " + strErr);
			_parentForm._Status.setBackground(Color.RED);
		}
	}

	public void setSaveMe(String strMsg) {
		// Cyan marks a pending save, red an error, and the original colour a clear status.
		if (_parentForm == null) {
			_Status.setText("   " + strMsg);
			_Status.setBackground(Color.cyan);
		} else {
			_parentForm._Status.setText("   " + strMsg);
			_parentForm._Status.setBackground(Color.cyan);
		}
	}

	public TCPB_FormProperty addProperty(TCPB_FormComponente plmeasyComp, JComponent comp) {
		return addProperty(plmeasyComp, comp, true);
	}

	/**
	 * Keeps one property per key. A later component with the same key joins the existing property
	 * only when bAddToPlmeComp is true. A new property's name is also listed on the form object
	 * named by its source.
	 */
	public TCPB_FormProperty addProperty(TCPB_FormComponente plmeasyComp, JComponent comp, boolean bAddToPlmeComp) {
		logger.info("Entering TCPB_Form.addProperty: " + plmeasyComp.getPropKey() + " bAdd=" + bAddToPlmeComp);

		TCPB_FormProperty plmeasyProp = _htTCPBProps.get(plmeasyComp.getPropKey());
		if (plmeasyProp == null) {
			plmeasyProp = new TCPB_FormProperty(plmeasyComp, comp, bAddToPlmeComp);
			_htTCPBProps.put(plmeasyComp.getPropKey(), plmeasyProp);
			logger.info("Add new PropNR" + _htTCPBProps.size() + ": " + plmeasyComp.getPropKey()
					+ " src:" + plmeasyProp.getSrc());

			TCPB_FormObject plmObj = _comps.get(plmeasyProp.getSrc());
			if (plmObj != null) {
				plmObj._listPropNames.addElement(plmeasyProp._strPropName);
				logger.info("Count on " + plmeasyProp.getSrc() + "="+ plmObj._listPropNames.size()  );
			} else {
				logger.error("Unknow Src:" + plmeasyProp.getSrc() );
			}
			
		} else {
			if (bAddToPlmeComp) {
				plmeasyProp.addTCPBComp(plmeasyComp, comp);
			}
		}

		logger.info("Leaving TCPB_Form.addProperty");
		return plmeasyProp;
	}

	@Override
	public void removeNotify() {
		super.removeNotify();
		logger.debug("TCPB_Form.removeNotify()");
	}

	/**
	 * Starts from true, then checkAllProps may call setError, which sets _bIsSavable false. With
	 * SaveOnMissingMandatory true that false is turned back to true, but a false from the base
	 * class always wins.
	 */
	@Override
	public boolean isObjectSavable() {
		// Each call runs a full checkAllProps, which can rewrite the status field.
		_bIsSavable = true;
		checkAllProps();
		if (!_bIsSavable && _bSaveOnErr) {
			_bIsSavable = true;
		}
		if (_bIsSavable && !super.isObjectSavable()) {
			_bIsSavable = false;
		}
		logger.debug("isObjectSavable returning: " + _bIsSavable);
		return _bIsSavable;
	}

	public String getErrorText() {
		// A sub-form reads its parent's field, because it has none of its own.
		if (_parentForm == null) {
			return _Status.getText();
		} else {
			return _parentForm._Status.getText();

		}
	}

	private boolean getUseStyleSheetValue() {
		// The customer registry overrides the portal one; the default is true.
		boolean useStyleSheet = true;
		Registry regPortal = Registry.getRegistry("portal");
		Registry regCustomer = Registry.getRegistry("customer");
		useStyleSheet = regPortal.getBoolean("useStyleSheet", true);
		useStyleSheet = regCustomer.getBoolean("useStyleSheet",
				useStyleSheet);
		logger.debug("useStyleSheet=" + useStyleSheet);
		return useStyleSheet;
	}

	@Override
	public void displayDialog(OpenFormDialog openFormDialog, boolean bModal) {
		logger.debug("displayDialog");
		// The size is applied only when configured, and the location only together with a
		// configured size.
		m_bStandaloneForm = true;
		if (m_bStandaloneForm && (_dimPanelSize != null) && (openFormDialog != null)) {
			openFormDialog.setSize(_dimPanelSize);
			if (_pointLocation != null)
				openFormDialog.setLocation(_pointLocation);
		}
	}

	@Override
	public void setRenderingReadOnly() {
		logger.debug("TCPB_Form.setRenderingReadOnly");
		setRendering(false);
	}

	@Override
	public void setRenderingReadWrite() {
		logger.debug("TCPB_Form.setRenderingReadWrite");
		setRendering(true);
	}
	
	/**
	 * Visits every component bound to every property and lets it set its own editable, mandatory
	 * and enabled state from the standalone flag and bWritable.
	 */
	protected void setRendering(boolean bWritable) {
		if(_htTCPBProps != null) {
			Iterator<TCPB_FormProperty> allProps = _htTCPBProps.values().iterator();
			while(allProps.hasNext()) {
				TCPB_FormProperty curProp = allProps.next();
				Enumeration<TCPB_FormComponente> allComps = curProp.getTCPBCompList().keys();
				while(allComps.hasMoreElements()) {
					TCPB_FormComponente curComp = allComps.nextElement(); 
					JComponent curJComp = curProp.getTCPBCompList().get(curComp);
					curComp.check_RW_Mand_Enable(curJComp, m_bStandaloneForm, bWritable);					
				}
			}
		}
	}

}
