/*
 * Sets up a popup button for a form component: init gives it an etched border with its text left
 * of a right-aligned icon, then stores the owning form, its registry and the component prefix in
 * public fields for subclasses.
 */
package com.quavero.rac.stylesheet;

import com.teamcenter.rac.util.AbstractPopupButton;

import javax.swing.BorderFactory;
import javax.swing.SwingConstants;

public abstract class TCPB_AbstractButton extends AbstractPopupButton
{
	private static final long serialVersionUID = -5469339246012761351L;
	public TCPB_Form _plmeasyForm;
	public TCPB_FormReg _reg;
	public String _strCompPreFix;

	public void init(TCPB_Form plmeasyForm,TCPB_FormReg reg, String strCompPreFix) 
    {
        // Text sits left of the icon and the content is right-aligned.
        setHorizontalTextPosition(SwingConstants.LEFT);
        setHorizontalAlignment(SwingConstants.RIGHT);
        setBorder(BorderFactory.createEtchedBorder());
        setSuggestedVerticalAlignment(1);
        setSuggestedHorizontalAlignment(1);
		_plmeasyForm=plmeasyForm;
		_reg=reg;
		_strCompPreFix=strCompPreFix;
    }

}
