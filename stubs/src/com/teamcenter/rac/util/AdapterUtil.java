/* Stand-in for the host client's AdapterUtil: adapts an object to a wanted class: the object itself when it is one, the object of a
 * component context, what an Eclipse IAdaptable gives, or a viewer input for a model object. */
package com.teamcenter.rac.util;

import org.eclipse.core.runtime.IAdaptable;

import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.common.tcviewer.TCComponentViewerInput;
import com.teamcenter.rac.kernel.TCComponent;

public class AdapterUtil {
	/** The object as the class; null when it cannot be adapted. */
	public static Object getAdapter(Object object, Class<?> cls) {
		if (object == null) {
			return null;
		}
		if (cls.isInstance(object)) {
			return object;
		}
		if (object instanceof AIFComponentContext) {
			return getAdapter(((AIFComponentContext) object).getComponent(), cls);
		}
		if (cls == TCComponentViewerInput.class && object instanceof TCComponent) {
			return new TCComponentViewerInput((TCComponent) object);
		}
		if (object instanceof IAdaptable) {
			return ((IAdaptable) object).getAdapter(cls);
		}
		return null;
	}
}
