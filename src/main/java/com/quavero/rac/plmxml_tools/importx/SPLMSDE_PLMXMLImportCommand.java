/*
 * Provides a command type for the PLMXML import whose constructors only log which form was used
 * and clear the error list. The constructor taking targets also looks up the import registry
 * without storing the result.
 */
package com.quavero.rac.plmxml_tools.importx;

import com.teamcenter.rac.aif.AbstractAIFCommand;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.Registry;

import java.awt.Frame;
import java.util.Vector;

import org.apache.log4j.Logger;

public class SPLMSDE_PLMXMLImportCommand extends AbstractAIFCommand
{
	/**
	 * Each instance starts with its own empty list, and both constructors leave it empty.
	 */
	private Vector<String> errorMessages = new Vector<String>();
	private InterfaceAIFComponent template = null;
	
	
	private final static Logger logger = Logger.getLogger(SPLMSDE_PLMXMLImportCommand.class);

	public SPLMSDE_PLMXMLImportCommand(Frame parent, InterfaceAIFComponent[] targets) throws Exception
	{
		logger.debug("Starting SPLMSDE_PLMXMLImportCommand. Constructor with target parameter.");
		Registry.getRegistry("com.quavero.rac.plmxml_tools.importx.importx");
		errorMessages.clear();
	}

	public SPLMSDE_PLMXMLImportCommand(Frame parent, TCSession session)
	{
		errorMessages.clear();
		logger.debug("Starting SPLMSDE_PLMXMLImportCommand. Constructor with session parameter.");
	}

}
