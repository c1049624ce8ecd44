/*
 * Builds a popup menu from registry keys TCPB_MenuEntry0, TCPB_MenuEntry1 and so on, stopping at
 * the first key that is missing. An entry reading "Seperator" adds a separator. Any other entry
 * adds a menu item, then a command class is looked up, created by reflection, given the menu
 * through Init, and added as the item's action listener. If the class cannot be found, created or
 * accessed, the error is logged and the item stays without a listener.
 */
package com.quavero.rac.popupmenu;

import com.quavero.rac.commands.opennamedrefforms.TCPB_OpenNamedRefForms;
import com.teamcenter.rac.popupmenu.AbstractTCComponentPopupMenu;
import com.teamcenter.rac.util.Registry;

import javax.swing.JMenuItem;

import org.apache.log4j.Logger;

public class TCPB_DatasetPopupMenu extends AbstractTCComponentPopupMenu
{
    private final static Logger logger = Logger.getLogger(TCPB_DatasetPopupMenu.class);
	 
	private static final long serialVersionUID = 8046289714705661868L;

	public TCPB_DatasetPopupMenu()
    {
    	logger.debug("TCPB_DatasetPopupMenu") ;
	  	    
    	int ii = 0;
    	Registry r = Registry.getRegistry( this );
	
    	while( true )
    	{
    	   logger.debug("TCPB_DatasetPopupMenu  " + ii) ;
    	   // The default marks the end, so numbering must have no gaps: a missing TCPB_MenuEntry3
    	   // hides every entry after it.
    	   String strEntry = r.getString( "TCPB_MenuEntry" + ii, "EndOfMenuBar" );
    	   if ( strEntry.equals( "EndOfMenuBar" ))
    	   {
    	      return;    	
    	   }
	
    	   // The spelling must match the registry value exactly.
    	   if ( strEntry.equals( "Seperator" ))
    	   {
    		   addSeparator();
    	   }
    	   else
    	   {
    		  JMenuItem mi = addMenuItem( this, strEntry );
	
    		  // The command class name comes from a key named by the entry itself, with
    		  // "com.quavero.rac.commands.<entry>" as the default.
    		  String strClass = r.getString(strEntry , "com.quavero.rac.commands." + strEntry );
    		  logger.debug("TCPB_DatasetPopupMenu Command:" + strClass	) ; 
	
    		  try
    	      {
    			 // The class needs a no-argument constructor and must be TCPB_OpenNamedRefForms or
    			 // a subclass of it.
    			 TCPB_OpenNamedRefForms cmd = (TCPB_OpenNamedRefForms) Class.forName( strClass ).newInstance();
    	         cmd.Init(this);
    	         logger.debug("TCPB_DatasetPopupMenu: mi.addActionListener( cmd )" ); 
    	         mi.addActionListener( cmd  );
    	       }
    	        
    	       catch (ClassNotFoundException e)
    	       {
    		      logger.error("ClassNotFoundException");
    		      logger.error( e.toString() );
    	       }
	
    	       catch (InstantiationException e)
    	       {
    		      logger.error("InstantiationException");
    		      logger.error( e.toString() );
    	       }
	
    	       catch (IllegalAccessException e)
    	       {
    		      logger.error("IllegalAccessException");
    		      logger.error( e.toString() );
    	       }
    	   }
	
    	   ii++;
    	}
	}
}
