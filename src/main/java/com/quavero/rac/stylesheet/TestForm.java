/*
 * Renders a form's user_data_1, user_data_2, user_data_3 and object_desc properties as a
 * label/field panel and writes the edited text back on save. The one-argument constructor stores
 * the form and calls loadRendering, which first runs initializeUI to create the widget fields and
 * then fills them from the form's property values. saveRendering later reads those same fields, so
 * it depends on that sequence having run. For object_desc, initializeUI picks a plain
 * PropertyLOVButton or, when the property has an LOV, a HierarchicalLOVComponent, and saving
 * follows that choice. All other overrides only log at debug level and delegate to
 * AbstractRendering.
 */
package com.quavero.rac.stylesheet;

import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.aif.InterfaceAIFOperationExecutionListener;
import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.commands.open.OpenFormDialog;
import com.teamcenter.rac.common.IEditableSwingComp;
import com.teamcenter.rac.common.lov.HierarchicalLOVComponent;
import com.teamcenter.rac.common.lov.LOVUIComponent;
import com.teamcenter.rac.common.tcviewer.FormViewer;
import com.teamcenter.rac.conditionalproperties.FormBehaviorImplementation;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentListOfValues;
import com.teamcenter.rac.kernel.TCComponentType;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCProperty;
import com.teamcenter.rac.stylesheet.AbstractRendering;
import com.teamcenter.rac.stylesheet.PropertyDateButton;
import com.teamcenter.rac.stylesheet.PropertyLOVButton;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.PageBar;
import com.teamcenter.rac.util.PropertyLayout;
import com.teamcenter.rac.util.Registry;
import com.teamcenter.rac.util.VerticalLayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

public class TestForm extends AbstractRendering {
	FormViewer ack = null;

	private static final long serialVersionUID = -4136414745952720754L;

	private static final Logger logger = Logger.getLogger(TestForm.class);

	/**
	 * Widget for user_data_1 in row 1; this and the following widget fields are created by
	 * initializeUI and stay null until it runs.
	 */
	private JTextField freeTextField;
	private JTextField roTextField;
	/**
	 * Shows user_data_3 in row 4; it is given the property's LOV only when one exists, otherwise
	 * it is left without one.
	 */
	private LOVUIComponent roLOVUIComponent;
	private PropertyLOVButton roFormLOVButton;
	/**
	 * Created only when object_desc has an LOV; saveRendering tests it for null to decide which
	 * widget's text becomes object_desc.
	 */
	private HierarchicalLOVComponent roFormLOVButton2;
	/**
	 * Whichever object_desc widget is placed in row 3: the plain button by default, the
	 * hierarchical component when an LOV exists.
	 */
	private Component lovUIComponent;
	/**
	 * Created in initializeUI and queried in loadRendering and saveRendering, but no property is
	 * read into it or written from it.
	 */
	private PropertyDateButton roDateButton;

	/**
	 * The component whose properties are read and written; assigned only by the one-argument
	 * constructor.
	 */
	private TCComponent form;

	/**
	 * Leaves form and every widget field null, so calling loadRendering or saveRendering on such
	 * an instance throws NullPointerException.
	 */
	public TestForm() throws Exception {
	}

	public TestForm(TCComponent c) throws Exception {
		super(c);
		// form must be assigned before loadRendering, which reads this.form directly.
		this.form = c;
		loadRendering();
	}

	/**
	 * Each call runs initializeUI again, so the widget fields are replaced and another panel is
	 * added to the rendering.
	 */
	public void loadRendering() throws TCException {
		initializeUI();

		// Values are read as display strings through getProperty; the TCProperty objects fetched
		// in initializeUI are not reused here.
		String userData1 = this.form.getProperty("user_data_1");
		String userData2 = this.form.getProperty("user_data_2");
		String userData3 = this.form.getProperty("user_data_3");
		String objectDesc = this.form.getProperty("object_desc");

		freeTextField.setText(userData1);
		roTextField.setText(userData2);
		// The same user_data_3 string becomes the text, the selected value and the default value
		// of the LOV component.
		roLOVUIComponent.setText(userData3);
		roLOVUIComponent.setSelectedValue(userData3);
		roLOVUIComponent.setDefaultValue(userData3);
		// object_desc is written to roFormLOVButton. That component is the one displayed only when
		// object_desc has no LOV; otherwise roFormLOVButton2, which shows the property's value, takes its place.
		roFormLOVButton.setText(objectDesc);
		roFormLOVButton.setSelectedText(objectDesc);
		roFormLOVButton.setRealValue(objectDesc);
		roFormLOVButton.setDefaultValue(objectDesc);

		// Enabled states go to standard output, not to the log4j logger used elsewhere.
		System.out.println("roTextField.isEnabled()      = " + roTextField.isEnabled());
		System.out.println("roLOVUIComponent.isEnabled() = " + roLOVUIComponent.isEnabled());
		System.out.println("roFormLOVButton.isEnabled()  = " + roFormLOVButton.isEnabled());
		System.out.println("roDateButton.isEnabled()     = " + roDateButton.isEnabled());
	}

	/**
	 * Tell the rendering to save any information that was changed while it was edited
	 */
	public void saveRendering() {
		// Properties are written one after another. On a TCException any property after the
		// failing one is not set; the error flag tells the caller the save failed, and the user
		// is shown the error.
		try {
			final String userData1 = this.freeTextField.getText();
			final String userData2 = this.roTextField.getText();
			final String userData3 = this.roLOVUIComponent.getText();
			// Reads object_desc from whichever widget initializeUI placed in row 3: the
			// hierarchical component's text field if it exists, else the plain button.
			final String objectDesc = (roFormLOVButton2 != null) ? roFormLOVButton2.getTextField().getText() : this.roFormLOVButton.getText();
			this.roDateButton.getText();

			this.form.setProperty("user_data_1", userData1);
			this.form.setProperty("user_data_2", userData2);
			this.form.setProperty("user_data_3", userData3);
			this.form.setProperty("object_desc", objectDesc);
		} catch (TCException e) {
			e.printStackTrace();
			setErrorFlag(true);
			MessageBox.post(this, e);
		}
	}

	/**
	 * Set up the user interface of the rendering
	 */
	private void initializeUI() {
		// The registry is resolved for this rendering and its hierarchy is printed before any
		// widget is built.
		Registry registry = Registry.getRegistry(this);
		registry.printRegistryHierarchy();

		this.setLayout(new VerticalLayout());

		// Each child is placed by its constraint string, whose leading numbers give row and
		// column, e.g. 1.2 is row 1, column 2, followed by alignments.
		JPanel mainPanel = new JPanel(new PropertyLayout());

		TCComponentListOfValues lov_prop3 = null;
		TCComponentListOfValues lov_prop4 = null;

		TCProperty prop1 = null;
		TCProperty prop2 = null;
		TCProperty prop3 = null;
		TCProperty prop4 = null;

		// Widget creation sits inside this try after the lookups, so a TCException from
		// getTCProperty or getLOV is only printed and leaves the widget fields unset.
		try {
			prop1 = this.form.getTCProperty("user_data_1");
			prop2 = this.form.getTCProperty("user_data_2");
			prop3 = this.form.getTCProperty("user_data_3");
			prop4 = this.form.getTCProperty("object_desc");

			// A missing property yields no LOV, and its label later falls back to the internal
			// property name.
			if (prop3 != null) {
				lov_prop3 = prop3.getLOV();
			}
			if (prop4 != null) {
				lov_prop4 = prop4.getLOV();
			}

			freeTextField = new JTextField(32);
			roTextField = new JTextField(32);
			roLOVUIComponent = new LOVUIComponent();
			roFormLOVButton = new PropertyLOVButton();
			lovUIComponent = roFormLOVButton;
			roDateButton = new PropertyDateButton();

			if (lov_prop3 != null) {
				logger.debug("lov3 found");
				roLOVUIComponent.setLovComponent(lov_prop3, null);
			}

			if (lov_prop4 != null) {
				logger.debug("lov4 found");

				roFormLOVButton.setLovComponent(lov_prop4);
				roFormLOVButton.setTearoff(false);
				roFormLOVButton.setToolTipText("object_desc");
				// Item changes are only logged; the value reaches the form through saveRendering.
				roFormLOVButton.addItemListener(new ItemListener() {

					@Override
					public void itemStateChanged(ItemEvent event) {
						logger.debug("itemStateChanged with " + event.toString());
					}
				});

				// the hierarchical LOV replaces the plain LOV button in the displayed layout
				roFormLOVButton2 = new HierarchicalLOVComponent(lov_prop4, prop4, true);
				lovUIComponent = roFormLOVButton2;
				roFormLOVButton2.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent event) {
						logger.debug("actionPerformed with " + event.toString());
					}
				});

				// Keystrokes in the text field that saveRendering reads for object_desc are only
				// logged.
				roFormLOVButton2.getTextField().addKeyListener(new KeyListener() {

					@Override
					public void keyTyped(KeyEvent keyEvent) {
						logger.debug("keyTyped " + keyEvent.getKeyChar());
					}

					@Override
					public void keyPressed(KeyEvent keyEvent) {
						logger.debug("keyPressed " + keyEvent.getKeyChar());
					}

					@Override
					public void keyReleased(KeyEvent keyEvent) {
						logger.debug("keyReleased " + keyEvent.getKeyChar());
					}
				});

			}
		} catch (TCException e) {
			e.printStackTrace();
		}

		// Rows go user_data_1, user_data_2, object_desc, user_data_3, so layout order differs from
		// the field order; each label uses the display name when the property was found.
		mainPanel.add("1.1.right.center", new JLabel((prop1 != null) ? prop1.getPropertyDisplayName() : "user_data_1"));
		mainPanel.add("1.2.left.center", freeTextField);
		
		mainPanel.add("2.1.right.center", new JLabel((prop2 != null) ? prop2.getPropertyDisplayName() : "user_data_2"));
		mainPanel.add("2.2.left.center", roTextField);

		mainPanel.add("3.1.right.center", new JLabel((prop4 != null) ? prop4.getPropertyDisplayName() : "object_desc"));
		mainPanel.add("3.2.left.center", lovUIComponent);

		mainPanel.add("4.1.right.center", new JLabel((prop3 != null) ? prop3.getPropertyDisplayName() : "user_data_3"));
		mainPanel.add("4.2.left.center", roLOVUIComponent);

		add("unbound.bind",mainPanel);
	}

	/**
	 * From here to the end each override logs its call at debug level and delegates unchanged, so
	 * behaviour and return values are those of AbstractRendering.
	 */
	@Override
	public void initializeRenderingDisplay() {
		logger.debug("initializeRenderingDisplay");
		super.initializeRenderingDisplay();
	}

	@Override
	public void setComponent(TCComponent c, boolean flag) throws TCException {
		logger.debug("setComponent");
		super.setComponent(c, flag);
	}

	@Override
	public void setTypeComponent(TCComponentType tc, boolean flag) throws TCException {
		logger.debug("setTypeComponent");
		super.setTypeComponent(tc, flag);
	}

	@Override
	public TCComponent getComponent() {
		logger.debug("getComponent");
		return super.getComponent();
	}

	@Override
	public TCComponentType getTypeComponent() {
		logger.debug("getTypeComponent");
		return super.getTypeComponent();
	}

	/**
	 * The result is fetched first so the log line shows the value actually returned;
	 * isObjectSavable, getErrorFlag, isSavable and getPageBar do the same.
	 */
	@Override
	public boolean isModifiable() {
		boolean result = super.isModifiable();
		logger.debug("isModifiable=" + result);
		return result;
	}

	@Override
	public void setModifiable(boolean flag) {
		logger.debug("setModifiable(" + flag + ")");
		super.setModifiable(flag);
	}

	@Override
	public boolean isObjectSavable() {
		boolean result = super.isObjectSavable();
		logger.debug("isObjectSavable=" + result);
		return result;
	}

	/**
	 * Each isObjectSavable overload logs its own arguments together with the result.
	 */
	@Override
	public boolean isObjectSavable(boolean flag) {
		boolean result = super.isObjectSavable(flag);
		logger.debug("isObjectSavable(" + flag + ")=" + result);
		return result;
	}

	@Override
	public boolean isObjectSavable(boolean flag, boolean flag1) {
		boolean result = super.isObjectSavable(flag, flag1);
		logger.debug("isObjectSavable(" + flag + "," + flag1 + ")=" + result);
		return result;
	}

	@Override
	public boolean isObjectPerformable() {
		boolean result = super.isObjectPerformable();
		logger.debug("isObjectPerformable=" + result);
		return result;
	}

	@Override
	public void checkObject() throws Exception {
		logger.debug("checkObject");
		super.checkObject();
	}

	@Override
	public void checkFormStorageClass(String s) throws Exception {
		logger.debug("checkFormStorageClass(" + s + ")");
		super.checkFormStorageClass(s);
	}

	@Override
	public void setStringToPropertyValue(TCProperty tcproperty, String s) {
		logger.debug("setStringToPropertyValue");
		super.setStringToPropertyValue(tcproperty, s);
	}

	@Override
	public void paint(Graphics g) {
		logger.debug("paint");
		super.paint(g);
	}

	/**
	 * Both displayDialog overloads log the same message, so the log does not show which one ran.
	 */
	@Override
	public void displayDialog(OpenFormDialog openformdialog, boolean flag) {
		logger.debug("displayDialog");
		super.displayDialog(openformdialog, flag);
	}

	@Override
	public void setRenderingReadOnly() {
		logger.debug("setRenderingReadOnly");
		super.setRenderingReadOnly();
	}

	@Override
	public void setRenderingReadWrite() {
		logger.debug("setRenderingReadWrite");
		super.setRenderingReadWrite();
	}

	@Override
	public void setEditability(boolean flag) {
		logger.debug("setEditability( " + flag + ")");
		super.setEditability(flag);
	}

	@Override
	public boolean checkForSave(Object obj) {
		logger.debug("checkForSave");
		return super.checkForSave(obj);
	}

	/**
	 * saveRendering's catch block calls setErrorFlag(true), so a failed save appears here in the
	 * debug log before the message box is posted.
	 */
	@Override
	public void setErrorFlag(boolean flag) {
		logger.debug("setErrorFlag( " + flag + ")");
		super.setErrorFlag(flag);
	}

	@Override
	public boolean getErrorFlag() {
		boolean result = super.getErrorFlag();
		logger.debug("getErrorFlag=" + result);
		return result;
	}

	@Override
	public boolean isRenderingModified() {
		logger.debug("isRenderingModified");
		return super.isRenderingModified();
	}

	@Override
	public Map getRenderingModified() {
		logger.debug("getRenderingModified");
		return super.getRenderingModified();
	}

	@Override
	public void setExploreComponentContexts(AIFComponentContext[] aaifcomponentcontext) {
		logger.debug("setExploreComponentContexts");
		super.setExploreComponentContexts(aaifcomponentcontext);
	}

	@Override
	public AIFComponentContext[] getExploreComponentContexts() {
		logger.debug("getExploreComponentContexts");
		return super.getExploreComponentContexts();
	}

	@Override
	public void setValues(String as[], Object aobj[]) {
		logger.debug("setValues");
		super.setValues(as, aobj);
	}

	@Override
	public void setRefreshAfterSaveFlag(boolean flag) {
		logger.debug("setRefreshAfterSaveFlag");
		super.setRefreshAfterSaveFlag(flag);
	}

	@Override
	public void postLoadRendering(Object obj) {
		logger.debug("postLoadRendering");
		super.postLoadRendering(obj);
	}

	/**
	 * A null page bar is logged as (null) rather than dereferenced.
	 */
	@Override
	public PageBar getPageBar() {
		PageBar pb = super.getPageBar();
		logger.debug("getPageBar=" + (pb != null ? pb.getName() : "(null)"));
		return pb;
	}

	@Override
	public void getPageBar(Container container, List list) {
		logger.debug("getPageBar");
		super.getPageBar(container, list);
	}

	@Override
	protected String[] getPropertyNamesForUnfilledFields(List list) {
		logger.debug("getPropertyNamesForUnfilledFields");
		return super.getPropertyNamesForUnfilledFields(list);
	}

	@Override
	public FormBehaviorImplementation getController() {
		logger.debug("getController");
		return super.getController();
	}

	@Override
	public void setController(FormBehaviorImplementation formbehaviorimplementation) {
		logger.debug("setController");
		super.setController(formbehaviorimplementation);
	}

	@Override
	public void save() {
		logger.debug("save");
		super.save();
	}

	@Override
	public void addToPanel(JPanel jpanel) {
		logger.debug("addToPanel");
		super.addToPanel(jpanel);
	}

	@Override
	public void displayDialog(AbstractAIFDialog aaifdialog, boolean flag) {
		logger.debug("displayDialog");
		super.displayDialog(aaifdialog, flag);
	}

	@Override
	public boolean isSavable(boolean flag) {
		boolean result = super.isSavable(flag);
		logger.debug("isSavable=" + result);
		return result;
	}

	@Override
	public IEditableSwingComp refreshPanel(JPanel jpanel, TCComponent tccomponent) throws Exception {
		logger.debug("refreshPanel");
		return super.refreshPanel(jpanel, tccomponent);
	}

	@Override
	public InterfaceAIFOperationExecutionListener getEventProcessingShield() {
		logger.debug("getEventProcessingShield");
		return super.getEventProcessingShield();
	}

}
