/*
 * Builds a subform panel from numbered registry entries under the configuration prefix, placed in
 * row.column cells of a PropertyLayout. init first counts the entries, then walks them in order,
 * adding two separators for a SEP entry or else a label and its field built by a
 * TCPB_FormComponente that shares the form, registry and property prefix. A per-entry LineFeed
 * flag decides whether the next pair starts a new row or continues the current one.
 */
package com.quavero.rac.stylesheet;

import com.quavero.rac.tools.TCPB_ParamLine;
import com.teamcenter.rac.util.PropertyLayout;
import com.teamcenter.rac.util.Separator;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * TCPB_SubFormPropertyLayout
 * 
 * Subform that arranges its configured components in a PropertyLayout.
 */
public class TCPB_SubFormPropertyLayout extends TCPB_SubForm
{

   private static final Logger logger = Logger.getLogger(TCPB_SubFormPropertyLayout.class);
   public int _iCompCount;

   /**
    * init
    * 
    * return Panel Objekt
    */
  public JPanel init(String sConfigPreFix,String strPropPreFix,TCPB_Form plmeasyForm,TCPB_FormReg reg)
   {
   // The base init stores the prefixes in _sConfigPreFix and strPropPreFix, which the counting
   // loop below reads, so this call must come first.
   JPanel panel = super.init(sConfigPreFix,strPropPreFix,plmeasyForm,reg);
   panel.setLayout(new PropertyLayout());
  
   // Counting starts at Comp1 and stops at the first missing or empty key, so with Comp1 and Comp3
   // set but no Comp2 only one component is built.
   _iCompCount = 0;
   // determine how many components are defined for the subform
   
   while (reg.getString(_sConfigPreFix + ".Comp" + (_iCompCount + 1), "").length() > 0)
      {
      _iCompCount++;
      }
   logger.info("Entering TCPB_SubFormPropertyLayout.init():" + _sConfigPreFix+" _iCompCount="+_iCompCount);

   // now add all components: label and field, or a separator line

   int iZeile = 1, iSpalte = 1;
   for (int ii = 0; ii < _iCompCount; ii++)
      {
      String strComp = reg.getString(_sConfigPreFix + ".Comp" + (ii + 1), "");
      logger.info("proplayout add Component " + (ii + 1) + "=" + strComp);

      if (strComp.equals("SEP"))
         {
         panel.add(((iZeile) + ".1.center.center.resizable.preferred"), new Separator());
         panel.add(((iZeile) + ".2.center.center.resizable.preferred"), new Separator());
         iZeile++;
         }
      else
         {
         TCPB_ParamLine pl = new TCPB_ParamLine(strComp);
         TCPB_FormComponente formComp = new TCPB_FormComponente(pl
               .GetParaString(0), pl.GetParaString(1), pl.GetParaString(2),plmeasyForm ,reg, strPropPreFix);
         JComponent comp = formComp.initialize();
         panel.add((iZeile) + "." + iSpalte + ".right.", formComp._componentLabel);
         iSpalte++;
         panel.add((iZeile) + "." + iSpalte + ".right", comp);
         // LineFeed defaults to true; with it false on Comp1, that label and field sit at 1.1 and
         // 1.2 and the next pair goes to 1.3 and 1.4.
         if (reg.getBoolean(_sConfigPreFix +  ".Comp" + (ii + 1) + ".LineFeed", true))
            {
            iZeile++;
            iSpalte = 1;
            }
         else
            {
            iSpalte++;
            }
         }
      }
   logger.info("Leaving TCPB_SubFormPropertyLayout.init()");
   return panel;
   }
}
