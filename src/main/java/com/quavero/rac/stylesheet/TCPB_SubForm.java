package com.quavero.rac.stylesheet;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * abstract class to provide a subform like a LOV 
 * or a property Layout the object will be initialised with a JPanel which belongs to the owner
 */

public abstract class  TCPB_SubForm
{

   private static final Logger logger = Logger.getLogger(TCPB_SubForm.class);
   public String _sConfigPreFix;
   public String strPropPreFix;

   /**
    * init
    * 
    * provide panel for the subform
    *
    */
public JPanel init(String sConfigPreFix,String _strPropPreFix,TCPB_Form plmeasyForm,TCPB_FormReg reg)
   {
   // Each call returns a new empty panel for the subclass to lay out. The prefixes are kept for
   // use after init.
   JPanel panel = new JPanel();
   _sConfigPreFix = sConfigPreFix;
   strPropPreFix = _strPropPreFix;
   return panel;
   }
 
 }
