/*
 * Eclipse command handler that starts a PLMXML import. It gets the current Teamcenter application,
 * cuts the action name from the command id and calls run on a new SPLMSDE_PLMXMLImportAction built
 * from both. It passes no shell and always returns null.
 */
package com.quavero.rac.plmxml_tools.handlers;

import com.quavero.rac.plmxml_tools.importx.SPLMSDE_PLMXMLImportAction;
import com.teamcenter.rac.aif.AIFDesktop;
import com.teamcenter.rac.aif.AbstractAIFUIApplication;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class ImportHandler extends AbstractHandler
{

	/**
	 * The constructor.
	 */
	public ImportHandler()
	{
	}

	/**
	 * the command has been executed, so extract the needed information
	 * from the application context.
	 */
	@SuppressWarnings("restriction")
	public Object execute(ExecutionEvent event) throws ExecutionException
	{
		Command command = event.getCommand();
		AIFDesktop currentDesktop = AIFDesktop.getActiveDesktop();
		AbstractAIFUIApplication currentApplication = currentDesktop.getCurrentApplication();

		// Same derivation as in the export handler: "x.y.MyImport" gives "MyImport". The import
		// action uses this name as the prefix for all of its registry lookups.
		String saction = command.getId().substring(command.getId().lastIndexOf(".") + 1);
		SPLMSDE_PLMXMLImportAction importAction = new SPLMSDE_PLMXMLImportAction(currentApplication, saction);
		importAction.run();
		
		return null;
	}
}
