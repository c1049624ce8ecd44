/* Stand-in for the host client's AbstractRendering: the base of a form rendering, a panel that shows an object's properties, keeps the
 * values changed through it and saves them. Subclasses build the panel in loadRendering() and write their fields in saveRendering(). */
package com.teamcenter.rac.stylesheet;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.aif.InterfaceAIFOperationExecutionListener;
import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.commands.open.OpenFormDialog;
import com.teamcenter.rac.common.IEditableSwingComp;
import com.teamcenter.rac.conditionalproperties.FormBehaviorImplementation;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentType;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCProperty;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.PageBar;
import com.teamcenter.rac.util.Registry;

public abstract class AbstractRendering extends JPanel implements IEditableSwingComp {
	private static final long serialVersionUID = 1L;

	/** Formats tried, in order, when a text is written into a date property. */
	private static final String[] DATE_FORMATS = { "dd-MMM-yyyy HH:mm", "dd-MMM-yyyy", "yyyy-MM-dd'T'HH:mm:ss",
			"yyyy-MM-dd", "dd.MM.yyyy" };

	/** The object shown. */
	protected TCComponent component;
	private TCComponentType typeComponent;
	/** Null until set: then the object's own write access decides. */
	private Boolean modifiable;
	private boolean errorFlag;
	private boolean refreshAfterSave;
	private AIFComponentContext[] exploreContexts;
	private FormBehaviorImplementation controller;
	/** Properties changed through this rendering and not saved yet, by name. */
	private final Map<String, TCProperty> modified = new LinkedHashMap<String, TCProperty>();

	public AbstractRendering() {
		super();
	}

	/** Keeps the object; the subclass loads the rendering itself. */
	public AbstractRendering(TCComponent c) {
		this();
		component = c;
	}

	public abstract void loadRendering() throws TCException;

	public abstract void saveRendering();

	/**
	 * The colour of read-only fields from the registry key "readOnlyBackgroundColor" ("red,green,blue", each 0..255); null when the
	 * key is missing or not such a colour.
	 */
	public static Color getReadOnlyBackgroundColor(Registry registry) {
		String value = registry == null ? null : registry.getString("readOnlyBackgroundColor");
		if (value == null) {
			return null;
		}
		String[] parts = value.split(",");
		if (parts.length != 3) {
			return null;
		}
		try {
			return new Color(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim()));
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/** Sets up the display for the object's access: editable when it may be modified, read-only otherwise. */
	public void initializeRenderingDisplay() {
		setEditability(isModifiable());
	}

	/** Shows another object; with reload the rendering is built again for it. */
	public void setComponent(TCComponent c, boolean reload) throws TCException {
		component = c;
		typeComponent = null;
		modified.clear();
		if (reload) {
			reload();
		}
	}

	public void setTypeComponent(TCComponentType type, boolean reload) throws TCException {
		typeComponent = type;
		if (reload) {
			reload();
		}
	}

	public TCComponent getComponent() {
		return component;
	}

	/** The type set, else that of the object; null without either. */
	public TCComponentType getTypeComponent() {
		if (typeComponent != null) {
			return typeComponent;
		}
		return component == null ? null : component.getTypeComponent();
	}

	/** As set by setModifiable, else whether the object may be modified. */
	public boolean isModifiable() {
		if (modifiable != null) {
			return modifiable.booleanValue();
		}
		if (component == null) {
			return false;
		}
		try {
			return component.okToModify();
		} catch (TCException e) {
			return false;
		}
	}

	public void setModifiable(boolean flag) {
		modifiable = Boolean.valueOf(flag);
	}

	public boolean isObjectSavable() {
		return isObjectSavable(false);
	}

	/** Whether the object can be saved; with showError the reason is shown when it cannot. */
	public boolean isObjectSavable(boolean showError) {
		return isObjectSavable(showError, true);
	}

	/** As isObjectSavable(showError), with checkAccess false leaving out the object's write access. */
	public boolean isObjectSavable(boolean showError, boolean checkAccess) {
		String reason = null;
		if (component == null) {
			reason = "No object to save.";
		} else if (errorFlag) {
			reason = "The form of " + component + " has errors.";
		} else if (checkAccess) {
			try {
				if (!component.okToModify()) {
					reason = "You have no write access to " + component + ".";
				}
			} catch (TCException e) {
				reason = e.toString();
			}
		}
		if (reason != null && showError) {
			MessageBox.post(this, reason, "Save", 2);
		}
		return reason == null;
	}

	/** True when there is an object and no error. */
	public boolean isObjectPerformable() {
		return component != null && !errorFlag;
	}

	/** Throws when there is no object or it has no type. */
	public void checkObject() throws Exception {
		if (component == null) {
			throw new TCException("The rendering shows no object.");
		}
		if (getTypeComponent() == null) {
			throw new TCException("The type of " + component + " is unknown.");
		}
	}

	/** Throws unless the object's type is, or derives from, the given type or storage class. */
	public void checkFormStorageClass(String storageClass) throws Exception {
		checkObject();
		if (!getTypeComponent().isTypeOf(storageClass)) {
			throw new TCException(component + " (" + component.getType() + ") is not a " + storageClass + ".");
		}
	}

	/**
	 * Writes the text into the property as a value of its type and keeps the property as changed. A text that does not fit the type
	 * sets the error flag and changes nothing; an empty text clears a non-string value.
	 */
	public void setStringToPropertyValue(TCProperty property, String text) {
		if (property == null) {
			return;
		}
		String s = text == null ? "" : text.trim();
		try {
			switch (property.getPropertyType()) {
			case TCProperty.PROP_char:
				if (s.length() == 0) {
					property.setNullVerdict(true);
				} else {
					property.setCharValueData(s.charAt(0));
				}
				break;
			case TCProperty.PROP_date:
				if (s.length() == 0) {
					property.setDateValueData(null);
				} else {
					Date date = parseDate(s);
					if (date == null) {
						setErrorFlag(true);
						return;
					}
					property.setDateValueData(date);
				}
				break;
			case TCProperty.PROP_double:
			case TCProperty.PROP_float:
			case TCProperty.PROP_int:
			case TCProperty.PROP_short:
				if (s.length() == 0) {
					property.setNullVerdict(true);
				} else if (property.getPropertyType() == TCProperty.PROP_double) {
					property.setDoubleValueData(Double.parseDouble(s));
				} else if (property.getPropertyType() == TCProperty.PROP_float) {
					property.setFloatValueData(Float.parseFloat(s));
				} else if (property.getPropertyType() == TCProperty.PROP_int) {
					property.setIntValueData(Integer.parseInt(s));
				} else {
					property.setShortValueData(Short.parseShort(s));
				}
				break;
			case TCProperty.PROP_logical:
				property.setLogicalValueData(s.equalsIgnoreCase("true") || s.equalsIgnoreCase("Y") || s.equalsIgnoreCase("yes")
						|| s.equals("1"));
				break;
			case TCProperty.PROP_typed_reference:
			case TCProperty.PROP_untyped_reference:
				// a reference cannot be made from a text
				setErrorFlag(true);
				return;
			default:
				property.setStringValueData(text == null ? "" : text);
				break;
			}
		} catch (NumberFormatException e) {
			setErrorFlag(true);
			return;
		}
		modified.put(property.getPropertyName(), property);
	}

	private static Date parseDate(String s) {
		for (String format : DATE_FORMATS) {
			SimpleDateFormat f = new SimpleDateFormat(format);
			f.setLenient(false);
			try {
				return f.parse(s);
			} catch (ParseException e) {
				// try the next format
			}
		}
		return null;
	}

	/** Lets the rendering size and place the dialog that shows it before the dialog opens. */
	public void displayDialog(OpenFormDialog dialog, boolean modal) {
		displayDialog((AbstractAIFDialog) dialog, modal);
	}

	/** Sets the dialog's modality and centres it on its owner. */
	public void displayDialog(AbstractAIFDialog dialog, boolean modal) {
		if (dialog == null) {
			return;
		}
		dialog.setModal(modal);
		dialog.setLocationRelativeTo(dialog.getOwner());
	}

	/** Makes every field read-only: text fields lose editability, buttons, lists and combo boxes are disabled. */
	public void setRenderingReadOnly() {
		setFieldsWritable(this, false);
	}

	public void setRenderingReadWrite() {
		setFieldsWritable(this, true);
	}

	private static void setFieldsWritable(Container container, boolean writable) {
		for (Component child : container.getComponents()) {
			if (child instanceof JScrollBar || child instanceof PageBar || child instanceof JLabel) {
				continue;
			}
			if (child instanceof JTextComponent) {
				((JTextComponent) child).setEditable(writable);
			} else if (child instanceof AbstractButton || child instanceof JComboBox || child instanceof JSpinner
					|| child instanceof JList || child instanceof JTable) {
				child.setEnabled(writable);
			} else if (child instanceof Container) {
				setFieldsWritable((Container) child, writable);
			}
		}
	}

	public void setEditability(boolean editable) {
		setModifiable(editable);
		if (editable) {
			setRenderingReadWrite();
		} else {
			setRenderingReadOnly();
		}
	}

	/**
	 * Before closing: without unsaved changes true; otherwise asks whether to save them: Yes saves (true when that worked), No drops
	 * them (true), Cancel keeps them (false).
	 */
	public boolean checkForSave(Object object) {
		if (!isRenderingModified()) {
			return true;
		}
		Object shown = object != null ? object : component;
		int answer = JOptionPane.showConfirmDialog(this, "Save the changes of " + shown + "?", "Save",
				JOptionPane.YES_NO_CANCEL_OPTION);
		if (answer == JOptionPane.YES_OPTION) {
			save();
			return !isRenderingModified();
		}
		if (answer == JOptionPane.NO_OPTION) {
			modified.clear();
			return true;
		}
		return false;
	}

	public void setErrorFlag(boolean flag) {
		errorFlag = flag;
	}

	public boolean getErrorFlag() {
		return errorFlag;
	}

	public boolean isRenderingModified() {
		return !modified.isEmpty();
	}

	/** The changed properties not saved yet, by name. */
	public Map<String, TCProperty> getRenderingModified() {
		return new LinkedHashMap<String, TCProperty>(modified);
	}

	public void setExploreComponentContexts(AIFComponentContext[] contexts) {
		exploreContexts = contexts;
	}

	public AIFComponentContext[] getExploreComponentContexts() {
		return exploreContexts;
	}

	/** Writes the values (texts, or values of the property types) into the named properties of the object, as changes to save. */
	public void setValues(String[] names, Object[] values) {
		if (component == null || names == null || values == null) {
			return;
		}
		for (int i = 0; i < names.length && i < values.length; i++) {
			try {
				TCProperty property = component.getTCProperty(names[i]);
				if (property == null) {
					continue;
				}
				if (values[i] == null || values[i] instanceof String) {
					setStringToPropertyValue(property, (String) values[i]);
				} else {
					property.setPropertyData(values[i]);
					modified.put(property.getPropertyName(), property);
				}
			} catch (TCException e) {
				setErrorFlag(true);
			}
		}
	}

	/** With true, save() reads the object again and rebuilds the rendering afterwards. */
	public void setRefreshAfterSaveFlag(boolean flag) {
		refreshAfterSave = flag;
	}

	/** Called once the rendering is loaded: lays it out again. */
	public void postLoadRendering(Object context) {
		revalidate();
		repaint();
	}

	/** The first page bar in the rendering; null when it has none. */
	public PageBar getPageBar() {
		List<PageBar> bars = new ArrayList<PageBar>();
		getPageBar(this, bars);
		return bars.isEmpty() ? null : bars.get(0);
	}

	/** Adds the page bars inside the container, in depth-first order, to the list. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void getPageBar(Container container, List list) {
		for (Component child : container.getComponents()) {
			if (child instanceof PageBar) {
				list.add(child);
			} else if (child instanceof Container) {
				getPageBar((Container) child, list);
			}
		}
	}

	/** The names (given as names or properties) of the object's properties that have no value. */
	protected String[] getPropertyNamesForUnfilledFields(List<?> names) {
		List<String> unfilled = new ArrayList<String>();
		if (names == null) {
			return new String[0];
		}
		for (Object entry : names) {
			try {
				TCProperty property = entry instanceof TCProperty ? (TCProperty) entry
						: component == null ? null : component.getTCProperty(String.valueOf(entry));
				String name = entry instanceof TCProperty ? property.getPropertyName() : String.valueOf(entry);
				if (property == null || property.getUIFValue().trim().length() == 0) {
					unfilled.add(name);
				}
			} catch (TCException e) {
				unfilled.add(String.valueOf(entry));
			}
		}
		return unfilled.toArray(new String[0]);
	}

	public FormBehaviorImplementation getController() {
		return controller;
	}

	public void setController(FormBehaviorImplementation c) {
		controller = c;
	}

	/**
	 * When savable (else the reason is shown): saveRendering(), then the properties changed through setStringToPropertyValue or
	 * setValues are written to the object (lock, set, save, unlock); with the refresh flag the rendering is built again.
	 */
	public void save() {
		if (!isSavable(true)) {
			return;
		}
		saveRendering();
		try {
			if (!modified.isEmpty() && component != null) {
				component.lock();
				try {
					component.setTCProperties(modified.values().toArray(new TCProperty[0]));
					component.save();
				} finally {
					component.unlock();
				}
				modified.clear();
			}
			if (refreshAfterSave && component != null) {
				component.refresh();
				reload();
			}
		} catch (TCException e) {
			setErrorFlag(true);
			MessageBox.post(this, e);
		}
	}

	private void reload() throws TCException {
		removeAll();
		loadRendering();
		revalidate();
		repaint();
	}

	public void addToPanel(JPanel panel) {
		panel.add(this);
		panel.revalidate();
		panel.repaint();
	}

	/** Whether the rendering can be saved now; with showError the user is told when not. */
	public boolean isSavable(boolean showError) {
		boolean savable = isObjectSavable();
		if (!savable && showError) {
			MessageBox.post(this, "The form of " + component + " cannot be saved.", "Save", 2);
		}
		return savable;
	}

	/** Takes this rendering out of the panel and puts in a new one for the object, made by RenderingLoader. */
	public IEditableSwingComp refreshPanel(JPanel panel, TCComponent c) throws Exception {
		panel.remove(this);
		AbstractRendering rendering = RenderingLoader.load(c, Boolean.TRUE, null);
		rendering.addToPanel(panel);
		return rendering;
	}

	/**
	 * A listener for an operation on the object: while it runs, the rendering's fields are disabled and the wait cursor shows; at
	 * the end they get back their former state. An exception of the operation sets the error flag.
	 */
	public InterfaceAIFOperationExecutionListener getEventProcessingShield() {
		return new InterfaceAIFOperationExecutionListener() {
			private final Map<Component, Boolean> enabled = new HashMap<Component, Boolean>();

			public void startOperation(String name) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						enabled.clear();
						disable(AbstractRendering.this);
						setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					}
				});
			}

			private void disable(Container container) {
				for (Component child : container.getComponents()) {
					enabled.put(child, Boolean.valueOf(child.isEnabled()));
					child.setEnabled(false);
					if (child instanceof Container) {
						disable((Container) child);
					}
				}
			}

			public void endOperation() {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						for (Map.Entry<Component, Boolean> e : enabled.entrySet()) {
							e.getKey().setEnabled(e.getValue().booleanValue());
						}
						enabled.clear();
						setCursor(null);
					}
				});
			}

			public void exceptionThrown(Exception exception) {
				setErrorFlag(true);
			}
		};
	}
}
