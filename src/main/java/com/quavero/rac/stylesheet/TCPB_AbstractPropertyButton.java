/*
 * Popup button bound to one form property. The constructor styles it with no margin and empty
 * text, and init records the form, registry, prefix, property key and property. Its preferred size
 * is always 20 pixels high.
 */
package com.quavero.rac.stylesheet;

import com.teamcenter.rac.util.AbstractPopupButton;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.SwingConstants;

public abstract class TCPB_AbstractPropertyButton extends AbstractPopupButton {
	private static final long serialVersionUID = 1L;
	public TCPB_Form _plmeasyForm;
	public TCPB_FormReg _Reg;
	public String _strCompPreFix;
	public String _strPropKey;
	public TCPB_FormProperty _plmeasyProp;

	public TCPB_AbstractPropertyButton() {
		setHorizontalTextPosition(SwingConstants.LEFT);
		setHorizontalAlignment(SwingConstants.RIGHT);
		setMargin(new Insets(0, 0, 0, 0));
		setBorder(BorderFactory.createEtchedBorder());
		setSuggestedVerticalAlignment(1);
		setSuggestedHorizontalAlignment(1);

		
		setText("");
	}

	public void init(TCPB_Form plmeasyForm,TCPB_FormReg _Reg, String strCompPreFix, String strPropKey,TCPB_FormProperty plmeasyProp) {
		_plmeasyForm = plmeasyForm;
		this._Reg = _Reg;
		_strCompPreFix = strCompPreFix;
		_strPropKey = strPropKey;
		_plmeasyProp = plmeasyProp;
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension dimension = super.getPreferredSize();
		Icon icon = getIcon();
		if (icon != null) {
			int iconWidth = icon.getIconWidth();
			if (iconWidth == 0)
				dimension.width = 50;
			else if (dimension.width < iconWidth * 5)
				dimension.width = 5 * iconWidth;
		} else {
			dimension.width = 100;
		}
		dimension.height = 20;
		return dimension;
	}
}
