/* Stand-in for the host client's RenderingLoader: makes the rendering configured for an object's type.
 *
 * Configuration: the registry "com.quavero.rac.stylesheet.stylesheet" (com/quavero/rac/stylesheet/stylesheet.properties) maps a type
 * to the class of its rendering with the key "<type>.RENDERING", e.g.
 *     ItemRevision Master.RENDERING=com.quavero.rac.stylesheet.TCPB_FormIRM
 * The object's type name is looked up first, then the name of its storage class (e.g. "Form.RENDERING"). The class is made with its
 * public one-argument constructor that takes the object. Without such an entry the object gets a plain panel of its properties. */
package com.teamcenter.rac.stylesheet;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentType;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCProperty;
import com.teamcenter.rac.util.Registry;

public class RenderingLoader {
	/** The registry that maps types to rendering classes. */
	public static final String REGISTRY = "com.quavero.rac.stylesheet.stylesheet";

	/**
	 * The rendering for the object. With editable FALSE it is made read-only; the context is handed to its postLoadRendering.
	 * Throws when the configured class cannot be made for the object.
	 */
	public static AbstractRendering load(TCComponent component, Boolean editable, Object context) throws Exception {
		if (component == null) {
			throw new TCException("No object to show.");
		}
		String className = renderingClassName(component);
		AbstractRendering rendering;
		if (className == null) {
			rendering = new PropertyListRendering(component);
		} else {
			rendering = construct(Class.forName(className.trim()), component);
		}
		if (Boolean.FALSE.equals(editable)) {
			rendering.setEditability(false);
		}
		rendering.postLoadRendering(context);
		return rendering;
	}

	/** The class named for the object's type, else for its storage class; null when neither is configured. */
	private static String renderingClassName(TCComponent component) {
		Registry registry = Registry.getRegistry(REGISTRY);
		String className = registry.getString(component.getType() + ".RENDERING");
		if (className == null) {
			TCComponentType type = component.getTypeComponent();
			if (type != null && type.getClassName() != null) {
				className = registry.getString(type.getClassName() + ".RENDERING");
			}
		}
		return className == null || className.trim().length() == 0 ? null : className;
	}

	private static AbstractRendering construct(Class<?> cls, TCComponent component) throws Exception {
		if (!AbstractRendering.class.isAssignableFrom(cls)) {
			throw new TCException(cls.getName() + " is not a rendering.");
		}
		for (Constructor<?> constructor : cls.getConstructors()) {
			Class<?>[] params = constructor.getParameterTypes();
			if (params.length == 1 && params[0].isInstance(component)) {
				try {
					return (AbstractRendering) constructor.newInstance(component);
				} catch (InvocationTargetException e) {
					Throwable cause = e.getCause();
					throw cause instanceof Exception ? (Exception) cause : new TCException(cause);
				}
			}
		}
		throw new TCException(cls.getName() + " has no constructor for a " + component.getClass().getSimpleName() + ".");
	}

	/** The fallback: the object's common properties as rows of name and value labels. */
	static class PropertyListRendering extends AbstractRendering {
		private static final long serialVersionUID = 1L;
		private static final String[] NAMES = { "object_string", "object_type", "object_name", "object_desc", "owning_user",
				"owning_group", "checked_out", "checked_out_user", "creation_date", "last_mod_date" };

		PropertyListRendering(TCComponent c) throws TCException {
			super(c);
			loadRendering();
		}

		@Override
		public void loadRendering() throws TCException {
			JPanel rows = new JPanel(new GridBagLayout());
			GridBagConstraints gc = new GridBagConstraints();
			gc.insets = new Insets(2, 4, 2, 4);
			gc.anchor = GridBagConstraints.WEST;
			int row = 0;
			for (TCProperty p : component.getTCProperties(NAMES)) {
				if (p == null) {
					continue;
				}
				gc.gridy = row++;
				gc.gridx = 0;
				gc.fill = GridBagConstraints.NONE;
				gc.weightx = 0;
				rows.add(new JLabel(p.getPropertyDisplayName() + ":"), gc);
				JLabel value = new JLabel(p.getUIFValue());
				gc.gridx = 1;
				gc.fill = GridBagConstraints.HORIZONTAL;
				gc.weightx = 1;
				rows.add(value, gc);
			}
			setLayout(new BorderLayout());
			add(new JScrollPane(rows), BorderLayout.CENTER);
		}

		/** Nothing here can be changed. */
		@Override
		public void saveRendering() {
		}
	}
}
