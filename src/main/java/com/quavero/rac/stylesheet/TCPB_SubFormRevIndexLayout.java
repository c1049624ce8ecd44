/*
 * Builds a grid subform on the panel returned by the superclass init: a GridBagLayout header row
 * of labels, one per column, then a registry-configured number of field rows. The label loop sets
 * the column count that the field loop then relies on, and every per-column registry setting is
 * read by the same column index.
 */
package com.quavero.rac.stylesheet;

import com.quavero.rac.tools.TCPB_ParamLine;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TCPB_SubFormRevIndexLayout extends TCPB_SubForm {

	@Override
	public JPanel init(String sConfigPreFix, String strPropPreFix,
			TCPB_Form plmeasyForm, TCPB_FormReg reg) {
		JPanel panel = super.init(sConfigPreFix, strPropPreFix, plmeasyForm, reg);
		
		GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        panel.setLayout(gridbag);
        
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.5;
        c.gridy = 0; // nur 1 Zeile für die Beschriftungen
        
        // Alle Einstellungen der Einzelspalten auslesen
        TCPB_ParamLine plTxt = new TCPB_ParamLine(reg.getString(sConfigPreFix+".Texts", ""));
        TCPB_ParamLine plPropPreFix = new TCPB_ParamLine(reg.getString(sConfigPreFix+".PropPreFix", ""));
        TCPB_ParamLine plLen = new TCPB_ParamLine(reg.getString(sConfigPreFix+".FieldLength", ""));
        TCPB_ParamLine plType = new TCPB_ParamLine(reg.getString(sConfigPreFix+".Types", ""));
        TCPB_ParamLine plRO = new TCPB_ParamLine(reg.getString(sConfigPreFix+".FieldsRO", ""));
        
        // Anzahl der Spalten ermitteln
        String strPara;
        int ii=0;
        // Columns are counted by reading Texts entries until the first empty one, so any entries
        // after an empty entry are never shown.
        do {
        	strPara = plTxt.GetParaString(ii);
        	if (strPara.length()==0) {
        		break;
        	}
        	final JLabel label= new JLabel(strPara);
            c.gridx = ii;
            // Field rows later set weightx to 0, so these label weights decide how extra width is
            // shared; FieldLength entries 10 and 20 split it 1:2.
            c.weightx = plLen.GetParaInt(ii, 6);
            gridbag.setConstraints(label,c);
            panel.add(label);
        	ii++;
        } while (true);
        c.weightx = 0.0;
        int iCols=ii;
        // With Rows at 0 or missing, only the label row is built.
        int iRows = reg.getInt(sConfigPreFix+".Rows", 0);
        
        for (ii=0; ii<iCols; ii++) {
            String strPropPre = plPropPreFix.GetParaString(ii);
            boolean bRO = plRO.GetParaString(ii).equals("true");

        	String strType = plType.GetParaString(ii);
            String strLenInfo = plLen.GetParaString(ii);
            c.gridx = ii;
        	for (int jj=1; jj<=iRows; jj++) {
                // Each field's property name is the column's PropPreFix entry plus the row number,
                // e.g. prefix rev_ with 3 rows gives rev_1, rev_2 and rev_3.
                TCPB_FormComponente formComp = new TCPB_FormComponente(strType, strPropPre+jj, strLenInfo, plmeasyForm, reg, strPropPreFix);
            	JComponent comp = formComp.initialize();
                c.gridy = jj;
                gridbag.setConstraints(comp,c);
                formComp._plmeasyProp._bRO = bRO;
                panel.add(comp);
        	}
        }
        
		return panel;
	}

}
